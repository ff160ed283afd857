package com.garretix.xphonesdk.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Told after the play screen closed the app by itself (no touch for a long time, or the play time
 * used up).
 */
public class AutoCloseDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("长时间未操作或游戏时间已到，应用已自动关闭")
                .setPositiveButton("知道了", null)
                .create();
    }
}
