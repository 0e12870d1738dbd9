/*
 * Builds the home tab. It inflates the layout, gives the task list view to SysAppList to fill, and
 * requests the banner list. When the banners arrive, the banner ListView's height is set to fit
 * every row, and the list is bound to activityAdapter.
 */
package com.pridevo.mi.fragment;

import android.os.Bundle;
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

/**
 * 首页：任务应用列表及活动横幅
 */
public class homeFragment extends BaseFragment {
    private ListView activityListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(activity, R.layout.fragment_home, null);
        ListView taskListView = root.findViewById(R.id.main_task_listview);
        activityListView = root.findViewById(R.id.home_activity_listview);
        new SysAppList(root, activity, taskListView).getAppList();
        getActivityList();
        return root;
    }

    public void getActivityList() {
        HttpUtil.sendListRequest(ConstantData.URL + ConstantData.ActivityList, getToken(), ActivityEntitiy.class,
                list -> {
                    // 首页可滚动，横幅列表按行数定高（每行100dp）
                    int row = Math.round(100 * activity.getResources().getDisplayMetrics().density) + activityListView.getDividerHeight();
                    // Three banners make the list 603px tall, and an empty list sets the height to
                    // 0.
                    activityListView.getLayoutParams().height = row * list.size();
                    activityListView.setAdapter(new activityAdapter(activity, R.layout.home_activity_item, list));
                });
    }
}
