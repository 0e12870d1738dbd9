package com.pridevo.mi.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's broadcasts; the extra travels as "Code", which MyReceiver reads.
 */
public class BroadcastManager {
    private static BroadcastManager instance;
    private final Context context;

    private BroadcastManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void sendBroadcast(String action) {
        sendBroadcast(action, null);
    }

    public void sendBroadcast(String action, String extra) {
        Intent intent = new Intent(action);
        if (extra != null) {
            intent.putExtra("Code", extra);
        }
        context.sendBroadcast(intent);
    }

    /**
     * The app registers no receiver through this manager, so there is none to unregister here.
     */
    public void destroy(String action) {
    }
}
