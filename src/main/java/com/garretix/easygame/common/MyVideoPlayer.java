/*
 * Feed-item video player built on JZVideoPlayerStandard that shows one game: setGameItem() fills
 * the overlay views, resolves the video link and picks landscape or portrait from the thumbnail.
 * startVideo() starts playback, schedules the achievement barrage on the shared Handler and resets
 * the per-play statistics. onAutoCompletion() reports a finished loop and calls startVideo()
 * again, so playback repeats until the view is detached. onDetachedFromWindow() stops the barrage,
 * closes open dialogs and sends the watch-time and play-time reports, while clicks on the overlay
 * open the detail dialog, download, share, favorite toggling or the game launch flow.
 */
package com.garretix.easygame.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.wasabeef.glide.transformations.BlurTransformation;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.garretix.easygame.R;
import com.garretix.easygame.activity.NetworkErrorActivity;
import com.garretix.easygame.activity.VipPlayActivity;
import com.garretix.easygame.bean.AchievementItem;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.fragment.DetailTabDialogFragment;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.widget.MainPageRightItem;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.easygame.widget.danmu.BarrageView;
import com.garretix.sdk.common.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class MyVideoPlayer extends JZVideoPlayerStandard{
	private FrameLayout playButton;
    private TextView gameNameView;
    private TextView factoryNameView;
    private CircleImageView logoView;
    private ImageView bkgView;
    private ImageView middleBkgView;
    private Context context;
	private MainPageRightItem commentItem, downloadItem, shareItem, favoriteItem;
	private View bottomContainer;
	private GameItem gameItem;
	FavoriteListener favoriteListener;
	/**
	 * Carries only achievement posts; resetAchievements() clears everything on it, while
	 * stopAchievements() removes just the runnable.
	 */
	private Handler handler = new Handler();
	/**
	 * Page name forwarded to the dialogs, stats events and the play activity.
	 */
	private String pageName;
    private String videoUrl;
    /**
     * Created in startVideo() on the first play while logged in, then reused. "repeat" must hold an Integer
     * because onAutoCompletion() casts it to int.
     */
    HashMap<String, Object> statParams;
    /**
     * Wall-clock milliseconds at the last logged-in startVideo(); onDetachedFromWindow() subtracts
     * it to get watch_time.
     */
    long watchStartTime;

	private BarrageView barrageView;
	/**
	 * Index of the next achievement to show; resetAchievements() sets it back to 0.
	 */
	private int achievementIndex;
	private View detailView;

	/**
	 * Shows one achievement per run and re-posts itself until the list ends; a null entry stops
	 * the chain, and later entries are not shown. showDanmu gets the index before the increment. A
	 * Math.random() of 0.37 gives a 1370 ms wait.
	 */
	private Runnable achievementRunnable = new Runnable() {
		@Override
		public void run() {
			if (achievementIndex < gameItem.achievements.size()) {
				AchievementItem achievement = gameItem.achievements.get(achievementIndex);
				if (achievement == null) {
					return;
				}
				// next barrage after a random delay between 1 and 2 seconds
				int delay = (int) ((Math.random() + 1.0) * 1000.0);
				barrageView.setVisibility(View.VISIBLE);
				barrageView.showDanmu(achievement.icon, achievement.text, achievementIndex);
				handler.postDelayed(this, delay);
				achievementIndex++;
			}
		}
	};


	public MyVideoPlayer(Context context) {
		super(context);
		this.context = context;
		achievementIndex = 0;
	}

	public MyVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		achievementIndex = 0;
	}

	public void setPage(String page) {
		pageName = page;
	}

	/**
	 * Items without item_id are ignored and the previous game stays shown. The views bound in init()
	 * must already exist. gameItem.video must be non-null. Links starting with "http" go through
	 * the application proxy, and any other value is used as it is.
	 */
	public void setGameItem(GameItem item, FavoriteListener listener) {
		if (item == null || item.item_id == null) {
			return;
		}
		favoriteListener = listener;
		gameItem = item;
		this.gameNameView.setText(gameItem.name);

		factoryNameView.setText("厂商：" + item.factory);
		favoriteItem.setIcon(gameItem.like ?
			R.drawable.main_page_icon_favorite : R.drawable.main_page_icon_favorite_normal);

		ImageLoader.loadUrlImage(context, gameItem.logo, R.drawable.ic_game_logo_default, logoView);
		commentItem.setText(gameItem.comment);
		favoriteItem.setText(String.valueOf(gameItem.like_num));
		String url = gameItem.video;
		videoUrl = (url.startsWith("http")) ? EGApplication.getVideoCache(context).getProxyUrl(url) : url;
		setUp(videoUrl, 2, new Object[0]);
		// Decides orientation from the thumbnail size: a wider-than-tall image is landscape (0),
		// gets a blurred copy in bkgView and is fit-centered, and anything else is portrait (1)
		// and stretched with FIT_XY. Returning false lets Glide still set the image into
		// thumbImageView.
		com.bumptech.glide.request.RequestListener<BitmapDrawable> mRequestListener = new com.bumptech.glide.request.RequestListener<BitmapDrawable>() {

			@Override
			public boolean onResourceReady(BitmapDrawable resource, Object model, com.bumptech.glide.request.target.Target<BitmapDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
				int sourceWidth = resource.getIntrinsicWidth();
				int sourceHeight = resource.getIntrinsicHeight();
				if (sourceWidth > sourceHeight) {
					// The blur sampling scales with width: a 1280-pixel wide thumbnail is sampled
					// by 20, with radius 20.
					Glide.with(bkgView)
						.load(resource)
						.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurTransformation(20, sourceWidth / 64)))
						.into(bkgView);
					middleBkgView.setVisibility(View.VISIBLE);
					bkgView.setVisibility(View.VISIBLE);
					orientation = 0;
					thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					orientation = 1;
					thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				return false;
			}

			@Override
			public boolean onLoadFailed(GlideException exception, Object model, com.bumptech.glide.request.target.Target<BitmapDrawable> target, boolean isFirstResource) {
				// Failure is left to Glide's default handling, and orientation keeps its previous
				// value.
				return false;
			}
		};
		// The listener is cast through the raw type so it fits Glide's Drawable request;
		// onResourceReady then treats the result as a BitmapDrawable.
		Glide.with(context)
				.load(item.thumb)
				.listener((com.bumptech.glide.request.RequestListener<Drawable>) (com.bumptech.glide.request.RequestListener) mRequestListener)
				.into(thumbImageView);
	}

	public GameItem getGameItem() {
		return gameItem;
	}
	/**
	 * Resetting first means each start replays the achievements from the first one, after a 500 ms
	 * delay.
	 */
	public void startAchievements() {
		resetAchievements();
		if (gameItem == null || gameItem.item_id == null) {
			return;
		}
		if (gameItem.hasAchievement()) {
			handler.postDelayed(achievementRunnable, 500);
		}
	}

	public void stopAchievements() {
		handler.removeCallbacks(achievementRunnable);
	}

	/**
	 * Every pending post on handler is also cleared; the index and barrage view are reset only
	 * once init() has found the barrage view.
	 */
	public void resetAchievements() {
		if (barrageView != null) {
			achievementIndex = 0;
			barrageView.clearDanmu();
			barrageView.setVisibility(View.GONE);
		}
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Dismisses at most one dialog, checked in the order detail, network, tip.
	 * dismissAllowingStateLoss() lets this run after the activity saved its state, as during
	 * detach.
	 */
	public void hideDetailDialog() {
		FragmentManager fm = AppContext.getActivity().getSupportFragmentManager();
		Fragment dialog = fm.findFragmentByTag("detail");
		if (dialog == null) {
			dialog = fm.findFragmentByTag("network");
		}
		if (dialog == null) {
			dialog = fm.findFragmentByTag("tip");
		}
		if (dialog != null) {
            Logger.debug("MyVideoPlayer","hide detail dialog ");
			((DialogFragment) dialog).dismissAllowingStateLoss();
		}
	}
	/**
	 * For logged-in users the report carries finish=true and repeat raised by one. The following
	 * startVideo() then resets repeat to 0 and finish to false.
	 */
	@Override
	public void onAutoCompletion() {
		super.onAutoCompletion();
		if (TokenManager.getInstance().isLogin() && statParams != null) {
			statParams.put("finish", true);
			statParams.put("repeat", (int)statParams.get("repeat") + 1);
			StatReportService.startSpecialUrlReport(context.getApplicationContext(), "0/userdata/report/video", statParams);
		}
		// Restarting here makes the player loop, and startAchievements() inside startVideo()
		// replays the barrage from the start.
		startVideo();
	}

	/**
	 * Clears achievement posts along with every pending message on cn.jzvd.JZMediaManager.instance().mainThreadHandler.
	 */
	@Override
	public void onCompletion() {
		super.onCompletion();
		resetAchievements();
		cn.jzvd.JZMediaManager.instance().mainThreadHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void init(Context context) {
		super.init(context);
		// Turns off the base player's toolbar, action bar and progress-saving flags.
		TOOL_BAR_EXIST = false;
		ACTION_BAR_EXIST = false;
		SAVE_PROGRESS = false;
		playButton = (FrameLayout) findViewById(R.id.play_btn);
		gameNameView = (TextView) findViewById(R.id.game_name);
		factoryNameView = (TextView) findViewById(R.id.factory_name);
		logoView = (CircleImageView) findViewById(R.id.play_btn_logo);
		bkgView = (ImageView) findViewById(R.id.item_bkg);
		middleBkgView = (ImageView) findViewById(R.id.item_middle_bkg);
		commentItem = (MainPageRightItem) findViewById(R.id.comment_item);
        downloadItem = (MainPageRightItem) findViewById(R.id.download_item);
		shareItem = (MainPageRightItem) findViewById(R.id.share_item);
		favoriteItem = (MainPageRightItem) findViewById(R.id.favorite_item);
		bottomContainer = findViewById(R.id.rl_bottom_container);
		barrageView = (BarrageView) findViewById(R.id.barrageView);
		detailView = findViewById(R.id.view_detail);
        // Every overlay view routes to onClick() below.
        commentItem.setOnClickListener(this);
        downloadItem.setOnClickListener(this);
		shareItem.setOnClickListener(this);
		favoriteItem.setOnClickListener(this);
		playButton.setOnClickListener(this);
		gameNameView.setOnClickListener(this);
		factoryNameView.setOnClickListener(this);
		bottomContainer.setOnClickListener(this);
		detailView.setOnClickListener(this);
        // The download entry is hidden when DeviceUtil's channel check is true.
        if (DeviceUtil.isTencentChannel()) {
            downloadItem.setVisibility(GONE);
        }
	}
	/**
	 * watch_time is measured from the watchStartTime set in startVideo(). reportPlayTime clears
	 * playStartTime, so the next startVideo() starts a new play-time span.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The barrage and its handler posts stop before the reports are sent.
		resetAchievements();
        hideDetailDialog();
        if (TokenManager.getInstance().isLogin() && statParams != null) {
            statParams.put("watch_time", System.currentTimeMillis() - watchStartTime);
            StatReportService.startSpecialUrlReport(context.getApplicationContext(), "0/userdata/report/video", statParams);
        }
        reportPlayTime();
	}
	/**
	 * Without a game carrying item_id nothing happens, and super.startVideo() is not called. Each call
	 * resets the statistic fields and the watch start time.
	 */
	@Override
	public void startVideo() {
		if (gameItem == null || gameItem.item_id == null) {
			return;
		}
		super.startVideo();
		startAchievements();
        // Statistics are prepared only while logged in; for logged-out users statParams and
        // watchStartTime keep their previous values.
        if (TokenManager.getInstance().isLogin()) {
            if (statParams == null) {
                statParams = new HashMap<>();
            }
            statParams.put("userid", TokenManager.getInstance().getUserId());
            statParams.put("game_id", gameItem.item_id);
            statParams.put("status", "success");
            statParams.put("repeat", 0);
            statParams.put("finish", false);
            watchStartTime = System.currentTimeMillis();
        }

		// The first start time is kept across repeated startVideo() calls until reportPlayTime sends it and
		// zeroes it.
		if (playStartTime == 0) {
			playStartTime = DeviceUtil.currentTimeSeconds();
		}
	}

	/**
	 * DeviceUtil.currentTimeSeconds() value of the first start since the last report; 0 means no
	 * span is open.
	 */
	long playStartTime;
	@Override
	public void onPrepared() {
		// Playback volume is set to a quarter on both channels; a failure is logged and playback
		// continues.
		super.onPrepared();
		try {
			cn.jzvd.JZMediaManager.instance().jzMediaInterface.setVolume(0.25f, 0.25f);
		} catch (Exception e) {
			Logger.debug("MyVideoPlayer", "onPrepared setVolume failed : " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int what, int extra) {
		// After the base handling, every player is released, a toast is shown and the error code
		// is reported with the game id, package and video link.
		super.onError(what, extra);
		Logger.debug("MyVideoPlayer", "OnError code: " + what + ", extra:" + extra + ", 视频播放错误");
		Toast.makeText(context, R.string.toast_play_video_error, Toast.LENGTH_LONG).show();
		JZVideoPlayer.releaseAllVideos();
		if (gameItem != null) {
			StatReportService.startReport(context.getApplicationContext(),
				ApiParams.playVideoErrorEvent(gameItem.item_id, gameItem.package_name,
					gameItem.video, what));
		}
	}
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}
	@Override
	public void startProgressTimer() {

	}
	@Override
	public void onClick(View view) {
		// The base class handles its own views first; the overlay actions need a bound game.
		super.onClick(view);
		if (gameItem == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.game_name:
			case R.id.factory_name:
			case R.id.comment_item:
			case R.id.rl_bottom_container:
			case R.id.view_detail:
				FragmentManager fm = AppContext.getActivity().getSupportFragmentManager();
				// Only one detail dialog is shown at a time; the comment item opens tab 1 and the
				// other views open tab 0.
				if (fm.findFragmentByTag("detail") == null) {
					boolean isComment = (view.getId() == R.id.comment_item);
					DetailTabDialogFragment.newInstance(isComment ? 1 : 0, orientation, gameItem.item_id,pageName).show(fm, "detail");
				}
				break;
            case R.id.download_item:
                DialogUtil.showDownloadDialog(getContext(), gameItem.item_id, pageName, null, true, null);
				StatsUtils.onEventWithValue(context, "download", pageName);
                break;
			case R.id.share_item:
				DialogUtil.showShareDialog(context, gameItem.item_id,
					orientation, pageName, false, null);
				StatsUtils.onEventWithValue(context, "share", pageName);
				break;
			case R.id.favorite_item:
				if (!TokenManager.getInstance().isLogin()) {
					DialogUtil.showLoginDialog((LoginDialog.LoginCallback) null);
					return;
				}
				// The listener gets the inverse of the current like state. The icon flips now,
				// while like and like_num change only through setLiked().
				if (favoriteListener != null) {
					favoriteListener.onFavoriteChanged(gameItem.item_id, gameItem.like ? false : true);
				}
				favoriteItem.setIcon(gameItem.like ?
						R.drawable.main_page_icon_favorite_normal : R.drawable.main_page_icon_favorite);
				ImageView img = (ImageView)favoriteItem.findViewById(R.id.item_icon);
				// Both axes scale from 0.3 to 1.2, then 0.8, then 1 together over 400 ms.
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(img, "scaleX", 0.3f, 1.2f, 0.8f, 1f);
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(img, "scaleY", 0.3f, 1.2f, 0.8f, 1f);
				AnimatorSet animSet = new AnimatorSet();
				animSet.play(anim1).with(anim2);
				animSet.setDuration(400);
				animSet.start();
				break;
			case R.id.play_btn:
				// A game that needs login plays only for a logged-in user; the login dialog opens instead.
				if (GameCache.getInstance().isNeedLogin(gameItem.item_id) && !TokenManager.getInstance().isLogin()) {
					DialogUtil.showLoginDialog((LoginDialog.LoginCallback) null);
					return;
				}
				// With no network the play button opens NetworkErrorActivity. On mobile data the
				// confirm dialog appears only while EGApplication.appReady is true, and cancelling
				// it does nothing.
				if (SpeedTester.getInstance().isNetworkAvailable()) {
					if (!NetworkUtils.isWifiConnected() && EGApplication.appReady) {
						TipDialog dialog = DialogUtil.createTipDialog(R.drawable.ic_dialog_network_error, null, getResources().getString(R.string.dialog_content_use_data),
								getResources().getString(R.string.dialog_btn_use_data), "取消");
						dialog.setClickListener(new TipDialog.ButtonClickListener() {
							@Override
							public void onConfirm() {
								// do not ask about mobile data again
								EGApplication.appReady = false;
								startPlayActivity(true);

							}

							@Override
							public void onCancel() {

							}
						});
						dialog.show(AppContext.getActivity().getSupportFragmentManager(), "network");
					} else {
						startPlayActivity(true);
					}
				} else {
					startPlayActivity(false);
				}
                break;
		}
	}

    /**
     * Requires a bound game; mirrors gameItem.like without animation.
     */
    public void updateFavoriteIcon() {
        favoriteItem.setIcon(!gameItem.like ? R.drawable.main_page_icon_favorite_normal
                : R.drawable.main_page_icon_favorite);
    }

	/**
	 * Adjusts like_num by one per call without checking the previous state, so it should be called
	 * only on a real change: like_num 10 and setLiked(true) gives 11. The change is written to
	 * GameCache and announced with a LikeEvent.
	 */
	public void setLiked(boolean liked) {
		gameItem.like = liked;
        gameItem.like_num = gameItem.like ? gameItem.like_num + 1 : gameItem.like_num - 1;
		favoriteItem.setText(String.valueOf(gameItem.like_num));
        GameCache.getInstance().updateLike(gameItem);
        com.garretix.easygame.utils.EventBus.getInstance().post(new com.garretix.easygame.bean.event.LikeEvent(liked));
	}

	/**
	 * The game launches in VipPlayActivity when the network is available, and NetworkErrorActivity
	 * opens otherwise; both get the package name, game id, orientation and page.
	 */
	private void startPlayActivity(boolean isNetworkAvailable) {
		if (gameItem == null || gameItem.item_id == null) {
			return;
		}
		Intent playIntent = new Intent(context, isNetworkAvailable ? VipPlayActivity.class : NetworkErrorActivity.class);
		playIntent.putExtra("packageName", gameItem.package_name);
		playIntent.putExtra("gameid", gameItem.item_id);
        playIntent.putExtra("orientation", orientation);
        playIntent.putExtra("page", pageName);
		context.startActivity(playIntent);
	}

	/**
	 * 0 for landscape and 1 for portrait, set from the thumbnail in setGameItem(); sent to the
	 * detail dialog, share dialog and play activity.
	 */
	int orientation = 0;

	@Override
	public void onVideoSizeChanged() {
		// Portrait videos (width smaller than height) get the texture sized to the whole
		// container; landscape ones keep the base sizing.
		super.onVideoSizeChanged();
		if (cn.jzvd.JZMediaManager.textureView != null
				&& cn.jzvd.JZMediaManager.instance().currentVideoWidth < cn.jzvd.JZMediaManager.instance().currentVideoHeight) {
			cn.jzvd.JZMediaManager.textureView.setVideoSize(textureViewContainer.getWidth(), textureViewContainer.getHeight());
		}
	}

	@Override
	public void startWindowFullscreen() {

	}

	/**
	 * Called from the favorite click with the game id and the requested new state.
	 */
	public static interface FavoriteListener {
		void onFavoriteChanged(String gameid, boolean liked);
	}

	/**
	 * playStartTime is non-zero only after startVideo() ran with a game set, so gameItem is present here.
	 * The duration is the current DeviceUtil.currentTimeSeconds() minus the start.
	 */
	public void reportPlayTime() {
		if (playStartTime != 0) {
			StatReportService.startReport(context.getApplicationContext(),
					ApiParams.playVideoEvent(gameItem.item_id, gameItem.package_name,
                            playStartTime, DeviceUtil.currentTimeSeconds() - playStartTime));
			playStartTime = 0;
		}
	}

	@Override
	public void setVerticalScrollbarPosition(int position) {
		super.setVerticalScrollbarPosition(position);
	}
}
