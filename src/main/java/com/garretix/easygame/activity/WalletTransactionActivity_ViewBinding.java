/*
 * Binds WalletTransactionActivity's back button, tab bar and pager to their layout views, with a
 * debounced listener on the back button that calls click(). unbind clears the three fields and
 * that listener, and throws if called a second time.
 */
package com.garretix.easygame.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garretix.easygame.R;

public class WalletTransactionActivity_ViewBinding implements Unbinder {
  private WalletTransactionActivity target;

  /**
   * Kept so unbind can remove the back button's listener.
   */
  private View ivBackView;

  @UiThread
  public WalletTransactionActivity_ViewBinding(final WalletTransactionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'click'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // click takes no argument, so the clicked view is not passed on.
        target.click();
      }
    });
    target.tagsTab = Utils.findRequiredViewAsType(source, R.id.tags_tab, "field 'tagsTab'", TabLayout.class);
    target.tagViewPage = Utils.findRequiredViewAsType(source, R.id.tag_view_page, "field 'tagViewPage'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletTransactionActivity target = this.target;
    // A cleared target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tagsTab = null;
    target.tagViewPage = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
