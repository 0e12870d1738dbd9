/*
 * Holds the progress dialog in one static field, which Show creates or relabels and Cancel
 * dismisses and clears. Both operations run on the main thread, so calls made from worker threads
 * are queued in order behind other UI work.
 */
package com.pridevo.mi.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's one progress dialog. Callable from any thread; the dialog is handled on the main
 * thread.
 */
public class WaitUI {
    private static ProgressDialog dialog;

    public static void Show(Context context) {
        Show(context, "请稍等...");
    }

    public static void Show(final Context context, final String text) {
        runOnMain(() -> {
            try {
                // A dialog that is no longer showing is replaced by one bound to the new context.
                // A showing one only has its text changed.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new ProgressDialog(context);
                    dialog.setCancelable(false);
                    dialog.setMessage(text);
                    dialog.show();
                } else {
                    dialog.setMessage(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void Cancel() {
        runOnMain(() -> {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss throws, so the next Show always builds a fresh dialog.
            dialog = null;
        });
    }

    /**
     * Runs inline when already on the main thread, so a Show followed by Cancel there takes effect
     * at once and in that order.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
