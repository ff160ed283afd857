/*
 * An information dialog naming the host app from the SDK's FloatingViewModel; every time it is
 * shown, tipId is reported through EventReporter.
 */
package com.garretix.xphonesdk.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.XphoneSdk;
import com.garretix.xphonesdk.report.EventReporter;

/**
 * How apps get to the cloud phone; tipId is reported when the tip shows.
 */
public class TipDialog2 extends AlertDialog {
    private final int tipId;

    public TipDialog2(Context context, int tipId) {
        super(context);
        this.tipId = tipId;
        // The host name is read once, when the dialog is constructed.
        setMessage(context.getString(R.string.x_add_from_app_tips, XphoneSdk.getInstance().getFloatingView().getName()));
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        // Reported after super.show(), once per show call, so reopening the same dialog reports
        // again.
        EventReporter.report(tipId);
    }
}
