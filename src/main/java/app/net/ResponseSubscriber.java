/*
 * Works like CallbackSubscriber but for BaseResponse bodies. It requests all items, delivers the
 * first to the ResponseHandler and cancels in the finally block. Unlike CallbackSubscriber, an
 * exception thrown by the callback is reported through ErrorReporter with the stored context and
 * listener, the same way as a stream error. The item is passed on whether or not isSuccess() is
 * true, so the callback has to check the response itself.
 */
package app.net;

import android.content.Context;

import app.net.callback.ErrorListener;
import app.net.callback.ResponseHandler;
import app.net.error.ErrorReporter;

import com.qpd.autoarr.http.response.BaseResponse;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public class ResponseSubscriber<T extends BaseResponse> implements FlowableSubscriber<T> {

    public Context context;

    public ResponseSubscriber(Context context, ResponseHandler<T> callback, ErrorListener errorListener) {
        this.callback = callback;
        this.context = context;
        setErrorListener(errorListener);
    }

    public ResponseHandler callback = null;

    public ErrorListener errorListener = null;

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public Subscription subscription;

    @Override
    public void onSubscribe(Subscription s) {
        this.subscription = s;
        this.subscription.request(Integer.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {

        try {
            if (!t.isSuccess() && "0004".equals(t.getCode())) {
                // code 0004 gets no separate handling here
            }
            callback.onNext(t);
        } catch (Exception e) {
            subscription.cancel();
            e.printStackTrace();
            ErrorReporter.report(context, e, errorListener);
        } finally {
            subscription.cancel();
        }
    }

    @Override
    public void onError(Throwable t) {
        // Cancelling first stops the upstream before the error is logged and reported.
        subscription.cancel();
        t.printStackTrace();
        ErrorReporter.report(context, t, errorListener);
    }

    @Override
    public final void onComplete() {

    }
}
