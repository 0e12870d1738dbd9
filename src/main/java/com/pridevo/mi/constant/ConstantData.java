/*
 * Static settings shared across the app: server and WeChat bases, app identifiers, local folders,
 * and endpoint paths that callers append to URL. Paths ending in "?" expect query parameters
 * straight after, e.g. SubactivityList + "activityid=7". All values are fixed when the class
 * initializes.
 */
package com.pridevo.mi.constant;

import android.os.Environment;

/**
 * The app's server, WeChat's API and the app's folders. URL is read once from the system property
 * "server.url", the WeChat API base from "wx.api".
 */
public class ConstantData {
    /**
     * Falls back to the fixed address when the property is unset; customer and
     * customer_service_damain are built from it.
     */
    public static final String URL = java.lang.System.getProperty("server.url", "http://203.0.113.10:10666");
    public static final String WX_API = java.lang.System.getProperty("wx.api", "https://api.weixin.qq.com");

    // 应用类型及系统，SDK 据此查询服务状态
    public static final String apptype = "pridevo_mi";
    /**
     * Because a field here is named System, the property lookups above must write java.lang.System
     * in full; a bare System would resolve to this field.
     */
    public static final String System = "android";

    // 微信开放平台
    public static final String appid = "YOUR_WX_APPID";
    public static final String secret = "YOUR_WX_SECRET";
    // 微信授权code只在本应用内广播
    public static final String WX_CODE_PERMISSION = "com.pridevo.mi.permission.WX_CODE";

    // 本地文件夹
    public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/pridevo/";
    /**
     * Lies under PATH, so it resolves to the external storage root followed by /pridevo/download/.
     */
    public static final String DOWN_LOAD_PATH = PATH + "download/";

    // 帮助页面及在线客服
    public static final String customer = URL + "/help.html";
    public static final String customer_service_damain = URL;

    // 接口
    public static final String MyOrder = "/rx-user-api/order/list.do?";
    public static final String LowerOrder = "/rx-user-api/order/lower.do?";
    public static final String LowerOrderDetail = "/rx-user-api/order/lowerDetail.do?";
    /**
     * Paths without a trailing "?" are used as they are, with no query appended.
     */
    public static final String ActivityList = "/rx-user-api/activity/list.do";
    public static final String SubactivityList = "/rx-user-api/activity/sub.do?";
    public static final String ShareBackground = "/rx-user-api/share/background.do";
    public static final String UserOnline = "/rx-user-api/user/online.do";
    public static final String SendRegisterCode = "/rx-user-api/user/sendCode.do?";
    public static final String CodeLogin = "/rx-user-api/user/codeLogin.do?";
    /**
     * UpdateManager fetches this path; its response carries code, versionCode, versionName,
     * content and url.
     */
    public static final String Update = "/rx-user-api/app/version.do";
}
