/*
 * Small app helpers: a one-second click throttle shared across the process through a static
 * timestamp, the app's label, and the platform SDK level.
 */
package com.pridevo.mi.util;

import android.content.Context;
import android.os.Build;

public class tx_tool {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * true 时不是重复点击（距上次有效点击超过一秒）
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The timestamp moves only on an accepted click, so a click 999 ms after the last accepted
        // one returns false and leaves the timestamp where it was.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public int getSDKCode() {
        return Build.VERSION.SDK_INT;
    }
}
