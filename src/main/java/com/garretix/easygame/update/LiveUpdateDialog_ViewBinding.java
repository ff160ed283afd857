/*
 * Connects LiveUpdateDialog's fields to views found by id in the inflated layout and routes clicks
 * on its three buttons to the dialog's click method. The constructor fills the fields and keeps
 * each button view so unbind can later detach its listener and clear every field.
 */
package com.garretix.easygame.update;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class LiveUpdateDialog_ViewBinding implements Unbinder {
  private LiveUpdateDialog target;

  /**
   * Button views are held here apart from the dialog's fields, so unbind can still reach them
   * after those fields are nulled.
   */
  private View updateButtonView;

  private View cancelButtonView;

  private View installOrCancelButtonView;

  public LiveUpdateDialog_ViewBinding(final LiveUpdateDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the type does not match, so the layout must
    // contain all eight views.
    target.m_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'm_content'", TextView.class);
    target.m_updateFrame = Utils.findRequiredView(source, R.id.update_frame, "field 'm_updateFrame'");
    target.m_twoButtonFrame = Utils.findRequiredView(source, R.id.two_button_frame, "field 'm_twoButtonFrame'");
    view = Utils.findRequiredView(source, R.id.update_button, "field 'm_updateButton' and method 'click'");
    target.m_updateButton = Utils.castView(view, R.id.update_button, "field 'm_updateButton'", Button.class);
    updateButtonView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // released, so a fast double tap reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'm_cancelButton' and method 'click'");
    target.m_cancelButton = Utils.castView(view, R.id.cancel_button, "field 'm_cancelButton'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.install_or_cancel_button, "field 'm_installOrCancelButton' and method 'click'");
    target.m_installOrCancelButton = Utils.castView(view, R.id.install_or_cancel_button, "field 'm_installOrCancelButton'", Button.class);
    installOrCancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.m_statusTextView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'm_statusTextView'", TextView.class);
    target.m_downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.progres_bar, "field 'm_downloadProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LiveUpdateDialog target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_content = null;
    target.m_updateFrame = null;
    target.m_twoButtonFrame = null;
    target.m_updateButton = null;
    target.m_cancelButton = null;
    target.m_installOrCancelButton = null;
    target.m_statusTextView = null;
    target.m_downloadProgressBar = null;

    // Removing the listeners stops the views from holding this binding and, through it, the
    // dialog.
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    installOrCancelButtonView.setOnClickListener(null);
    installOrCancelButtonView = null;
  }
}
