/*
 * A plain Dialog subclass that adds nothing beyond the context constructor.
 */
package com.pridevo.mi.view;

import android.app.Dialog;
import android.content.Context;

public class CommomDialog extends Dialog {

    public CommomDialog(Context context) {
        super(context);
    }
}
