package com.pridevo.mi.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pridevo.mi.R;
import com.pridevo.mi.activity.SysAppList;
import com.pridevo.mi.activity.activityAdapter;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpUtil;
import com.pridevo.mi.http.response.ActivityEntitiy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页：任务应用列表及活动横幅
 */
public class homeFragment extends BaseFragment {
    private View root;
    private ListView activityListView;
    List<ActivityEntitiy> activityList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = View.inflate(activity, R.layout.fragment_home, null);
        ListView taskListView = (ListView) root.findViewById(R.id.main_task_listview);
        activityListView = (ListView) root.findViewById(R.id.home_activity_listview);
        new SysAppList(root, activity, taskListView).getAppList();
        getActivityList();
        return root;
    }

    public void getActivityList() {
        HttpUtil.sendHttpRequest(ConstantData.URL + ConstantData.ActivityList, getToken(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                Log.e(TAG, "获取活动列表： " + responseText);
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    if (jsonObject.getString("code").equals("0000") && !jsonObject.getString("obj").equals("null")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("obj");
                        List<ActivityEntitiy> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            ActivityEntitiy entity = new ActivityEntitiy();
                            entity.id = item.getInt("id");
                            entity.activity = item.getString("activity");
                            entity.imageurl = item.getString("imageurl");
                            list.add(entity);
                        }
                        activity.runOnUiThread(() -> {
                            activityList.clear();
                            activityList.addAll(list);
                            activityListView.setAdapter(new activityAdapter(activity, R.layout.home_activity_item, activityList));
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
