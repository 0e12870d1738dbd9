package app.autoarr.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AppUtils {

    /**
     * Shows a short toast; callable from any thread, the toast itself is shown on the main thread.
     */
    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        Runnable show = () -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
