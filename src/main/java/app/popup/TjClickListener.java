/*
 * Click handler attached to the tj text in the button window; a tap only writes a debug log line.
 */
package app.popup;

import app.autoarr.util.AppLog;

import android.view.View;

public class TjClickListener implements View.OnClickListener {
    public TjClickListener(FloatingPopup popup) {

    }

    @Override
    public void onClick(View v) {
        AppLog.logDebug("PopupWindow ok tj on click");

    }
}
