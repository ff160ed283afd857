/*
 * Sets WalletTransactionFragment's list field from the rv_list view in the given root, throwing if
 * it is missing or not a RecyclerView. unbind clears the field, and a second unbind throws because
 * target is already null.
 */
package com.garretix.easygame.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class WalletTransactionFragment_ViewBinding implements Unbinder {
  private WalletTransactionFragment target;

  @UiThread
  public WalletTransactionFragment_ViewBinding(WalletTransactionFragment target, View source) {
    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletTransactionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
  }
}
