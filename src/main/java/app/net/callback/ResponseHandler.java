/*
 * Callback that receives each successfully produced value of type T.
 */
package app.net.callback;

public interface ResponseHandler<T> {
    void onNext(T t);
}
