/*
 * Single instance that exposes the app's GET endpoints as Observables. Each public method takes a
 * path from ConstantData and appends query parameters where needed. get fetches the path through
 * the shared ApiService, reads the body as text and parses it with Gson into the requested type.
 * The fetch and parsing run on the io scheduler, and results arrive on the Android main thread.
 */
package com.pridevo.mi.http;

import com.google.gson.Gson;
import com.pridevo.mi.constant.ConstantData;
import com.pridevo.mi.http.response.BaseResponse;
import com.pridevo.mi.http.response.GetShareBackgroundResponse;
import com.pridevo.mi.http.response.loginResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's calls through HttpClient's ApiService; each response is parsed into its type and
 * delivered on the main thread.
 */
public class HttpAction {
    private static final HttpAction instance = new HttpAction();

    public static HttpAction getInstance() {
        return instance;
    }

    public Observable<GetShareBackgroundResponse> GetShareBackground() {
        return get(ConstantData.ShareBackground, GetShareBackgroundResponse.class);
    }

    public Observable<BaseResponse> userOnline() {
        return get(ConstantData.UserOnline, BaseResponse.class);
    }

    public Observable<BaseResponse> sendRegisterCode(String phone) {
        // The phone is concatenated without encoding, e.g. "123" gives
        // "/rx-user-api/user/sendCode.do?phone=123".
        return get(ConstantData.SendRegisterCode + "phone=" + phone, BaseResponse.class);
    }

    public Observable<loginResponse> login(String phone, String code) {
        // Yields "...codeLogin.do?phone=123&code=456" for phone 123 and code 456.
        return get(ConstantData.CodeLogin + "phone=" + phone + "&code=" + code, loginResponse.class);
    }

    /**
     * Nothing runs until a subscriber arrives; each response gets its own Gson instance, and its
     * body is read once by string().
     */
    private <T> Observable<T> get(String path, Class<T> type) {
        return HttpClient.ServiceHolder.api.fetchData(path)
                .toObservable()
                .map(body -> new Gson().fromJson(body.string(), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
