/*
 * Connects InviteActivity's fields to the views and strings found under a given root view, and
 * routes clicks on the empty view and on the invite, back and tip views to the activity. Each
 * listener is a ButterKnife DebouncingOnClickListener, which drops rapid repeat clicks. The
 * clickable views are kept in fields so that unbind can remove their listeners.
 */
package com.garretix.easygame.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class InviteActivity_ViewBinding implements Unbinder {
	private InviteActivity activity;
	private View emptyView;
	private View inviteButton;
	private View backButton;
	private View tipButton;

	@UiThread
	public InviteActivity_ViewBinding(InviteActivity activity, View view) {
		this.activity = activity;
		activity.tvAwardTip = Utils.findRequiredViewAsType(view, R.id.tv_reward_tip, "field 'tvAwardTip'",
				AppCompatTextView.class);
		activity.tvInfluence = Utils.findRequiredViewAsType(view, R.id.tv_influence, "field 'tvInfluence'",
				AppCompatTextView.class);
		activity.tvDes = Utils.findRequiredViewAsType(view, R.id.tv_des, "field 'tvDes'",
				AppCompatTextView.class);
		activity.rvParticipation = Utils.findRequiredViewAsType(view, R.id.rv_participation, "field 'rvParticipation'",
				RecyclerView.class);
		// The empty layout is both a bound field and a click target, so it is looked up once and
		// then cast.
		View empty = Utils.findRequiredView(view, R.id.ll_empty_view, "field 'mLlEmptyView' and method 'onViewClicked'");
		activity.mLlEmptyView = Utils.castView(empty, R.id.ll_empty_view, "field 'mLlEmptyView'",
				LinearLayout.class);
		emptyView = empty;
		empty.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.onViewClicked();
			}
		});
		activity.mLoadingProgress = Utils.findRequiredViewAsType(view, R.id.loading_progress, "field 'mLoadingProgress'",
				ProgressBar.class);
		// The invite, back and tip views all call the same click method, which branches on the
		// view id.
		View rule = Utils.findRequiredView(view, R.id.btn_invite, "method 'click'");
		inviteButton = rule;
		rule.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.click(clickedView);
			}
		});
		View back = Utils.findRequiredView(view, R.id.iv_back, "method 'click'");
		backButton = back;
		back.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.click(clickedView);
			}
		});
		View tip = Utils.findRequiredView(view, R.id.iv_tip, "method 'click'");
		tipButton = tip;
		tip.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				activity.click(clickedView);
			}
		});
		// The share title and content strings come from the root view's context resources.
		Resources res = view.getContext().getResources();
		activity.mInviteTitle = res.getString(R.string.invite_share_title);
		activity.mInviteContent = res.getString(R.string.invite_share_content);
	}

	@Override
	@CallSuper
	public void unbind() {
		InviteActivity target = activity;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		activity = null;

		target.tvAwardTip = null;
		target.tvInfluence = null;
		target.tvDes = null;
		target.rvParticipation = null;
		target.mLlEmptyView = null;
		target.mLoadingProgress = null;

		emptyView.setOnClickListener(null);
		emptyView = null;
		inviteButton.setOnClickListener(null);
		inviteButton = null;
		backButton.setOnClickListener(null);
		backButton = null;
		tipButton.setOnClickListener(null);
		tipButton = null;
	}
}
