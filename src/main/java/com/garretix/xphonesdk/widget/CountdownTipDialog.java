/*
 * A tip dialog with fixed title and message, whose only button dismisses it; it keeps no state.
 */
package com.garretix.xphonesdk.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Explains HomeActivity's countdown.
 */
public class CountdownTipDialog extends AlertDialog {
    public CountdownTipDialog(Context context) {
        super(context);
        setTitle("剩余时间");
        setMessage("倒计时结束后，云端应用将自动关闭");
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }
}
