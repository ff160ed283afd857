package com.garretix.xphonesdk.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app list is full (maxApps): apps have to be removed before another is added.
 */
public class CleanDialog extends AlertDialog {
    public CleanDialog(Context context, int maxApps) {
        super(context);
        setTitle("应用数量已满");
        setMessage("最多可保留" + maxApps + "个应用，请清理后再添加");
        setButton(BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }
}
