/*
 * Wires views from a layout root into the fields of SubjectInfoActivity2 and sends taps on the
 * tv_more view to its onViewClicked. The constructor finds each required view by id and casts it
 * to its type, failing at once if a view is absent or of another class. unbind reverses this by
 * clearing the fields and the click listener. It may run only once per instance, because it nulls
 * target and throws when called again.
 */
package com.garretix.easygame.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.widget.CanZoomRecyclerView;

public class SubjectInfoActivity2_ViewBinding implements Unbinder {
  private SubjectInfoActivity2 target;

  /**
   * Kept separately so that unbind can still detach the click listener after target's field has
   * been cleared.
   */
  private View tvMoreView;

  @UiThread
  public SubjectInfoActivity2_ViewBinding(SubjectInfoActivity2 target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class; the quoted description names the field in that error.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", CanZoomRecyclerView.class);
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mBackgroundView'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    // Found as a plain View first so the same instance can be cast into mTvMore and also kept for
    // removing the listener.
    View view = Utils.findRequiredView(source, R.id.tv_more, "field 'mTvMore' and method 'onViewClicked'");
    target.mTvMore = Utils.castView(view, R.id.tv_more, "field 'mTvMore'", AppCompatTextView.class);
    tvMoreView = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectInfoActivity2 target = this.target;
    // A second unbind lands here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mBackgroundView = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.toolbarLayout = null;
    target.mTvMore = null;

    // Clearing the listener drops the anonymous listener's hold on the activity.
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
  }
}
