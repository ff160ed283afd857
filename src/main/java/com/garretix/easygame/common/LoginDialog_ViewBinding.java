/*
 * ButterKnife binding that wires LoginDialog's views. The constructor looks up each view by id,
 * stores it in the dialog's fields, and routes taps on the close icon, "get SMS" and login views
 * to LoginDialog.click. unbind nulls those fields and clears the three listeners; a second unbind
 * throws.
 */
package com.garretix.easygame.common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class LoginDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks the bindings as cleared.
   */
  private LoginDialog target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View ivCloseView;

  private View tvGetSmsView;

  private View btnLoginView;

  public LoginDialog_ViewBinding(LoginDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id; the text names the field and method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'click'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // Debouncing drops a repeat click that arrives before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    // Views without click handlers are looked up and cast in one step.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_sms, "field 'tvGetSms' and method 'click'");
    target.tvGetSms = Utils.castView(view, R.id.tv_get_sms, "field 'tvGetSms'", TextView.class);
    tvGetSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'click'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginDialog target = this.target;
    // A second unbind fails here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTip = null;
    target.etPhone = null;
    target.etSmsCode = null;
    target.tvGetSms = null;
    target.btnLogin = null;

    // Removing listeners drops the views' references to the dialog.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvGetSmsView.setOnClickListener(null);
    tvGetSmsView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
