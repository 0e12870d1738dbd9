package com.pridevo.mi.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.pridevo.mi.R;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动页：列出一个活动的子活动，点击分享到微信
 */
public class meituanNewActivity extends BaseActivity {
    private static final String TAG = "meituanNewActivity";
    public ListView meituan_listview;
    private IWXAPI api;
    List<SubactivityEntity> subactivityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meituan_new);
        barShow(true);
        barTitle.setText(getIntent().getStringExtra("activity"));
        barBtnLeftShow(true);
        barBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        api = WXAPIFactory.createWXAPI(this, ConstantData.appid, true);
        meituan_listview = (ListView) findViewById(R.id.meituan_listview);
        loadSubactivity(getIntent().getStringExtra("activityid"));
    }

    public void loadSubactivity(String activityid) {
        String token = getSharedPreferences("takeout", MODE_PRIVATE).getString("TOKEN", "");
        HttpUtil.sendHttpRequest(ConstantData.URL + ConstantData.SubactivityList + "activityid=" + activityid, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                Log.e(TAG, "获取子活动列表： " + responseText);
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    if (jsonObject.getString("code").equals("0000") && !jsonObject.getString("obj").equals("null")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("obj");
                        List<SubactivityEntity> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            SubactivityEntity entity = new SubactivityEntity();
                            entity.id = item.getInt("id");
                            entity.actId = item.getInt("actId");
                            entity.imageurl = item.getString("imageurl");
                            entity.title = item.getString("title");
                            entity.remark = item.getString("remark");
                            entity.webpageUrl = item.getString("webpageUrl");
                            entity.thumb = item.getString("thumb");
                            list.add(entity);
                        }
                        runOnUiThread(() -> {
                            subactivityList.clear();
                            subactivityList.addAll(list);
                            meituan_listview.setAdapter(new Subactivity_Adapter(meituanNewActivity.this, R.layout.home_activity_item, subactivityList, api));
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
