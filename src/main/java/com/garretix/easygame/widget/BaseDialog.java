package com.garretix.easygame.widget;

import android.app.Dialog;

public class BaseDialog extends Dialog {
    /**
     * Protected, so only subclasses can create one.
     */
    protected BaseDialog() {
        super(null);
    }
}
