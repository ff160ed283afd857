/*
 * Shows a centred, untitled dialog with one text field for a name and hands a non-empty entry to a
 * confirm listener. Views are bound in onCreate, so mEtContent stays null until the dialog is
 * first shown.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.garretix.easygame.R;

public class ModifyNameDialog extends androidx.appcompat.app.AppCompatDialog implements DialogInterface.OnDismissListener {

    @BindView(R.id.et_content)
    EditText mEtContent;

    private OnNameConfirmListener listener;

    public ModifyNameDialog(Context context, OnNameConfirmListener listener) {
        this(context, R.style.dialog_soft_input);
        this.listener = listener;
        setupWindow();
        // Only this constructor registers the dismiss callback, so a dialog built with the
        // theme-only constructor keeps its text between showings.
        setOnDismissListener(this);
    }

    public ModifyNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_dialog_layout);
        ButterKnife.bind(this);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // The no-title feature has to be requested before any content is set, which is why this
        // runs from the constructor and not from onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @OnClick(R.id.btn_ok)
    void onClickOk() {
        String content = mEtContent.getText().toString();
        // An empty entry shows a prompt and leaves the dialog open.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入昵称");
            return;
        }

        // Confirming does not close the dialog; closing is left to the listener or the close
        // button.
        if (listener != null) {
            listener.onConfirm(content);
        }
    }

    @OnClick(R.id.iv_close)
    void onClickCancel() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The field is null if the dialog is dismissed before it has ever been shown.
        if (mEtContent != null) {
            mEtContent.setText(null);
        }
    }

    public interface OnNameConfirmListener {
        void onConfirm(String content);
    }

}
