/*
 * Fetches an app list from AutoArrInfo, parses the JSON reply into appListEntity rows and shows
 * them in a ListView through applistAdapter. getAppList shows a progress indicator and hands the
 * asynchronous reply to parseAppList. parseAppList fills APPList and calls intActity. intActity
 * sends an empty Message to appListHandler, which rebuilds the adapter from APPList and resizes
 * the ListView. On versions above R, intActity also uses isOpenGetPackages to test whether
 * installed packages are visible; if they are not, it shows a dialog that offers the system
 * settings or exits the process.
 */
package com.pridevo.mi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pridevo.mi.R;
import com.pridevo.mi.util.LogUtil;
import com.pridevo.mi.util.loadingTool;
import com.qpd.autoarr.AutoArrInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysAppList {
    public static final String TAG = "SysAppList";
    public View root;
    public Context context;
    public ListView activityListView;
    /**
     * Shared by parseAppList, which clears and fills it, and appListHandler, which builds the
     * adapter from it.
     */
    List<appListEntity> APPList = new ArrayList<appListEntity>();
    applistAdapter taskTypeAdapter;
    //收到消息后刷新应用列表
    private Handler appListHandler = new Handler(new Handler.Callback() {
        // A Handler built without a looper binds to the thread that created this object, so
        // adapter updates run there whatever thread parseAppList is called from. An empty list
        // clears the adapter and leaves the height as it was.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (APPList.size() > 0) {
                    taskTypeAdapter = new applistAdapter(context, R.layout.main_task_item, APPList);
                    activityListView.setAdapter(taskTypeAdapter);
                } else {
                    activityListView.setAdapter(null);
                }
                setListViewHeight(activityListView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    });

    /**
     * The ListView passed here is replaced in getAppList by the one found under root.
     */
    public SysAppList(View root, Context context, ListView listView) {
        this.root = root;
        this.context = context;
        this.activityListView = listView;
    }

    public void getAppList() {
        try {

            new loadingTool().showProgress("请稍等...", context);
            // The view is looked up before the request, so the handler resizes the
            // main_task_listview under root.
            activityListView = root.findViewById(R.id.main_task_listview);
            // The reply arrives in this callback, which hides the progress indicator before
            // parsing, so parse failures still clear the indicator.
            AutoArrInfo.getInstance().getAppList(obj -> {
                Log.e(TAG, "init: 获取app列表=" + obj);
                new loadingTool().removeProgress();
                parseAppList(obj);
            });
        }catch (Exception ex){
            LogUtil.e( " SysAppList 获取applist接口异常"+ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void parseAppList(String obj) {
        try {
            // Only a code of "0000" reaches intActity. Null input, other codes and parse errors
            // clear APPList without triggering a refresh.
            APPList.clear();
            if (obj != null) {
                try {
                    JSONObject jsonPack = new JSONObject(obj);
                    String code = jsonPack.getString("code");
                    Log.e(TAG, "onResponse:code= " + code);

                    if (code.equals("0000")) {
                        String data = jsonPack.getString("obj");
                        Log.e(TAG, "onResponse:obj= " + data);

                        // org.json's getString turns a JSON null into the text "null". In that
                        // case the list stays empty and intActity clears the adapter.
                        if (!data.equals("null")) {
                            //解析应用列表
                            JSONObject layOutObj = jsonPack.getJSONObject("obj");
                            JSONArray attJsonArray = layOutObj.getJSONArray("data");
                            for (int i = 0; i < attJsonArray.length(); i++) {
                                appListEntity att_result = new appListEntity();
                                JSONObject actJsonObject = attJsonArray.getJSONObject(i);
                                // Each key is read with getString, so a missing key throws. The
                                // throw skips the remaining items and intActity, and the rows
                                // already added stay in APPList.
                                att_result.id = actJsonObject.getString("id");
                                att_result.cateName = actJsonObject.getString("cateName");
                                att_result.packageName = actJsonObject.getString("packageName");
                                att_result.osUrl = actJsonObject.getString("osUrl");
                                att_result.todayIncome = actJsonObject.getString("todayIncome");
                                att_result.hasRestProduct = actJsonObject.getString("hasRestProduct");
                                att_result.tag = actJsonObject.getString("tag");
                                att_result.icon = actJsonObject.getString("icon");
                                APPList.add(att_result);
                            }
                            intActity();
                        } else {
                            intActity();
                        }
                    }
                } catch (Exception d) {
                    d.printStackTrace();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //刷新列表并检查读取应用列表权限
    public void intActity() {
        try {
            Message msg = new Message();
            // The message is empty because the handler reads APPList directly; only the arrival of
            // the message matters.
            appListHandler.sendMessage(msg);
            Log.e(TAG, "intActity: 手机厂商：" + Build.BRAND);
            // The visibility check and dialog run only above Android 11 (R), after the refresh has
            // been queued.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (!isOpenGetPackages()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("温馨提示")
                            .setMessage("由于您未赋予本软件读取应用列表权限，将不能使用本软件\n如需使用请到设置->应用->应用管理->找到本应用->权限管理中设置")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    context.startActivity(intent);
                                }
                            })
                            .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ends the whole process, not just the current screen.
                                    System.exit(0);
                                }
                            })
                            .show();
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Judges whether installed apps are visible from the name list: an app that sees only itself,
     * e.g. "[com.pridevo.mi]", sees none, so the list must hold more than one name. Exceptions and
     * a null list give false.
     */
    public boolean isOpenGetPackages() {
        boolean is = false;
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packAges = pm.getInstalledPackages(0);
            List<String> packageNames = new ArrayList<>();
            if (packAges != null) {
                for (int i = 0; i < packAges.size(); i++) {
                    packageNames.add(packAges.get(i).packageName);
                }
                int version = Build.VERSION.SDK_INT;
                LogUtil.e("获取应用列表 安卓版本号："+version);
                Log.e(TAG,"获取应用列表 安卓版本号"+version);
                // Android 12 (S) and the other versions give the same result: visible only when
                // more than one name is listed.
                if ( version==Build.VERSION_CODES.S) {
                    if (packageNames.size() > 1) {
                        is = true;
                    } else {
                        is = false;
                    }
                } else if (packageNames.size() > 1) {
                    Log.e(TAG, ">15 isOpenGetPackages: packageNames.toString().length=" + packageNames.toString().length());
                    Log.e(TAG, ">15 isOpenGetPackages: packageNames.toString()" + packageNames.toString());
                    is = true;
                } else {
                    Log.e(TAG, "<15 isOpenGetPackages: packageNames.toString().length=" + packageNames.toString().length());
                    is = false;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Every row is assumed to be as tall as the first. For up to 3 rows the height is h × count,
     * so h=100 with count 3 gives 300. For more rows it is ceil(h × count × 1.17), so h=100 with
     * count 5 gives 585. The parent is expected to be a LinearLayout, since these are LinearLayout
     * params.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        LinearLayout.LayoutParams layoutParams = null;
        if (adapter == null) {
            return;
        }

        View item = adapter.getView(0, null, listView); //适配器第一个子项
        // Both specs are 0, which is UNSPECIFIED, so the first row reports its natural height.
        item.measure(0, 0);
        int measuredHeight = item.getMeasuredHeight();

        int count = adapter.getCount();
        if (count <= 3) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight * count);
        } else if (count > 3) {
            int space = (int) Math.ceil(measuredHeight * count * 1.17);
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, space);
        }
        listView.setLayoutParams(layoutParams); //listView实际高度
    }

}
