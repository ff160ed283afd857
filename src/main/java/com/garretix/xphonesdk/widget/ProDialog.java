package com.garretix.xphonesdk.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.view.ProGuideActivity;

/**
 * Shown for a Pro slot or a closed app: the lite version keeps one app; the Pro version is
 * explained on ProGuideActivity.
 */
public class ProDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.x_go_pro)
                .setMessage("专业版可在后台保留更多应用")
                .setPositiveButton("了解专业版", (dialog, which) ->
                        startActivity(new Intent(requireContext(), ProGuideActivity.class)))
                .setNegativeButton("取消", null)
                .create();
    }
}
