/*
 * Binds ReportLogActivity's annotated fields to views found in the source view and routes clicks
 * on the report button and the date field to the activity's click method. Click listeners are
 * DebouncingOnClickListener instances, which drop rapid repeat clicks. unbind reverses every step,
 * clearing the fields and detaching both listeners.
 */
package com.garretix.easygame.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class ReportLogActivity_ViewBinding implements Unbinder {
  private ReportLogActivity target;

  /**
   * Kept here so unbind can still reach the clickable views after the activity's fields are
   * nulled.
   */
  private View btnReportView;
  private View datePickerView;

  public ReportLogActivity_ViewBinding(final ReportLogActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the view is missing or
    // of the wrong type.
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    target.tvAndroidVersion = Utils.findRequiredViewAsType(source, R.id.tv_android_version, "field 'tvAndroidVersion'", TextView.class);
    target.tvImei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'tvImei'", TextView.class);
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'tvDeviceId'", TextView.class);
    target.tvScreenInfo = Utils.findRequiredViewAsType(source, R.id.tv_screen_info, "field 'tvScreenInfo'", TextView.class);
    // The button is fetched as a plain View first so the same object receives both the cast field
    // and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_report, "field 'btnReport' and method 'click'");
    target.btnReport = Utils.castView(view, R.id.btn_report, "field 'btnReport'", Button.class);
    btnReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_pick, "field 'datePicker' and method 'click'");
    target.datePicker = Utils.castView(view, R.id.date_pick, "field 'datePicker'", TextView.class);
    datePickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportLogActivity target = this.target;
    // target is nulled before anything else, so a second unbind call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvModel = null;
    target.tvAndroidVersion = null;
    target.tvImei = null;
    target.tvDeviceId = null;
    target.tvScreenInfo = null;
    target.btnReport = null;
    target.datePicker = null;
    target.tvCurrentTime = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    btnReportView.setOnClickListener(null);
    btnReportView = null;
    datePickerView.setOnClickListener(null);
    datePickerView = null;
  }
}
