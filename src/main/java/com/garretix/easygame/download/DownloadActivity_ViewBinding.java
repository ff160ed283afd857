/*
 * Looks up DownloadActivity's list, select-all box, delete text and bottom container in a root
 * view, and sends clicks on the box and the delete text to the activity's click method through
 * debouncing listeners. unbind reverses all of this and may be called only once.
 */
package com.garretix.easygame.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class DownloadActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which makes a second unbind throw.
   */
  private DownloadActivity target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View viewDelete;

  private View viewSelectAll;

  @UiThread
  public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail if an id is missing from source.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cb_select_all, "field 'mCbSelectAll' and method 'click'");
    target.mCbSelectAll = Utils.castView(view, R.id.cb_select_all, "field 'mCbSelectAll'", CheckBox.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'click'");
    target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.mBottomConTainer = Utils.findRequiredView(source, R.id.fl_bottom_container, "field 'mBottomConTainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadActivity target = this.target;
    // The check and reset happen before any field is cleared, so a repeated call fails without
    // touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mCbSelectAll = null;
    target.mTvDelete = null;
    target.mBottomConTainer = null;

    // Removing the listeners drops their references to the activity.
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
