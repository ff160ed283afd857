/*
 * Fills CategoryTabFragment's view fields by looking up each id in the given root view, casting
 * where the field has a narrower type. It routes clicks on the arrow to the fragment's click
 * method. The constructor binds everything at once, and unbind clears every field and the arrow
 * listener; unbind can run only once.
 */
package com.garretix.easygame.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class CategoryTabFragment_ViewBinding implements Unbinder {
  private CategoryTabFragment target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's ivArrow field has been
   * cleared.
   */
  private View arrowView;

  @UiThread
  public CategoryTabFragment_ViewBinding(final CategoryTabFragment target, View source) {
    this.target = target;

    View view;
    target.rvTopBar = Utils.findRequiredViewAsType(source, R.id.rv_top_bar, "field 'rvTopBar'", RecyclerView.class);
    target.categoryViewPager = Utils.findRequiredViewAsType(source, R.id.vp_category, "field 'categoryViewPager'", ViewPager.class);
    target.mTopCover = Utils.findRequiredView(source, R.id.discover_top_cover, "field 'mTopCover'");
    // One lookup serves both the ivArrow field and the click binding, and a missing view throws
    // with a message naming both.
    view = Utils.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow' and method 'click'");
    target.ivArrow = Utils.castView(view, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    arrowView = view;
    // The debouncing listener ignores further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.topTagContainer = Utils.findRequiredView(source, R.id.ll_top_bar_container, "field 'topTagContainer'");
    target.mRvTopTag = Utils.findRequiredViewAsType(source, R.id.rv_top_tag, "field 'mRvTopTag'", RecyclerView.class);
    target.mTvBlank = Utils.findRequiredViewAsType(source, R.id.tv_blank, "field 'mTvBlank'", TextView.class);
    target.mTvCover = Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'mTvCover'", TextView.class);
    target.mLlTag = Utils.findRequiredViewAsType(source, R.id.ll_tag, "field 'mLlTag'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryTabFragment target = this.target;
    // A second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTopBar = null;
    target.categoryViewPager = null;
    target.mTopCover = null;
    target.ivArrow = null;
    target.topTagContainer = null;
    target.mRvTopTag = null;
    target.mTvBlank = null;
    target.mTvCover = null;
    target.mLlTag = null;

    arrowView.setOnClickListener(null);
    arrowView = null;
  }
}
