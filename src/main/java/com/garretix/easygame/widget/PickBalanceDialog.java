/*
 * Collects an amount typed by the user and hands it to an OnBalancePickedListener after checking
 * it against a minimum, a maximum and the remaining balance. Callers set these limits with
 * setMinAmount, setMaxAmount and setRemainBalance before the dialog is first shown, because
 * onCreate formats the range hint from them. A valid amount disables the confirm button. The
 * listener constructor registers this dialog as its own dismiss listener, so dismissing clears the
 * input and re-enables the button; setConfirmEnabled(true) also re-enables it.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garretix.easygame.R;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.util.ClipboardUtil;

/**
 * 手动输入的对话框
 */

public class PickBalanceDialog extends AppCompatDialog implements DialogInterface.OnDismissListener {

    private int maxAmount;
    /**
     * Lower bound for an accepted amount, 1.0 unless setMinAmount changes it. maxAmount is 0 until
     * it is set.
     */
    private double minAmount = 1.0f;
    private double remainBalance;

    private String wechatNickname;

    @BindView(R.id.tv_title) AppCompatTextView tvTitle;
    @BindView(R.id.et_content) EditText etContent;
    @BindView(R.id.tv_summary) AppCompatTextView tvSummary;
    @BindView(R.id.btn_ok) AppCompatButton btnOk;
    @BindView(R.id.tv_nickname) AppCompatTextView mTvNickname;

    private String lessThanHint;

    public interface OnBalancePickedListener {
        void onBalancePicked(double amount);
    }

    public PickBalanceDialog(Context context, int theme) {
        super(context, theme);
        // The window is configured in the constructor because requestFeature must run before
        // onCreate adds content with setContentView.
        initWindow(context);
    }

    private OnBalancePickedListener listener;

    public PickBalanceDialog(Context context, OnBalancePickedListener listener) {
        this(context, R.style.dialog_soft_input);
        this.listener = listener;
        initWindow(context);
        this.setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_dialog_layout);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.dialog_pick_balance);
        etContent.setHint(R.string.dialog_pick_balance_et_hint);
        etContent.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        // The range text is built once here and reused by onClickOk's toast. It therefore reflects
        // the limits in force when the dialog is first created.
        lessThanHint = String.format(getContext().getString(R.string.toast_pick_balance_less), minAmount, maxAmount);
        tvSummary.setText(lessThanHint);
        tvSummary.setVisibility(View.VISIBLE);
        wechatNickname = TokenManager.getInstance().getWechatNickname();
        mTvNickname.setText(String.format(getContext().getString(R.string.toast_pick_balance_wechat_nickname), wechatNickname));
        mTvNickname.setVisibility(View.VISIBLE);
        etContent.setMaxLines(1);
        // Input is a single line capped at 100 characters.
        final InputFilter[] filters = {new InputFilter.LengthFilter(100)};
        etContent.setFilters(filters);
        btnOk.setSupportBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.dark_text_color));
    }

    private void initWindow(Context context) {
        Window window = getWindow();
        if (window == null) return;
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // When DeviceUtil.shouldAlignDialogTop() holds, the dialog sits dp_68 below the top edge
        // instead of being centred.
        if (DeviceUtil.shouldAlignDialogTop()) {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.dp_68);
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    //确定提现
    @OnClick(R.id.btn_ok)
    void onClickOk() {
        // Checks run in order, and the first failure shows a toast and returns. Example with min
        // 1.0, max 200 and balance 50: empty input or "abc" shows the input hint; "0.5" or "300"
        // shows the range text; "80" passes the range but exceeds the balance, so the field is
        // cleared; "30" disables the button and passes 30.0 to the listener.
        String input = etContent.getText().toString();
        if (TextUtils.isEmpty(input)) {
            ClipboardUtil.showToast(R.string.dialog_pick_balance_et_hint);
            return;
        }
        double value;
        try {
            value = Double.parseDouble(input);
        } catch (NumberFormatException e) {
            ClipboardUtil.showToast(R.string.dialog_pick_balance_et_hint);
            return;
        }
        if (value < minAmount || value > maxAmount) {
            ClipboardUtil.showToast(lessThanHint);
            return;
        }
        if (value > remainBalance) {
            ClipboardUtil.showToast(R.string.toast_balance_not_enough);
            etContent.setText(null);
            return;
        }
        // Disabling the button before the callback blocks a second confirmation until the dialog
        // is dismissed or the caller re-enables it.
        setConfirmEnabled(false);
        Logger.debug("PickBalanceDialog", "onClickOk click btn input value: " + input + ", remain: " + remainBalance);
        if (null != listener) {
            listener.onBalancePicked(value);
        }
    }

    @OnClick(R.id.iv_close)
    void onClickCancel() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // etContent is null until onCreate binds it, so a dismissal before the first creation
        // skips the clear.
        if (null != etContent)
            etContent.setText(null);
        setConfirmEnabled(true);
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public void setRemainBalance(double remainBalance) {
        this.remainBalance = remainBalance;
    }

    public void setConfirmEnabled(boolean enabled) {
        if (null != btnOk) {
            btnOk.setEnabled(enabled);
            // The tint is dark_text_color when enabled and sub_light_text_color when disabled.
            // Before binding, btnOk is null and the call does nothing.
            btnOk.setSupportBackgroundTintList(ContextCompat.getColorStateList(getContext(), enabled ? R.color.dark_text_color : R.color.sub_light_text_color));
        }
    }
}
