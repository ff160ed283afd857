/*
 * A two-button upgrade offer that forwards each button press, together with the dialog, to a
 * listener set afterwards; with no listener, presses do nothing beyond the dialog's own handling.
 */
package com.garretix.xphonesdk.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Offers the Pro membership; the listener (optional) hears which button was taken.
 */
public class UpgradeDialog extends AlertDialog {
    /**
     * Read at click time, so setListener may be called after construction or changed between
     * presses.
     */
    private UpgradeListener listener;

    public UpgradeDialog(Context context) {
        super(context);
        setTitle("升级专业版");
        setMessage("专业版可保留更多应用，保留时间更长");
        setButton(BUTTON_POSITIVE, "升级", (dialog, which) -> {
            if (listener != null) {
                listener.onUpgrade(this);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> {
            // Cancel goes to the listener too, so the caller can tell a refusal from other ways
            // the dialog goes away.
            if (listener != null) {
                listener.onCancel(this);
            }
        });
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public interface UpgradeListener {
        void onUpgrade(UpgradeDialog dialog);

        void onCancel(UpgradeDialog dialog);
    }
}
