/*
 * RxJava observer that passes each response to MyCallBack and failures to MyErrorCallBack.
 * Subscription and completion are ignored, and the context argument is not stored.
 */
package com.pridevo.mi.http;

import android.content.Context;

import com.pridevo.mi.http.callBack.MyCallBack;
import com.pridevo.mi.http.callBack.MyErrorCallBack;
import com.pridevo.mi.http.response.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands HttpAction's response to the success callback, a failed call to the error callback (code
 * -1 and the failure's message).
 */
public class BaseHttpObserver<T extends BaseResponse> implements Observer<T> {
    private final MyCallBack<T> callBack;
    private final MyErrorCallBack errorCallBack;

    public BaseHttpObserver(Context context, MyCallBack<T> callBack, MyErrorCallBack errorCallBack) {
        this.callBack = callBack;
        this.errorCallBack = errorCallBack;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            // If the success callback throws, the exception is sent to onError, so the error
            // callback receives it instead of the stream.
            callBack.onNext(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Without an error callback, the failure is only printed.
        if (errorCallBack != null) {
            // String.valueOf turns a null message into the text "null".
            errorCallBack.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
    }
}
