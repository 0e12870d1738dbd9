package com.qpd.autoarr.constant;

/**
 * The SDK's server: the base URL of its Retrofit (ending in '/') and the paths of its calls.
 */
public class ConstantData {
    public static final String serverUrl = System.getProperty("server.url", "http://203.0.113.10:10666") + "/";

    public static final String status = "rx-sdk-api/app/status.do";
    public static final String login = "rx-sdk-api/user/login.do";
    public static final String appList = "rx-sdk-api/app/list.do";
    public static final String accountInfo = "rx-sdk-api/account/info.do";
    public static final String withdrawalList = "rx-sdk-api/withdrawal/list.do";
    public static final String userFriends = "rx-sdk-api/user/friends.do";
    public static final String withdrawal = "rx-sdk-api/withdrawal/submit.do";
    public static final String batchWithdrawal = "rx-sdk-api/withdrawal/batch.do";
}
