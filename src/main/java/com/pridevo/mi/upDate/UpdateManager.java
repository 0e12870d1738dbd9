/*
 * Checks for a newer app version. The update path is fetched and read as text on the io scheduler,
 * and the JSON is then inspected on the main thread. A dialog opens only when code is "0000" and
 * obj's versionCode is above the installed versionCode. Its update button hands the url to an
 * ACTION_VIEW intent. Failures are only printed, through the subscriber's error handler or the
 * catch block, and the user sees nothing.
 */
package com.pridevo.mi.upDate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.net.CallbackSubscriber;

import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.HttpClient;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 检查更新：服务器版本比已安装的新时，弹窗提供下载地址
 */
public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkVersion() {
        HttpClient.ServiceHolder.api.fetchUpdate(ConstantData.Update)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<String>(context, json -> {
                    try {
                        JSONObject response = new JSONObject(json);
                        // Any other code ends silently; a missing key throws JSONException, which
                        // is caught below.
                        if (!response.getString("code").equals("0000")) {
                            return;
                        }
                        JSONObject obj = response.getJSONObject("obj");
                        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        // Compared as ints: a server value of 12 against an installed 11 shows the
                        // dialog, while 11 against 11 does not.
                        if (obj.getInt("versionCode") > installed) {
                            showDialog(obj.getString("versionName"), obj.getString("content"), obj.getString("url"));
                        }
                    } catch (Exception e) {
                        // JSON errors and a missing package both land here and are only printed.
                        e.printStackTrace();
                    }
                }, e -> e.printStackTrace()));
    }

    private void showDialog(String versionName, String content, String url) {
        // The negative button has a null listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage(content)
                .setPositiveButton("立即更新", (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton("以后再说", null)
                .show();
    }
}
