/*
 * Connects an RxJava Flowable to a ResponseHandler callback for a single result. It requests
 * everything on subscribe, passes the first item to the callback and then cancels, so later items
 * are never delivered. Stream errors go to ErrorReporter with the stored context and
 * ErrorListener.
 */
package app.net;

import android.content.Context;

import app.net.callback.ErrorListener;
import app.net.callback.ResponseHandler;
import app.net.error.ErrorReporter;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public class CallbackSubscriber<T> implements FlowableSubscriber<T> {

    public CallbackSubscriber(Context context, ResponseHandler<T> callback, ErrorListener errorListener) {
        this.callback = callback;
        this.context = context;
        setErrorListener(errorListener);
    }

    public Context context;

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
            // An exception thrown by the callback is only printed and not reported; the finally
            // block still cancels.
            callback.onNext(t);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            subscription.cancel();
        }
    }

    @Override
    public void onError(Throwable t) {
        subscription.cancel();
        t.printStackTrace();
        ErrorReporter.report(context, t, errorListener);
    }

    @Override
    public final void onComplete() {

    }
}
