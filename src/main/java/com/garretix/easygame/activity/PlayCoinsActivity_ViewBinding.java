/*
 * Connects PlayCoinsActivity's view fields to the views of its layout and wires up click handling.
 * The constructor finds each view by ID and stores it in the activity field. It gives the five
 * clickable views a DebouncingOnClickListener that forwards to click(View), and keeps those views
 * here so unbind can detach their listeners. unbind may run at most once: it clears the activity
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package com.garretix.easygame.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garretix.easygame.R;
import com.robinhood.ticker.TickerView;

public class PlayCoinsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null afterwards marks the binding as already released.
   */
  private PlayCoinsActivity target;

  /**
   * Clickable views kept so unbind can remove their listeners after the activity fields are
   * nulled.
   */
  private View btnChangeView;
  private View headerBottomView;
  private View tvPickCashView;
  private View tvTransactionDetailView;
  private View tvRuleView;

  @UiThread
  public PlayCoinsActivity_ViewBinding(final PlayCoinsActivity target, View source) {
    this.target = target;

    // Each findRequired call throws if the ID is missing from source; the description string
    // serves only that error message.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_change, "field 'btnChange' and method 'click'");
    // castView checks the type of the found view, so changing the layout to another widget class
    // fails here rather than later.
    target.btnChange = Utils.castView(view, R.id.btn_change, "field 'btnChange'", Button.class);
    btnChangeView = view;
    // The debouncing listener drops clicks arriving in quick succession, so one tap does not run
    // click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // headerBottomContainer is a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.header_bottom_card, "field 'headerBottomContainer' and method 'click'");
    target.headerBottomContainer = view;
    headerBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.tvBalanceTotal = Utils.findRequiredViewAsType(source, R.id.tv_balance_total, "field 'tvBalanceTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pick_cash, "field 'tvPickCash' and method 'click'");
    target.tvPickCash = Utils.castView(view, R.id.tv_pick_cash, "field 'tvPickCash'", TextView.class);
    tvPickCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.rvTaskList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvTaskList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_transaction_detail, "field 'tvTransactionDetail' and method 'click'");
    target.tvTransactionDetail = Utils.castView(view, R.id.tv_transaction_detail, "field 'tvTransactionDetail'", AppCompatTextView.class);
    tvTransactionDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rule, "field 'tvRule' and method 'click'");
    target.tvRule = Utils.castView(view, R.id.tv_rule, "field 'tvRule'", TextView.class);
    tvRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvAward = Utils.findRequiredViewAsType(source, R.id.tv_award, "field 'tvAward'", AppCompatTextView.class);
    target.mTickerCoinsTotal = Utils.findRequiredViewAsType(source, R.id.ticker_coins_total, "field 'mTickerCoinsTotal'", TickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayCoinsActivity target = this.target;
    // Guards against a second unbind, after which target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.tvTip = null;
    target.btnChange = null;
    target.headerBottomContainer = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.appBar = null;
    target.tvBalanceTotal = null;
    target.tvPickCash = null;
    target.rvTaskList = null;
    target.tvTransactionDetail = null;
    target.tvRule = null;
    target.tvAward = null;
    target.mTickerCoinsTotal = null;

    // Listeners come off before the held views are released, so no click reaches the activity
    // after unbind.
    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
    headerBottomView.setOnClickListener(null);
    headerBottomView = null;
    tvPickCashView.setOnClickListener(null);
    tvPickCashView = null;
    tvTransactionDetailView.setOnClickListener(null);
    tvTransactionDetailView = null;
    tvRuleView.setOnClickListener(null);
    tvRuleView = null;
  }
}
