/*
 * Callback that receives the throwable of a failed call.
 */
package app.net.callback;

public interface ErrorListener {
    void onError(Throwable e);
}
