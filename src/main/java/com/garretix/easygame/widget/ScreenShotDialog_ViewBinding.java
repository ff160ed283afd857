/*
 * Connects a ScreenShotDialog to its layout. The constructor looks up the image view and both
 * buttons under root and routes button clicks to the dialog's handlers through debounced
 * listeners. unbind reverses this and may be called only once.
 */
package com.garretix.easygame.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class ScreenShotDialog_ViewBinding implements Unbinder {
  private ScreenShotDialog target;

  private View okButton;

  private View cancelButton;

  @UiThread
  public ScreenShotDialog_ViewBinding(ScreenShotDialog target, View root) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from root, so the layout must contain all three
    // views.
    target.mIvSreenShot = Utils.findRequiredViewAsType(root, R.id.iv_screenshot, "field 'mIvSreenShot'", AppCompatImageView.class);
    view = Utils.findRequiredView(root, R.id.btn_ok, "method 'onClickOk'");
    okButton = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling onClickOk.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
    view = Utils.findRequiredView(root, R.id.btn_cancel, "method 'onClickCancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenShotDialog target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSreenShot = null;

    // Clearing the listeners means the buttons no longer hold a reference to the dialog.
    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
