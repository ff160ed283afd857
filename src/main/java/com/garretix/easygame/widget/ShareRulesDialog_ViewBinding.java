/*
 * Links a ShareRulesDialog to its inflated view. The constructor assigns the reward text and
 * participation list fields and routes the button's clicks to onViewClicked through a debounced
 * listener. unbind clears those fields and the listener, and throws if called twice.
 */
package com.garretix.easygame.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class ShareRulesDialog_ViewBinding implements Unbinder {
  private ShareRulesDialog target;

  private View playCoinsButton;

  @UiThread
  public ShareRulesDialog_ViewBinding(ShareRulesDialog target, View root) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from root, so the layout must contain both views and
    // the button.
    target.mTvRewardTip = Utils.findRequiredViewAsType(root, R.id.tv_reward_tip, "field 'mTvRewardTip'", AppCompatTextView.class);
    target.mRvParticipation = Utils.findRequiredViewAsType(root, R.id.rv_participation, "field 'mRvParticipation'", RecyclerView.class);
    view = Utils.findRequiredView(root, R.id.btn_play_coins, "method 'onViewClicked'");
    playCoinsButton = view;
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
    ShareRulesDialog target = this.target;
    // target is nulled below, so this check turns a repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRewardTip = null;
    target.mRvParticipation = null;

    // Removing the listener drops the button's reference to the dialog.
    playCoinsButton.setOnClickListener(null);
    playCoinsButton = null;
  }
}
