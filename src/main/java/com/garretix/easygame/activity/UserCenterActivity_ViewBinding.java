/*
 * Binds UserCenterActivity's view fields by id and wires seven clickable views to its click
 * method. Plain fields are looked up and cast, failing if a view is missing or of the wrong type.
 * Each clickable view is also kept in a field here so unbind can detach its listener. unbind nulls
 * the activity's fields, removes the listeners, and can run only once.
 */
package com.garretix.easygame.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.widget.SettingTextItem;

public class UserCenterActivity_ViewBinding implements Unbinder {
  private UserCenterActivity target;

  /**
   * Kept only so unbind can remove these views' click listeners.
   */
  private View tvUserNameView;
  private View likeView;
  private View historyView;
  private View ivMiddleView;
  private View ivEditNameView;
  private View loginOutView;
  private View avatarView;

  public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.itemAbout = Utils.findRequiredViewAsType(source, R.id.item_about, "field 'itemAbout'", SettingTextItem.class);
    target.itemServiceNum = Utils.findRequiredViewAsType(source, R.id.item_service_num, "field 'itemServiceNum'", SettingTextItem.class);
    target.itemFeedback = Utils.findRequiredViewAsType(source, R.id.item_feedback, "field 'itemFeedback'", SettingTextItem.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    View view;
    // Required because both the field and the click method depend on this view, and the error text
    // names both.
    view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName' and method 'click'");
    target.tvUserName = Utils.castView(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    tvUserNameView = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the first is handled, then
    // passes the view to click, which branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.like, "field 'like' and method 'click'");
    target.like = Utils.castView(view, R.id.like, "field 'like'", TextView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.history, "field 'history' and method 'click'");
    target.history = Utils.castView(view, R.id.history, "field 'history'", TextView.class);
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_middle, "field 'ivMiddle' and method 'click'");
    target.ivMiddle = Utils.castView(view, R.id.iv_middle, "field 'ivMiddle'", ImageView.class);
    ivMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_name, "field 'ivEditName' and method 'click'");
    target.ivEditName = Utils.castView(view, R.id.iv_edit_name, "field 'ivEditName'", ImageView.class);
    ivEditNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_out, "field 'loginOut' and method 'click'");
    target.loginOut = Utils.castView(view, R.id.tv_login_out, "field 'loginOut'", TextView.class);
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // iv_avator has no field on the activity, so it is looked up only to attach its click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_avator, "method 'click'");
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserCenterActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.itemAbout = null;
    target.itemServiceNum = null;
    target.itemFeedback = null;
    target.appBarLayout = null;
    target.toolbarLayout = null;
    target.tvUserName = null;
    target.like = null;
    target.history = null;
    target.ivMiddle = null;
    target.ivEditName = null;
    target.loginOut = null;

    // Detaching the listeners stops these views from calling back into the unbound activity.
    tvUserNameView.setOnClickListener(null);
    tvUserNameView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    historyView.setOnClickListener(null);
    historyView = null;
    ivMiddleView.setOnClickListener(null);
    ivMiddleView = null;
    ivEditNameView.setOnClickListener(null);
    ivEditNameView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
  }
}
