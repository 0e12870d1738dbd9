/*
 * Forwards the "Code" string extra of each received broadcast to the listener set by setMessage.
 * setMessage must be called before a broadcast arrives, since onReceive calls the listener without
 * a null check.
 */
package com.pridevo.mi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String   code=intent.getStringExtra("Code");
        Log.e("MyReceiver", "收到广播消息: "+code );
        message.getMsg(code);
    }


    private  Message message;


    public void setMessage( Message message) {
        this.message = message;
    }

    public   interface  Message{
        void getMsg(String mesg);
    }

}
