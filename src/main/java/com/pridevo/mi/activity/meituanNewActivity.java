/*
 * Lists the sub-activities of one activity. The bar title comes from the "activity" intent extra
 * and the id from "activityid". onCreate creates a WeChat API handle, then loadSubactivity fetches
 * the list with the stored token. It binds the list through Subactivity_Adapter, which gets that
 * handle for sharing.
 */
package com.pridevo.mi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pridevo.mi.R;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 活动页：列出一个活动的子活动，点击分享到微信
 */
public class meituanNewActivity extends BaseActivity {
    public ListView meituan_listview;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the bar calls, because BaseActivity looks up the bar views inside
        // setContentView.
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
        meituan_listview = findViewById(R.id.meituan_listview);
        loadSubactivity(getIntent().getStringExtra("activityid"));
    }

    public void loadSubactivity(String activityid) {
        // The token is read from the "takeout" preferences; it is an empty string when none is
        // stored.
        String token = getSharedPreferences("takeout", MODE_PRIVATE).getString("TOKEN", "");
        // The id is appended after the trailing "?", e.g. "activityid=7"; each response replaces
        // the adapter.
        HttpUtil.sendListRequest(ConstantData.URL + ConstantData.SubactivityList + "activityid=" + activityid, token, SubactivityEntity.class,
                list -> meituan_listview.setAdapter(new Subactivity_Adapter(this, R.layout.home_activity_item, list, api)));
    }
}
