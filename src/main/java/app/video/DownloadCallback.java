/*
 * Two-outcome callback: a result string on success, or the exception on failure.
 */
package app.video;

public interface DownloadCallback {
    void onSuccess(String result);

    void onFailed(Exception e);
}
