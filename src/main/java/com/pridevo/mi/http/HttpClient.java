/*
 * Holds one shared OkHttp client, Retrofit instance and ApiService, each built in a nested holder
 * class the first time that holder is accessed, so the whole chain is built on first use of
 * ServiceHolder.api. Every request goes through the interceptor, which adds the current token plus
 * empty time and sign headers and logs the method and URL.
 */
package com.pridevo.mi.http;

import app.autoarr.util.AppLog;
import app.net.ApiService;

import com.qpd.autoarr.constant.ConstantData;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class HttpClient {

    /**
     * The interceptor reads this on every request, so setToken affects later calls without
     * rebuilding the client; until it is called, an empty token header is sent.
     */
    public static String token = "";

    public static void setToken(String newToken) {
        AppLog.logDebug("token set");
        token = newToken;
    }
    public static final class HttpClientHolder {
        public static final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request().newBuilder()
                            .addHeader("token", token)
                            .addHeader("time", "")
                            .addHeader("sign", "")
                            .build();
                    AppLog.logDebug("http ==> " + request.method() + " url: " + request.url());
                    return chain.proceed(request);
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static final class RetrofitHolder {
        /**
         * ConstantData.serverUrl is read once here, so changing it later does not change this
         * instance.
         */
        public static final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ConstantData.serverUrl)
                .client(HttpClientHolder.client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static final class ServiceHolder {
        public static final ApiService api = RetrofitHolder.retrofit.create(ApiService.class);
    }
}
