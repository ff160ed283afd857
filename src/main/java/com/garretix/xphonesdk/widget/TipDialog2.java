package com.garretix.xphonesdk.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.garretix.xphonesdk.report.EventReporter;

/**
 * How apps get to the cloud phone; tipId is reported when the tip shows.
 */
public class TipDialog2 extends AlertDialog {
    private final int tipId;

    public TipDialog2(Context context, int tipId) {
        super(context);
        this.tipId = tipId;
        setMessage("在“轻玩”中将喜欢的游戏添加到“怪兽云”，即可在这里启动");
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        EventReporter.report(tipId);
    }
}
