/*
 * Binds the dialog's rvList from the source view by id, failing if it is missing or of the wrong
 * type; unbind clears it.
 */
package com.garretix.easygame.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class ReportErrorDialog_ViewBinding implements Unbinder {
  private ReportErrorDialog target;

  public ReportErrorDialog_ViewBinding(ReportErrorDialog target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReportErrorDialog target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
