package com.pridevo.mi.util;

import android.content.Context;

/**
 * The list screens' progress dialog: the one of WaitUI.
 */
public class loadingTool {

    public void showProgress(String text, Context context) {
        WaitUI.Show(context, text);
    }

    public void removeProgress() {
        WaitUI.Cancel();
    }
}
