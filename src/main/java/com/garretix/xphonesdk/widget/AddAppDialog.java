package com.garretix.xphonesdk.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.garretix.xphonesdk.view.AppBannerViewModel;

/**
 * Asked when an app is added while one is already kept: confirming adds the new one through the
 * activity's AppBannerViewModel.
 */
public class AddAppDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("添加应用")
                .setMessage("添加后将替换当前的应用，是否添加？")
                .setPositiveButton("添加", (dialog, which) ->
                        ViewModelProviders.of(requireActivity()).get(AppBannerViewModel.class).addApp())
                .setNegativeButton("取消", null)
                .create();
    }
}
