package com.pridevo.mi.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

    public interface ListCallback<T> {
        void onList(List<T> list);
    }

    // Sends the request and hands the answer's "obj" rows, parsed as the given type, to onList on the
    // main thread; an answer with another code or without rows ("obj" null) hands none
    public static <T> void sendListRequest(String url, String token, Class<T> rowType, ListCallback<T> onList) {
        sendHttpRequest(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("sendHttpRequest", "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
                    if (answer.get("code").getAsString().equals("0000") && answer.get("obj").isJsonArray()) {
                        List<T> list = new Gson().fromJson(answer.get("obj"), TypeToken.getParameterized(List.class, rowType).getType());
                        new Handler(Looper.getMainLooper()).post(() -> onList.onList(list));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
