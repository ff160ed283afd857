/*
 * Plain Dialog subclass whose public constructor only forwards the given context to Dialog.
 */
package com.garretix.easygame.widget;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    protected BaseDialog() {
        super(null);
    }

    public BaseDialog(Context context) {
        super(context);
    }
}
