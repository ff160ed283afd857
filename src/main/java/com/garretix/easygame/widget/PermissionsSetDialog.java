/*
 * Shows a non-cancelable dialog with one status icon per runtime permission (phone state, external
 * storage write, fine location) and a button that opens this app's system settings page. Icons are
 * refreshed in onResume, so returning from the settings screen redraws them. requestCode and
 * dismissOnGoSet survive recreation through the saved-state Bundle, and an optional
 * DismissCallback is told after every dismissal. Views are bound in onCreateView and unbound in
 * onDestroyView, so refreshPermissionStates needs a live view between those two calls.
 */
package com.garretix.easygame.widget;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseDialog;
import com.garretix.easygame.utils.ClickUtils;

public class PermissionsSetDialog extends BaseDialog {
    @BindView(R.id.iv_location_state) AppCompatImageView mIvLocationState;
    @BindView(R.id.iv_sdcard_state) AppCompatImageView mIvSdcardState;
    @BindView(R.id.iv_phone_state) AppCompatImageView mIvPhoneState;
    private View rootView;
    private Unbinder unbinder;
    private DismissCallback dismissCallback;
    /**
     * Request code passed to startActivityForResult when the settings page opens. The constructors
     * set either this or dismissOnGoSet, never both.
     */
    private int requestCode = 10020;
    private Fragment targetFragment;
    /**
     * When true, tapping the settings button also dismisses the dialog; it defaults to false.
     */
    private boolean dismissOnGoSet;

    public PermissionsSetDialog() {
    }

    public PermissionsSetDialog(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionsSetDialog(boolean dismissOnGoSet) {
        this.dismissOnGoSet = dismissOnGoSet;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Constructor arguments are not kept across recreation, so the values written in
            // onSaveInstanceState are read back here. If a key is missing, the current field value
            // is kept.
            requestCode = savedInstanceState.getInt("requestCode", requestCode);
            dismissOnGoSet = savedInstanceState.getBoolean("dismissOnGoSet", dismissOnGoSet);
        }
        // Back presses and outside taps cannot close the dialog. It closes only through the close
        // icon, the settings button when dismissOnGoSet is true, or a dismiss() call.
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestCode", requestCode);
        outState.putBoolean("dismissOnGoSet", dismissOnGoSet);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_permissions_set, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // A transparent window background lets the inflated layout supply the visible frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is set to the dp_245 dimension each time the dialog resumes, and height follows
        // the content.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dp_245), WindowManager.LayoutParams.WRAP_CONTENT);
        refreshPermissionStates();
    }

    public void refreshPermissionStates() {
        // Each icon shows ic_permission_ok when ClickUtils.hasPermission reports the permission as
        // held, and ic_permission_warn otherwise.
        boolean p = ClickUtils.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        mIvPhoneState.setImageResource(p ? R.drawable.ic_permission_ok : R.drawable.ic_permission_warn);
        p = ClickUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mIvSdcardState.setImageResource(p ? R.drawable.ic_permission_ok : R.drawable.ic_permission_warn);
        p = ClickUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        mIvLocationState.setImageResource(p ? R.drawable.ic_permission_ok : R.drawable.ic_permission_warn);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null)
            dismissCallback.onDismissed();
    }

    @OnClick({R.id.iv_close, R.id.btn_go_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_go_set:
                openAppSettings();
                if (dismissOnGoSet)
                    dismiss();
                break;
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points at this app's details page, where the user can change the
        // permissions shown above.
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        if (targetFragment == null)
            getActivity().startActivityForResult(intent, requestCode);
        else
            targetFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
