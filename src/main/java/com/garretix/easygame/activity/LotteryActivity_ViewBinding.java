/*
 * Binds LotteryActivity's web view and back button under a root view and sends back clicks through
 * a debouncing listener to click(); unbind clears the fields and the listener and throws if it is
 * called twice.
 */
package com.garretix.easygame.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;
import com.garretix.easygame.widget.ProgressWebView;

public class LotteryActivity_ViewBinding implements Unbinder {
	private LotteryActivity target;
	private View backView;

	@UiThread
	public LotteryActivity_ViewBinding(LotteryActivity target, View view) {
		this.target = target;
		target.webView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'webView'",
				ProgressWebView.class);
		// The back view is both the ivBack field and the click target, so it is looked up once,
		// cast, and kept so its listener can be removed.
		View back = Utils.findRequiredView(view, R.id.iv_back, "field 'ivBack' and method 'click'");
		target.ivBack = Utils.castView(back, R.id.iv_back, "field 'ivBack'",
				AppCompatImageView.class);
		backView = back;
		back.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.click();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		LotteryActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.webView = null;
		target.ivBack = null;

		backView.setOnClickListener(null);
		backView = null;
	}
}
