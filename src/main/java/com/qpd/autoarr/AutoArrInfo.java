/*
 * A lazily created singleton that needs setAPPID to be called first. That call stores the context
 * that every request and preference read relies on, and the apptype used later for the app list.
 * Requests build their query strings by hand, are subscribed on an io thread, and pass the raw
 * body text to the caller's handler through CallbackSubscriber. On success, login also writes the
 * session fields and gives the token to HttpClient.setToken. The floating-window methods act on
 * FloatingPopup's shared instance.
 */
package com.qpd.autoarr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.autoarr.util.AppLog;
import app.autoarr.util.AppPrefs;
import app.net.ApiService;
import app.net.CallbackSubscriber;
import app.net.ResponseSubscriber;
import app.net.callback.ResponseHandler;
import app.popup.FloatingPopup;

import com.pridevo.mi.http.HttpClient;
import com.qpd.autoarr.constant.ConstantData;
import com.qpd.autoarr.http.response.BaseResponse;

import org.json.JSONObject;

import java.net.URLEncoder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * The SDK's entry point. Each call goes through HttpClient's ApiService, and its callback gets the
 * server's JSON text on the main thread. The session lives in the "takeout" preferences, which the
 * app's screens read too.
 */
public class AutoArrInfo {
    private Context context;
    private String apptype;

    /**
     * Holder delays creating the instance until getInstance first runs, and class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final AutoArrInfo instance = new AutoArrInfo();
    }

    public static AutoArrInfo getInstance() {
        return Holder.instance;
    }

    /**
     * Returns HttpClient's shared ApiService on each call rather than caching it here.
     */
    private ApiService api() {
        return HttpClient.ServiceHolder.api;
    }

    /**
     * Uses the stored context, so calling it before setAPPID throws a NullPointerException.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("takeout", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the context and ids, then asks the server for the service status, stores it as
     * SERVICECODE and broadcasts it to the login screen.
     */
    public void setAPPID(Context context, String apptype, String system) {
        this.context = context;
        this.apptype = apptype;
        // The context and apptype are stored before the request starts, so later reads work even
        // if the status call never answers.
        api().fetchStatus(ConstantData.status + "?appid=" + apptype + "&system=" + system)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseResponse>(context, response -> {
                    AppLog.logDebug("service status " + response.getCode());
                    // SERVICECODE is applied before the broadcast, and apply updates the in-memory
                    // preferences at once, so a receiver that reads them sees the new value.
                    prefs().edit().putString("SERVICECODE", response.getCode()).apply();
                    Intent intent = new Intent("com.nangch.login.MYRECEIVER");
                    intent.putExtra("Code", response.getCode());
                    context.sendBroadcast(intent);
                }, null));
    }

    public void showWindow(boolean show) {
        // The preference is saved both when showing and when hiding; showPopup uses the context
        // stored by setAPPID.
        AppPrefs.Holder.instance.setShowWindow(show);
        if (show) {
            FloatingPopup.Holder.instance.showPopup(context);
        } else {
            FloatingPopup.Holder.instance.hidePopup();
        }
    }

    /**
     * Takes the floating window's bars down.
     */
    public void closeAutoService() {
        FloatingPopup popup = FloatingPopup.Holder.instance;
        try {
            popup.hidePopup();
            // Each bar is removed only if it exists, and both fields are nulled below, so a second
            // call in a row only hides the popup.
            if (popup.windowManager != null) {
                if (popup.buttonWindowView != null) {
                    popup.windowManager.removeView(popup.buttonWindowView);
                }
                if (popup.messageWindowView != null) {
                    popup.windowManager.removeView(popup.messageWindowView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when a removal throws, so the popup no longer holds removed views and
        // counts as hidden.
        popup.buttonWindowView = null;
        popup.messageWindowView = null;
        popup.isShowing = false;
    }

    /**
     * On code "0000" keeps the session and hands the token to HttpClient.
     */
    public void login(String phone, String password, ResponseHandler<String> callback) {
        // Both credentials are URL-encoded, so a password such as a&b arrives as a%26b instead of
        // splitting the query.
        String url = ConstantData.login + "?phone=" + encode(phone) + "&password=" + encode(password);
        request(api().fetchData(url), json -> {
            try {
                JSONObject response = new JSONObject(json);
                // Any other code, or JSON that fails to parse, skips storage; the caller still
                // gets the reply.
                if ("0000".equals(response.getString("code"))) {
                    JSONObject obj = response.getJSONObject("obj");
                    // A missing field makes getString throw before apply, so either the whole
                    // session is stored or none of it is, and setToken is skipped.
                    prefs().edit()
                            .putString("TOKEN", obj.getString("token"))
                            .putString("USERID", obj.getString("userid"))
                            .putString("NAME", obj.getString("username"))
                            .putString("invitecode", obj.getString("invitecode"))
                            .putString("PHONE", phone)
                            .apply();
                    HttpClient.setToken(obj.getString("token"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The caller gets the raw JSON on success and failure alike and must read the code
            // itself.
            callback.onNext(json);
        });
    }

    public boolean isLogin() {
        // Any non-empty token counts as logged in; its validity is not checked here.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        // With no context yet, this returns an empty string instead of failing.
        return context == null ? "" : prefs().getString("TOKEN", "");
    }

    public String getUserName() {
        return context == null ? "" : prefs().getString("NAME", "");
    }

    public int getUserId() {
        try {
            // A missing or non-numeric USERID yields 0. The catch also absorbs the
            // NullPointerException thrown before setAPPID, so this returns 0 where getToken
            // returns an empty string.
            return Integer.parseInt(prefs().getString("USERID", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public void getAppList(ResponseHandler<String> callback) {
        request(api().fetchData(ConstantData.appList + "?appid=" + apptype), callback);
    }

    public void getAccountinfo(ResponseHandler<String> callback) {
        request(api().fetchData(ConstantData.accountInfo), callback);
    }

    public void getWithdrawallist(ResponseHandler<String> callback) {
        request(api().fetchData(ConstantData.withdrawalList), callback);
    }

    public void getUserFriends(ResponseHandler<String> callback) {
        request(api().fetchData(ConstantData.userFriends), callback);
    }

    /**
     * One page of the friends, size a page, pages counted from 1.
     */
    public void getUserFriends(int page, int size, ResponseHandler<String> callback) {
        // For page 2 and size 20, the path ends in ?page=2&size=20.
        request(api().fetchData(ConstantData.userFriends + "?page=" + page + "&size=" + size), callback);
    }

    public void getWithdrawal(String account, String name, ResponseHandler<String> callback) {
        request(api().submitAlipayAccount(ConstantData.withdrawal, account, name), callback);
    }

    public void getBatchwithdrawal(String account, String name, ResponseHandler<String> callback) {
        request(api().updateAlipayAccount(ConstantData.batchWithdrawal, account, name), callback);
    }

    private void request(Flowable<ResponseBody> call, ResponseHandler<String> callback) {
        // The body is read into a String by ResponseBody::string before the observeOn switch, so
        // only the text reaches the main thread.
        call.map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<String>(context, callback, null));
    }

    /**
     * Falls back to the raw value when encoding throws. A null value makes URLEncoder throw, so
     * null is returned and appears as "null" in the URL.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
