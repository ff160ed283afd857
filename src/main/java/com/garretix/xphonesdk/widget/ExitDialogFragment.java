/*
 * Shows a dialog with an app icon and name, one button that posts a BaseModel on the default
 * EventBus and another that dismisses the dialog. newInstance packs both strings into the
 * arguments, onCreate copies them into static fields, and onCreateView reads those fields to fill
 * the inflated layout. onCreateDialog drops the title bar, and onStart hides the status and
 * navigation bars once the dialog window is showing.
 */
package com.garretix.xphonesdk.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.b.BaseModel;

public class ExitDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * These are static, so the latest onCreate of any instance sets the values that every instance
     * renders.
     */
    private static String iconUrl;
    private static String appName;

    /**
     * The icon URL and app name travel under these two bundle keys and are read back in onCreate(Bundle).
     */
    public static ExitDialogFragment newInstance(String iconUrl, String appName) {
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_ICON_URL", iconUrl);
        args.putString("BUNDLE_KEY_APP_NAME", appName);
        ExitDialogFragment fragment = new ExitDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void hideSystemUi(View decorView) {
        // IMMERSIVE_STICKY exists only from API 19, so older devices keep their system bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        decorView.setSystemUiVisibility(flags);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is null when the fragment runs without showing a dialog. After super.onStart
        // the dialog is already shown, so its window exists here.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            //set FLAG_NOT_FOCUSABLE while hiding the system ui, then clear it again
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // The bar-hiding flags are applied while the window cannot take focus, so the dialog
            // does not gain focus in the middle of the change. Clearing the flag afterwards lets
            // the dialog take key input again.
            hideSystemUi(window.getDecorView());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields an empty string rather than null.
            iconUrl = getArguments().getString("BUNDLE_KEY_ICON_URL", "");
            appName = getArguments().getString("BUNDLE_KEY_APP_NAME", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() == null) {
            return null;
        }
        if (getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.x_dialog_exit_cloud_app, container, false);
        ImageView ivAppIcon = view.findViewById(R.id.iv_app_icon);
        GlideRequestHelper.with(ivAppIcon).load(iconUrl)
                .optionalCenterCrop()
                .into(ivAppIcon);
        TextView tvAppName = view.findViewById(R.id.tv_app_name);
        tvAppName.setText(appName);
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            // The event is posted only while the fragment is attached to an activity, and this
            // listener does not dismiss the dialog.
            if (getActivity() != null) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new BaseModel());
            }
        });
        view.findViewById(R.id.ib_cancel).setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must run before content is added to the window, so it is called
        // here rather than in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
