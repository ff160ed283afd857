/*
 * Runs the main screen: a horizontal, snapping carousel of AppInfo cards, a status panel below it,
 * and an icon for the current app. AppBannerViewModel supplies the card list and the current app
 * as LiveData; the observers copy the list into BannerAdapter and refresh the icon and name.
 * Scrolling scales the cards around the snapped one and updates currentPosition, which the click
 * handlers, the status panel and the countdown all read. While the screen is started, a one-second
 * task redraws the countdown of a type 2 card, and when time runs out it reloads the list and
 * requests the app's close. EventBus events reload the list or extend the remaining time.
 */
package com.garretix.xphonesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretix.xphonesdk.BaseActivity;
import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.XphoneSdk;
import com.garretix.xphonesdk.a.QcDataStore;
import com.garretix.xphonesdk.b.CountModel;
import com.garretix.xphonesdk.b.FlagModel;
import com.garretix.xphonesdk.b.PlaceholderModel;
import com.garretix.xphonesdk.util.PageTracker;
import com.garretix.xphonesdk.net.BaseRequestCallback;
import com.garretix.xphonesdk.net.ReqMsgReportEntity;
import com.garretix.xphonesdk.net.Requester;
import com.garretix.xphonesdk.view.AppBannerViewModel.AppItem;
import com.garretix.xphonesdk.widget.AddAppDialog;
import com.garretix.xphonesdk.widget.AutoCloseDialog;
import com.garretix.xphonesdk.widget.GlideRequestHelper;
import com.garretix.xphonesdk.widget.ProDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

	/**
	 * Scale given to the cards beside the snapped one; the scroll listener interpolates between
	 * this and 1 by the scroll ratio.
	 */
	private final float minScale = 0.7f;
	/**
	 * The scroll math assumes each card spans itemWidth plus twice this many pixels; it also
	 * reduces the list's side padding.
	 */
	private final int itemSpacing = 30;
	private PagerSnapHelper snapHelper;
	private BannerAdapter bannerAdapter = null;
	private RecyclerView bannerList = null;
	private ProgressBar progressBar = null;
	private View progressContainer = null;
	private ImageView appIcon = null;
	private TextView centerLabel = null;
	private TextView countDownLabel = null;
	private ImageButton backButton = null;
	/**
	 * Adapter index of the card last found at the snap point; it changes only in onScrolled, so it
	 * stays 0 until the list first scrolls.
	 */
	private int currentPosition;
	private AppBannerViewModel viewModel = null;
	private TextView appNameLabel = null;
	/**
	 * Running sum of horizontal scroll deltas, i.e. pixels scrolled from the start; it grows only
	 * while a snap view exists.
	 */
	private int scrollOffset;
	/**
	 * Card width in pixels, set in setupBannerList; the scroll listener divides by it, so it must
	 * be set before any scrolling.
	 */
	private int itemWidth;


	/**
	 * Read from the start intent; 1 means the screen was opened to add an app, which changes how
	 * the loadAppList callbacks react.
	 */
	private int startType = 0;
	private String addFavAppName = null;
	private String addFavPackIcon = null;
	private String addFavPackName = null;
	private String addFavSession = null;
	private String addFavCover = null;


	//因为有播放的 要更新
	private boolean launchedPlay = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled: an OK result whose auto-close extra is true shows
		// AutoCloseDialog.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					boolean hasNoPlayer = data.getBooleanExtra("RESULT_INTENT_KEY_AUTO_CLOSE", false);
					if (hasNoPlayer) {
						new AutoCloseDialog().show(getSupportFragmentManager(), "MainActivity");
					}
				}
				break;
			default:
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_activity_main);
		EventBus.getDefault().register(this);
		PageTracker.init(this);
		PageTracker.track(this);
		//内测版本提醒
		ToastUtils.showShort("内测版本，仅供体验。");

		// The view model is obtained before the intent is read because the add-app branch stores
		// its new item there.
		viewModel = ViewModelProviders.of(this).get(AppBannerViewModel.class);
		Intent mainIntent = getIntent();
		if (mainIntent != null) {
			//此处如何进行跳转的在此处处理
			startType = mainIntent.getIntExtra("BUNDLE_KEY_START_TYPE", 0);
			// In add mode the extras become an AppItem handed to the view model as the pending
			// app; an absent extra leaves its field null.
			if (1 == startType) {
				addFavAppName = mainIntent.getStringExtra("BUNDLE_KEY_ADD_FAV_APP_NAME");
				addFavPackIcon = mainIntent.getStringExtra("BUNDLE_KEY_ADD_FAV_PACK_ICON");
				addFavPackName = mainIntent.getStringExtra("BUNDLE_KEY_ADD_FAV_PACK_NAME");
				addFavSession = mainIntent.getStringExtra("BUNDLE_KEY_ADD_FAV_SESSION");
				addFavCover = mainIntent.getStringExtra("BUNDLE_KEY_ADD_FAV_COVER");
				//增加操作
				AppItem addingApp = new AppItem();
				addingApp.setPack(addFavSession);
				addingApp.setSession(addFavPackIcon);
				addingApp.setAppName(addFavAppName);
				addingApp.setPackageName(addFavPackName);
				addingApp.setCover(addFavCover);
				viewModel.setAddingApp(addingApp);
			}
		}

		bannerList = (RecyclerView) findViewById(R.id.x_rv_banner);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressContainer = findViewById(R.id.cl_pb);
		centerLabel = (TextView) findViewById(R.id.tv_pb_center_label);
		countDownLabel = (TextView) findViewById(R.id.tv_count_down);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		appIcon = (ImageView) findViewById(R.id.iv_app_icon);
		appNameLabel = (TextView) findViewById(R.id.tv_cloud_app_name);
		// Must run after the views above are found, since it sizes them and attaches their
		// listeners.
		setupBannerList();

		viewModel.getBannerItems().observe(this, new Observer<List<AppInfo>>() {
			@Override
			public void onChanged(List<AppInfo> appInfos) {
				// A null or empty list is ignored, so the adapter keeps showing the previous
				// cards.
				if (null == appInfos || appInfos.size() <= 0) {
					return;
				}
				//此处有刷新
				bannerAdapter.setItems(new ArrayList<>(appInfos));
				// After the full rebind, animateStatusChange fades the status panel and redraws it
				// for currentPosition.
				bannerAdapter.notifyDataSetChanged();
				animateStatusChange();
			}
		});

		viewModel.getCurrentApp().observe(this, new Observer<AppItem>() {
			@Override
			public void onChanged(AppItem appItem) {
				if (null == appItem) {
					return;
				}
				// An empty package name selects the no-app background; an empty session selects
				// the placeholder icon drawable, otherwise the session string is loaded as the
				// image source.
				appIcon.setBackgroundResource(TextUtils.isEmpty(appItem.getPackageName()) ? R.drawable.x_shape_main_no_app_bg : R.drawable.x_shape_main_app_bg);
				// With no app name the label falls back to the tip naming the floating view.
				appNameLabel.setText(TextUtils.isEmpty(appItem.getAppName()) ? getString(R.string.x_add_from_app_tips, XphoneSdk.getInstance().getFloatingView().getName()) : appItem.getAppName());
				GlideRequestHelper.with(appIcon).load(TextUtils.isEmpty(appItem.getSession()) ? (Object) Integer.valueOf(R.drawable.x_shape_main_no_app_icon) : (Object) appItem.getSession()).centerCrop().into(appIcon);
			}
		});
		// In add mode a found app opens AddAppDialog and no app adds the pending one directly;
		// otherwise a found app with a package name triggers loadProcessList(true).
		viewModel.loadAppList(new AppBannerViewModel.AppListCallback() {
			@Override
			public void onAppLoaded(AppItem item) {
				if (startType == 1) {
					//弹出弹框
					new AddAppDialog().show(getSupportFragmentManager(), "");
				} else {
					if (null != item && null != item.getPackageName()) {
						viewModel.loadProcessList(true);
					}
				}
			}

			@Override
			public void onNoApp() {
				if (startType == 1) {
					viewModel.addApp();
				}
			}

			@Override
			public void onLoadFailed() {
				ToastUtils.showShort("加载收藏应用失败");
			}
		});
		viewModel.initBanner();
	}

	//如果要跳转回来
	@Override
	protected void onStart() {
		super.onStart();
		// Each start posts the one-second countdown loop again; onStop removes it, so it runs only
		// while the screen is visible.
		this.resumeCountDown();
	}

	private void setupBannerList() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//处理每个Item的大小
		int itemWidth = (int) (ScreenUtils.getScreenWidth() * 0.8f);
		// Cards take 80% of the screen width at a 1280:720 ratio; e.g. on a 1080 px screen
		// itemWidth is 864, itemHeight 486 and the side padding (1080-864)/2-30 = 78.
		int itemHeight = itemWidth * 720 / 1280;
		int containerPadding = (ScreenUtils.getScreenWidth() - itemWidth) / 2 - itemSpacing;
		bannerList.getLayoutParams().width = ScreenUtils.getScreenWidth();
		bannerList.getLayoutParams().height = itemHeight;
		// Equal side padding lets the first and last cards reach the centre snap point.
		bannerList.setPadding(containerPadding, 0, containerPadding, 0);
		// The local of the same name shadows the field, so the width is copied here for the scroll
		// listener.
		this.itemWidth = itemWidth;
		//水平模式 左右两边滑动
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
		bannerList.setLayoutManager(layoutManager);

		bannerAdapter = new BannerAdapter(new DiffUtil.ItemCallback<AppInfo>() {
			@Override
			public boolean areItemsTheSame(AppInfo oldItem, AppInfo newItem) {
				return true;
			}

			@Override
			public boolean areContentsTheSame(AppInfo oldItem, AppInfo newItem) {
				// Two type 2 cards differ when their tag or closed state differs; cards of any
				// other type differ only when their types differ, so two type 3 cards compare
				// equal.
				boolean isTheSame = true;
				if (oldItem.getType() == 2 && newItem.getType() == 2) {
					if (!oldItem.getTag().equals(newItem.getTag()) || oldItem.isClosed() != newItem.isClosed()) {
						isTheSame = false;
					}
				} else if (oldItem.getType() != newItem.getType()) {
					isTheSame = false;
				}
				return isTheSame;
			}
		}, itemWidth, itemHeight, itemSpacing, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card is taken from currentPosition rather than from the clicked view; types
				// 1 and 4 do nothing, while type 3 and a closed type 2 show ProDialog.
				AppInfo processInfo = bannerAdapter.getItems().get(currentPosition);
				switch (processInfo.getType()) {
				case 1:
					break;
				case 2:
					if (!processInfo.isClosed()) {
						// Set before launching so that resumeCountDown refreshes process times
						// when this screen starts again.
						launchedPlay = true;
						XphoneSdk.getInstance().reportStat("x_start_app_from_banner", null);
						Bundle bundle = new Bundle();
						bundle.putString("VirtualId", processInfo.getSubtitle());
						bundle.putString("Session", processInfo.getDesc());
						bundle.putString("PackName", processInfo.getTag());
						bundle.putInt("MaxPlayTime", 1800);
						bundle.putString("GameLogo", processInfo.getPackName());
						bundle.putString("AppName", processInfo.getVirtualId());
						PlayActivity.start(MainActivity.this, bundle);
					} else {
						new ProDialog().show(getSupportFragmentManager(), "");
					}
					break;
				case 4:
					break;
				case 3:
					new ProDialog().show(getSupportFragmentManager(), "");
					break;
				}
			}
		});
		bannerList.setAdapter(bannerAdapter);
		bannerList.setClipChildren(false);

		snapHelper = new PagerSnapHelper();
		snapHelper.attachToRecyclerView(bannerList);

		bannerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Both a layout manager and a snapped view are needed; without a snap view
				// nothing, scrollOffset included, is updated.
				if (bannerList.getLayoutManager() == null) {
					return;
				}
				View centerView = snapHelper.findSnapView(bannerList.getLayoutManager());
				if (centerView == null) {
					return;
				}
				scrollOffset += dx;
				currentPosition = bannerList.getLayoutManager().getPosition(centerView);
				//根据偏移量缩放当前及左右两侧的Item
				double itemOffset = Math.abs(scrollOffset - currentPosition * itemSpacing * 2 - currentPosition * MainActivity.this.itemWidth);
				// itemOffset is the distance from the snapped card's expected start; e.g.
				// itemWidth 864, position 1 and scrollOffset 1000 give |1000-60-864| = 76 and
				// ratio ≈ 0.088, so the centre card scales to about 0.974 and its neighbours to
				// about 0.726.
				float ratio = (float) Math.max(itemOffset * 1f / MainActivity.this.itemWidth, 0);
				View leftView = null;
				// Neighbours are looked up only within the adapter bounds and may still be null
				// when not laid out.
				if (currentPosition > 0) {
					leftView = bannerList.getLayoutManager().findViewByPosition(currentPosition - 1);
				}
				View currentView = bannerList.getLayoutManager().findViewByPosition(currentPosition);
				View rightView = null;
				if (recyclerView.getAdapter() != null && currentPosition < recyclerView.getAdapter().getItemCount() - 1) {
					rightView = bannerList.getLayoutManager().findViewByPosition(currentPosition + 1);
				}

				if (leftView != null) {
					leftView.setScaleY(minScale + (1 - minScale) * ratio);
				}
				if (currentView != null) {
					currentView.setScaleY(1 - (1 - minScale) * ratio);
					// Full scale means ratio 0, i.e. the card sits exactly on its expected offset;
					// only then are the adapter position and the status panel updated.
					if (currentView.getScaleY() == 1) {
						bannerAdapter.setCurrentPosition(currentPosition);
						MainActivity.this.animateStatusChange();
					}
				}
				if (rightView != null) {
					rightView.setScaleY(minScale + (1 - minScale) * ratio);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int state) {
				super.onScrollStateChanged(recyclerView, state);
			}
		});
		// The status panel is as wide as a card so it lines up under it.
		progressContainer.getLayoutParams().width = itemWidth;
		progressContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the view model's list rather than the adapter's; a null list means nothing
				// has loaded yet.
				List<AppInfo> list = viewModel.getBannerItems().getValue();
				if (list == null) {
					return;
				}
				AppInfo processInfo = list.get(currentPosition);
				switch (processInfo.getType()) {
				case 2:
					processInfo.isClosed();
					break;
				}
			}
		});
		// Initial text, shown until getCurrentApp delivers an app.
		appNameLabel.setText(getString(R.string.x_add_from_app_tips, XphoneSdk.getInstance().getFloatingView().getName()));
		appIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewModel.getBannerItems().getValue() == null) {
					//添加等待，请稍等
					return;
				}
				// Without a current app the user is told to go back and add one; otherwise
				// PlayActivity starts with NeedStartApp true and launchedPlay set.
				AppItem item = viewModel.getCurrentApp().getValue();
				if (item == null) {
					ToastUtils.showShort("请返回添加游戏!");
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("VirtualId", item.getDeviceId());
				bundle.putString("Session", item.getPack());
				bundle.putString("PackName", item.getPackageName());
				bundle.putInt("MaxPlayTime", 1800);
				bundle.putString("GameLogo", item.getSession());
				bundle.putString("AppName", item.getAppName());
				launchedPlay = true;
				bundle.putBoolean("NeedStartApp", true);
				XphoneSdk.getInstance().reportStat("x_start_app_from_icon", null);
				PlayActivity.start(MainActivity.this, bundle);
			}
		});

		//点击可以去一个买Pro引导页面
		findViewById(R.id.iv_download_pro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ProGuideActivity.class);
				intent.addFlags(268435456);
				startActivity(intent);
			}
		});

		//SDK内部的上报消息
		findViewById(R.id.iv_logo).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Sends the client id report with no callback; returning false leaves the long
				// press unconsumed.
				Requester.requestReportMsg(QcDataStore.getClientId(), null);
				return false;
			}
		});

		findViewById(R.id.tv_app_name).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The same report as the logo long press, with toasts for success or failure that
				// include the client id.
				Requester.requestReportMsg(QcDataStore.getClientId(), new BaseRequestCallback<ReqMsgReportEntity.RespEntity>() {
					@Override
					public void success(ReqMsgReportEntity.RespEntity respEntity) {
						ToastUtils.showShort("已经上报ClientId:" + QcDataStore.getClientId() + " ver:" + XphoneSdk.getInstance().getQCInterface().getVersion());
					}

					@Override
					public void fail(Object o) {
						ToastUtils.showShort("上报ClientId:" + QcDataStore.getClientId() + " 失败");
					}
				});
				return false;
			}
		});
	}

	/**
	 * Fades the panel out over 150 ms, redraws it for the currentPosition current at that moment,
	 * then fades it back in; the listener is cleared on fade-in so the end callback does not run
	 * again.
	 */
	private void animateStatusChange() {
		progressContainer.animate().alpha(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				updateStatusUi(currentPosition);
				progressContainer.animate().alpha(1).setDuration(150).setListener(null);
			}
		});
	}

	/**
	 * Indexes the adapter list directly, so the position must be within it; types 4, 1 and 3 show
	 * a fixed label with full or empty progress, while type 2 hides the label and leaves the rest
	 * to updateCountDown.
	 */
	private void updateStatusUi(int position) {
		AppInfo processInfo = bannerAdapter.getItems().get(position);
		switch (processInfo.getType()) {
		case 4:
			centerLabel.setVisibility(View.VISIBLE);
			centerLabel.setText(R.string.x_starting);
			countDownLabel.setVisibility(View.GONE);
			progressBar.setProgress(100);
			break;
		case 1:
			centerLabel.setVisibility(View.VISIBLE);
			centerLabel.setText(R.string.x_no_bg_app);
			countDownLabel.setVisibility(View.GONE);
			progressBar.setProgress(0);
			break;
		case 3:
			centerLabel.setVisibility(View.VISIBLE);
			centerLabel.setText(R.string.x_go_pro);
			countDownLabel.setVisibility(View.GONE);
			progressBar.setProgress(0);
			break;
		case 2:
			centerLabel.setVisibility(View.GONE);
			countDownLabel.setVisibility(View.VISIBLE);
			updateCountDown();
			break;
		}
	}

	/**
	 * Only the event type matters; the PlaceholderModel payload is not read.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void processDetachSuccess(PlaceholderModel placeholderModel) {
		//加载当前包的信息
		viewModel.loadProcessList(false);
	}

	/**
	 * launchedPlay takes the event's flag before the reload, so the next onStart refreshes process
	 * times only when it was enabled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loadBannerList(FlagModel flag) {
		//如果是确认进入了一个APP那么这里就有显示
		launchedPlay = flag.getEnabled();
		viewModel.loadProcessList(true);
	}

	/**
	 * Adds the count to updateTime, the allowance updateCountDown counts down from, so the
	 * remaining seconds grow by that amount; the adapter holds a copied list of the same AppInfo
	 * objects, so it sees the change.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void renewTtl(CountModel countModel) {
		List<AppInfo> list = viewModel.getBannerItems().getValue();
		if (list == null) {
			return;
		}
		AppInfo processInfo = list.get(currentPosition);
		if (processInfo.getType() == 2) {
			processInfo.setUpdateTime(processInfo.getUpdateTime() + countModel.getCount());
		}
	}

	/**
	 * Reposts itself one second after each update, so once started it runs until onStop removes
	 * it.
	 */
	private Runnable countDownTask = new Runnable() {
		@Override
		public void run() {
			updateCountDown();
			mainHandler.postDelayed(this, 1000);
		}
	};

	private void resumeCountDown() {
		//是启动播放后更新计时
		if (launchedPlay) {
			launchedPlay = false;
			viewModel.updateProcessTimes();
		}
		mainHandler.postDelayed(countDownTask, 1000);
	}

	//更新倒计时的内容
	private void updateCountDown() {
		// Nothing is drawn until the adapter has items.
		if ((bannerAdapter == null || bannerAdapter.getItemCount() <= 0)) {
			return;
		}
		AppInfo processInfo = bannerAdapter.getItems().get(currentPosition);
		if (processInfo.getType() != 2) {
			return;
		}
		// Remaining seconds = updateTime - (now - expireTime); e.g. updateTime 1800 and 1700 s
		// elapsed leave 100 s, shown as 01:40 with progress 5.
		long difference = (System.currentTimeMillis() / 1000 - processInfo.getExpireTime());
		long leftCount = processInfo.getUpdateTime() - difference;
		if (leftCount <= 0) {
			countDownLabel.setText(getString(R.string.x_count_down, "00:00"));
			progressBar.setProgress(0);
			// While the card is not yet closed, each tick at zero reloads the list and sends a
			// close request for that card.
			if (!processInfo.isClosed()) {
				progressBar.setProgress(0);
				//刷新当前内容，已经没有了
				viewModel.loadProcessList(false);
				Requester.requestCloseApp(processInfo.getSubtitle(), processInfo.getDesc(), null);
			}
		} else {
			long leftMin = leftCount / 60;
			// Both parts are zero-padded to two digits, but minutes are not capped at 59, so 3700
			// s shows as 61:40.
			long leftSecond = leftCount < 60 ? leftCount : leftCount % 60;
			String countDownTimeText = "";
			if (leftMin < 10) {
				countDownTimeText = countDownTimeText + "0";
			}
			countDownTimeText = countDownTimeText + leftMin + ":";
			if (leftSecond < 10) {
				countDownTimeText = countDownTimeText + "0";
			}
			countDownTimeText = countDownTimeText + leftSecond;
			countDownLabel.setText(getString(R.string.x_count_down, countDownTimeText));
			// Progress is the remaining share of updateTime as a percentage, truncated.
			progressBar.setProgress((int) (((float) leftCount / (float) processInfo.getUpdateTime()) * 100));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the loop while the screen is not visible; onStart posts it again.
		mainHandler.removeCallbacks(countDownTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the EventBus.getDefault().register(this) call in onCreate.
		EventBus.getDefault().unregister(this);
	}

}
