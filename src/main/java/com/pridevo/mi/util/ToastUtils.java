/*
 * Shows a toast by passing the context and message straight to AppUtils.
 */
package com.pridevo.mi.util;

import android.content.Context;

import app.autoarr.core.AppUtils;

public class ToastUtils {

    public static void showToast(Context context, String msg) {
        AppUtils.showToast(context, msg);
    }
}
