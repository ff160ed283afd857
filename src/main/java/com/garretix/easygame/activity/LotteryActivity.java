/*
 * Shows the lottery page in a WebView. Links with the page's scheme and host stay inside it, and
 * other links go to the system. When a matching page finishes loading, it receives the access
 * token, user id and coin count. The page calls back through the "lottery" JavaScript interface to
 * share, open the wallet, flag the coins screen for refresh, refresh the token, start an activity
 * by class name or handle a login timeout. Returning after ten minutes or more away closes the
 * screen and flags the coins screen to refresh.
 */
package com.garretix.easygame.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.easygame.widget.ProgressWebView;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.util.ClipboardUtil;

import java.lang.ref.WeakReference;

public class LotteryActivity extends BaseActivity {
	private static final String LOTTERY_URL = "https://games.example/invitation/index.html";

	@BindView(R.id.web_view)
	ProgressWebView webView;
	@BindView(R.id.iv_back)
	AppCompatImageView ivBack;
	/**
	 * Time in seconds, set at init, on pause and on each resume that keeps the screen open.
	 */
	private long lastActiveTime;
	/**
	 * Taken from the "coin" intent extra with a default of 0, and passed to the page's init_token
	 * call.
	 */
	private int coin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.initStatusBar(this);
		StatsUtils.onSingleEvent(this, "enter_lottery");
	}

	@Override
	public void initData() {
		coin = getIntent().getIntExtra("coin", 0);
		webView.loadUrl(LOTTERY_URL);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links outside the page's scheme and host go to ACTION_VIEW; when no app can
				// handle one, it is only logged, and the URL is still reported as handled.
				if (isLotteryPage(url)) {
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Logger.debug("lottery", "no activity for " + url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				ivBack.setVisibility(View.VISIBLE);
				android.util.Log.d("lottery", "onPageFinished");
				if (isLotteryPage(url)) {
					// The token and user id reach init_token as quoted strings, and coin as a bare
					// number.
					view.loadUrl("javascript:init_token('" + TokenManager.getInstance().getAccessToken() + "',   '" + TokenManager.getInstance().getUserId() + "', " + coin + ")");
				}
			}
		});
		// The bridge holds the activity only weakly, so it does not keep the activity alive.
		webView.addJavascriptInterface(new WebBridge(this), "lottery");
		lastActiveTime = DeviceUtil.currentTimeSeconds();
	}

	private static boolean isLotteryPage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		Uri base = Uri.parse(LOTTERY_URL);
		return base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost().equalsIgnoreCase(uri.getHost());
	}

	@OnClick(R.id.iv_back)
	public void click() {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// E.g. 599 seconds gives 599 / 600 = 0 and the page stays; 600 seconds or more gives at
		// least 1 and the screen closes.
		long diff = DeviceUtil.currentTimeSeconds() - lastActiveTime;
		if (diff / (10 * 60) > 0) {
			Logger.debug("LotteryActivity", "lottery activity duration to long ");
			ClipboardUtil.showToast(R.string.toast_page_invalid);
			PlayCoinsActivity.needsRefresh = true;
			finish();
		} else {
			lastActiveTime = DeviceUtil.currentTimeSeconds();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records when the screen was left, for the check in onResume.
		lastActiveTime = DeviceUtil.currentTimeSeconds();
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_lottery;
	}

	/**
	 * JavaScript calls these methods off the UI thread, and each one that needs the activity
	 * checks the weak reference first.
	 */
	public static class WebBridge {
		private WeakReference<Activity> activityRef;

		public WebBridge(Activity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@JavascriptInterface
		public void share(String title, String desc, String link, String imgUrl) {
			if (activityRef.get() != null) {
				DialogUtil.showWebShareDialog(activityRef.get(), title, desc, link, imgUrl);
			}
		}

		@JavascriptInterface
		public void openwallet(int positin) {
			if (activityRef.get() != null) {
				Logger.debug("lottery", "open wallet pos " + positin);
				WalletTransactionActivity.start(activityRef.get(), positin);
				activityRef.get().finish();
			}
		}

		@JavascriptInterface
		public void refreshwallet() {
			PlayCoinsActivity.needsRefresh = true;
		}

		@JavascriptInterface
		public void refresh() {
			TokenManager.getInstance().refreshToken();
			Logger.debug("lottery", "refresh token");
		}

		@JavascriptInterface
		public void open(String className) {
			Logger.debug("lottery", "open class " + className);
			if (activityRef.get() != null) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(activityRef.get(), className));
				activityRef.get().startActivity(intent);
			}
		}

		@JavascriptInterface
		public void loginTimeout() {
			TokenManager.getInstance().logout();
			Activity activity = activityRef.get();
			if (activity != null) {
				activity.startActivity(new Intent(activity, UserCenterActivity.class));
				activity.finish();
			}
		}
	}

}
