package app.net.error;

import android.content.Context;

import app.autoarr.core.AppUtils;
import app.autoarr.util.AppLog;
import app.net.callback.ErrorListener;

/**
 * Hands a failed call to its listener; without one, the user is told the network failed.
 */
public class ErrorReporter {

    public static void report(Context context, Throwable e, ErrorListener listener) {
        AppLog.logDebug("http error: " + e);
        if (listener != null) {
            listener.onError(e);
        } else {
            AppUtils.showToast(context, "网络异常，请稍后再试");
        }
    }
}
