package com.pridevo.mi.http;

import android.util.Log;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {

    private String data;


    // Sends an asynchronous GET request to the given address with the token header
    public static void sendHttpRequest(String url, String token, Callback callback) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .header("token", token)
                    .build();
            Log.e("sendHttpRequest", "连接地址:" + url);
            client.newCall(request).enqueue(callback);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
