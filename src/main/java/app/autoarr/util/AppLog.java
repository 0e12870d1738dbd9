/*
 * Writes debug messages to logcat under one tag; a null message is logged as "null".
 */
package app.autoarr.util;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class AppLog {
    public static final String TAG = "AutoArr";

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
