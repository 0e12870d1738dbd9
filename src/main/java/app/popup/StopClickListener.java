/*
 * Two-tap confirmation for the stop text. The first tap shows a toast and clears the shared
 * FloatingPopup.clickEnabled flag, and a Timer sets it back after 2000 ms. A second tap within
 * that window hides the stop text and broadcasts the stop request through ReceiverManager.
 */
package app.popup;

import app.autoarr.core.AppUtils;
import app.autoarr.util.AppLog;
import app.autoarr.util.ReceiverManager;

import android.content.Context;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class StopClickListener implements View.OnClickListener {
    public final FloatingPopup owner;
    public final Context context;

    public StopClickListener(FloatingPopup popup, Context context) {
        this.owner = popup;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AppLog.logDebug("PopupWindow ok fq on click");

        if (FloatingPopup.clickEnabled) {
            AppUtils.showToast(context, "再按一次，停止任务");
            FloatingPopup.setCanClick(false);
            // Each first tap starts its own Timer thread for a single run.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    FloatingPopup.setCanClick(true);
                }
            }, 2_000);
        } else {
            owner.stopText.setVisibility(View.INVISIBLE);
            ReceiverManager.getInstance(owner.appContext).broadcastWithExtra("Money_BackOut_Mission", "停止\n任务");
        }
    }
}
