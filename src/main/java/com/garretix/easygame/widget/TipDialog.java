/*
 * Shows a confirm/cancel dialog as a DialogFragment. Callers store the icon, texts, highlight flag
 * and listener through configure and the setters before showing. onCreateView then binds the views
 * through TipDialog_ViewBinding and copies the stored values onto them, and onStart sizes the
 * window. A button tap dismisses the dialog and reports confirm or cancel. These values live only
 * in fields, not in the fragment arguments, so a fragment rebuilt by the system comes back without
 * them.
 */
package com.garretix.easygame.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garretix.easygame.R;

public class TipDialog extends DialogFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView.
     */
    @BindView(R.id.iv_dialog_icon) ImageView mIvIcon;
    @BindView(R.id.tv_dialog_title) TextView mTvTitle;
    @BindView(R.id.tv_dialog_content) TextView mTvContent;
    @BindView(R.id.btn_ok) Button mBtnOk;
    @BindView(R.id.btn_cancel) Button mBtnCancel;

    private int iconRes;
    private String title;
    private String content;
    private String okText;
    private String cancelText;
    private boolean highlighted;

    ButtonClickListener clickListener;

    Unbinder unbinder;

    @OnClick({ R.id.btn_ok, R.id.btn_cancel })
    public void onBtnClick(View v) {
        // Dismisses first, so the dialog closes whether or not a listener is set.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_ok:
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
                break;
            case R.id.btn_cancel:
                if (clickListener != null) {
                    clickListener.onCancel();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this runs before
        // inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.custom_dialog_layout, container);
        unbinder = ButterKnife.bind(this, view);

        // iconRes stays 0 unless configure set it, and resource 0 leaves the image empty.
        mIvIcon.setImageResource(iconRes);

        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        // Empty content or OK text keeps whatever the layout provides; an empty cancel text hides
        // the cancel button and leaves a single button.
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        }

        if (!TextUtils.isEmpty(okText)) {
            mBtnOk.setText(okText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            mBtnCancel.setText(cancelText);
        } else {
            mBtnCancel.setVisibility(View.GONE);
        }

        if (highlighted) {
            // With the flag set, the OK button gets the bordered background and accent text, and
            // cancel gets the filled background with white text.
            mBtnOk.setBackgroundResource(R.drawable.btn_border_background);
            mBtnCancel.setBackgroundResource(R.drawable.common_btn_bg);
            mBtnOk.setTextColor(getResources().getColor(R.color.colorAccent));
            mBtnCancel.setTextColor(Color.WHITE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view so the fragment stops referencing the caller; a later view would
        // need setClickListener again.
        clickListener = null;
        // Null when onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //Transparent background, fixed width from resources, wrap-content height
        Dialog dialog = getDialog();
        if (dialog != null){
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.dialog_width);
            ViewGroup.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = -2;
            // getAttributes returns a WindowManager.LayoutParams, so the cast holds; setAttributes
            // is what applies the changed size.
            window.setAttributes((WindowManager.LayoutParams) attributes);
        }
    }

    /**
     * Overwrites all five values at once and leaves the highlight flag alone; null strings count
     * as empty in onCreateView.
     */
    public void configure(int iconRes, String title, String content, String okText, String cancelText){
        this.title = title;
        this.iconRes = iconRes;
        this.content = content;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    /** Must be called before the dialog shows. */
    public void setTitleText(String title) {
        this.title = title;
    }

    /** Swaps the two button styles (see onCreateView); must be called before the dialog shows. */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setClickListener(ButtonClickListener listener){

        this.clickListener = listener;
    }

    public interface ButtonClickListener{
        void onConfirm();
        void onCancel();
    }
}
