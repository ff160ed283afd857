/*
 * Binds DebugActivity's three spinners, switch, text field, confirm button and two text views, and
 * wires the button's click to the activity's click method. The button is looked up once and serves
 * both as the btnOk field and as the listener's host. It is kept in a field so unbind can detach
 * its listener after nulling every bound field.
 */
package com.garretix.easygame.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  private View view2131296358;

  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view is of another
    // type.
    target.spServer = Utils.findRequiredViewAsType(source, R.id.sp_server, "field 'spServer'", Spinner.class);
    target.spProtocol = Utils.findRequiredViewAsType(source, R.id.sp_protocol, "field 'spProtocol'", Spinner.class);
    target.spLocalDebug = Utils.findRequiredViewAsType(source, R.id.sp_localdebug, "field 'spLocalDebug'", Spinner.class);
    target.scShowDebugInfo = Utils.findRequiredViewAsType(source, R.id.sc_show_debug_info, "field 'scShowDebugInfo'", SwitchCompat.class);
    target.etCustom = Utils.findRequiredViewAsType(source, R.id.et_custom, "field 'etCustom'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'click'");
    // castView checks the already-found view against Button, so one lookup serves both the field
    // and the listener.
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    view2131296358 = view;
    // ButterKnife's debouncing listener drops extra clicks that arrive before it re-enables
    // itself, so a fast double tap runs click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvXphoneVersion = Utils.findRequiredViewAsType(source, R.id.tv_xphone_version, "field 'tvXphoneVersion'", TextView.class);
    target.tvNetSpeedResult = Utils.findRequiredViewAsType(source, R.id.tv_netspeed_result, "field 'tvNetSpeedResult'", TextView.class);
  }

  @Override
  public void unbind() {
    DebugActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spServer = null;
    target.spProtocol = null;
    target.spLocalDebug = null;
    target.scShowDebugInfo = null;
    target.etCustom = null;
    target.btnOk = null;
    target.tvXphoneVersion = null;
    target.tvNetSpeedResult = null;

    view2131296358.setOnClickListener(null);
    view2131296358 = null;
  }
}
