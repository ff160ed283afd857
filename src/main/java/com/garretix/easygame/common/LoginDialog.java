/*
 * Phone-number and SMS-code login dialog driven by LoginPresenter. Tapping "get SMS" checks the
 * number, asks the presenter for a code and starts a 60-second countdown; the presenter returns an
 * SmsToken through showSmsToken. Tapping login puts the typed code into that token and sends it
 * for verification. On success showToken saves the phone, dismisses, notifies the callback, starts
 * the history report and broadcasts LOGIN_SUCCESS. Errors only report failure to the callback. The
 * presenter and view bindings are created in onCreateView and released in onDestroyView.
 */
package com.garretix.easygame.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.bean.SmsToken;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.mvp.LoginContract;
import com.garretix.easygame.mvp.LoginPresenter;
import com.garretix.easygame.net.ErrorMessages;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.PhoneUtils;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.widget.VerifyCodeTimer;

public class LoginDialog extends DialogFragment implements LoginContract.LoginView {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_sms_code)
    EditText etSmsCode;
    @BindView(R.id.tv_get_sms)
    TextView tvGetSms;
    @BindView(R.id.btn_login)
    Button btnLogin;
    Unbinder unbinder;

    LoginPresenter presenter;
    /**
     * Captured when the code is requested, so the number saved on success is that one, even if the
     * field was edited since.
     */
    private String phone;
    /**
     * Null when the no-argument constructor is used, which is why every call site checks it.
     */
    LoginCallback callback;
    /**
     * Null until showSmsToken; a newer request replaces it, and submitLogin writes the typed code
     * into it.
     */
    SmsToken smsToken;
    VerifyCodeTimer smsTimer;

    /**
     * Fragments need a public no-argument constructor to be re-created by the framework; the
     * callback is then lost.
     */
    public LoginDialog() {
    }

    public LoginDialog(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Preference key marking that the signed-in user has claimed the login gift.
     */
    public static String getLoginGiftKey() {
        // Scoped per user, e.g. user id 42 gives "login_gift_42".
        return "login_gift_" + TokenManager.getInstance().getUserId();
    }

    public void detachPresenter() {
        // Does nothing before onCreateView has created the presenter.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onError(Throwable e, boolean tip) {
        // No toast, and the dialog stays open; only the callback learns of the failure with a null
        // token.
        if (callback != null) {
            callback.onResult(false, null);
        }
    }

    @Override
    public void handleEvent(int errorCode, Object... extra) {
        Toast.makeText(getActivity(), ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();

        if (callback != null) {
            callback.onResult(false, null);
        }
    }

    @Override
    public void onData(Object data) {
        if (callback != null) {
            // data must be a Token. Unlike showToken, this neither saves the phone nor dismisses.
            callback.onResult(true, (Token) data);
        }
    }

    @Override
    public void showToken(Token token) {
        Toast.makeText(getActivity(), R.string.toast_login_success, Toast.LENGTH_SHORT).show();
        // Saved before dismissing so the number is stored even if the callback changes screens.
        PreferenceUtils.putString("phone", this.phone);
        dismiss();

        if (callback != null) {
            callback.onResult(true, token);
        }

        StatReportService.startHistoryReport(getContext().getApplicationContext());
        // Local broadcast, seen only by receivers in this process.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(new Intent("com.garretix.easygame.LOGIN_SUCCESS"));
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSmsToken(SmsToken smsToken) {
        this.smsToken = smsToken;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless, with the soft-input style from resources.
        setStyle(STYLE_NO_FRAME, R.style.dialog_soft_input);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.login_dialog_layout, container);
        // A fresh presenter for each view; the matching detach is in onDestroyView.
        presenter = new LoginPresenter();
        presenter.attachView(this);
        unbinder = ButterKnife.bind(this, view);
        // Built after ButterKnife.bind because it needs tvGetSms; 60 * 1000L = 60,000 ms.
        smsTimer = new VerifyCodeTimer(tvGetSms, 60 * 1000L);
        return view;
    }

    @Override
    public void onStart() {
        // The dialog window exists by onStart, so size and background can be set here.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window w = dialog.getWindow();
            // Transparent so only the layout's own background shows.
            w.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = w.getAttributes();
            params.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
            params.gravity = Gravity.CENTER;
            w.setAttributes(params);
            // Back and outside taps do not close it; only the close icon or a successful login
            // does.
            setCancelable(false);
        }
    }

    @OnClick({R.id.iv_close, R.id.tv_get_sms, R.id.btn_login})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_get_sms:
                this.phone = etPhone.getText().toString();
                if (PhoneUtils.isValidPhone(phone)) {
                    presenter.loginWithPhone(TokenManager.getInstance().getDeviceId(), phone);
                    // The countdown starts as soon as the request is sent, whatever its outcome.
                    smsTimer.start();
                } else {
                    Toast.makeText(getActivity(), R.string.toast_input_conrrect_phone, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_login:
                submitLogin();
                break;
            default:
                break;
        }
    }

    private void submitLogin() {
        // Requires a token from an earlier "get SMS" tap.
        if (smsToken == null || TextUtils.isEmpty(smsToken.smsToken)) {
            Toast.makeText(getActivity(), R.string.toast_error_sms_token, Toast.LENGTH_SHORT).show();
        } else {
            smsToken.smsCode = etSmsCode.getText().toString();
            if (TextUtils.isEmpty(smsToken.smsCode)) {
                Toast.makeText(getActivity(), R.string.toast_empty_sms_code, Toast.LENGTH_SHORT).show();
            } else {
                presenter.verifySmsToken(smsToken);
                // The keyboard is hidden after the request is sent, so the user sees the result.
                hideKeyboard();
            }
        }
    }

    private void hideKeyboard() {
        etSmsCode.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSmsCode, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(etSmsCode.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields.
        if (unbinder != null) {
            unbinder.unbind();
        }
        detachPresenter();
        if (smsTimer != null) {
            // Resets the SMS button if the view is destroyed mid-countdown.
            smsTimer.resetButton();
        }
    }


    public interface LoginCallback {
        /**
         * token is null whenever success is false.
         */
        void onResult(boolean success, Token token);
    }
}
