/*
 * Wraps one string extra into a broadcast intent and sends it through the application context.
 */
package app.autoarr.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the SDK's broadcasts; the extra travels as "Code", which MyReceiver reads.
 */
public class ReceiverManager {
    private final Context context;

    /**
     * Stores the application context, so a caller passing an activity does not tie that activity
     * to this object.
     */
    private ReceiverManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static ReceiverManager getInstance(Context context) {
        return new ReceiverManager(context);
    }

    public void broadcastWithExtra(String action, String extra) {
        Intent intent = new Intent(action);
        intent.putExtra("Code", extra);
        context.sendBroadcast(intent);
    }
}
