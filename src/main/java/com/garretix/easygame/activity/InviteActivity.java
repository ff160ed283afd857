/*
 * Runs the invitation screen. It takes task info from a cached preference object, or asks
 * CoinsPresenter to load it when no invitation is cached, then fills the reward tip, influence,
 * description and participant list and builds the invite link. After binding, it prepares a share
 * image, either reusing a saved file or combining a new QR code with a background fetched through
 * Glide. The invite button opens a share dialog that is built once and kept, whose grid positions
 * map to WeChat chat, WeChat moments, Weibo, QQ and link copy, and every pick is reported to
 * stats. Binding fills inviteUrl, inviteCode, imageUrl and updateVersion, and the QR and share
 * code read them later, so binding has to run first.
 */
package com.garretix.easygame.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.IconTextAdapter;
import com.garretix.easygame.adapter.ShareAdapter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.ShareItem;
import com.garretix.easygame.bean.wallet.Invitation;
import com.garretix.easygame.bean.wallet.TaskInfo;
import com.garretix.easygame.bean.wallet.Wallet;
import com.garretix.easygame.bean.wallet.WalletTransaction;
import com.garretix.easygame.bean.wallet.WeChatBindResult;
import com.garretix.easygame.presenter.CoinsPresenter;
import com.garretix.easygame.presenter.PlayCoinsContract;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.share.NoopShareListener;
import com.garretix.easygame.share.ShareManager;
import com.garretix.easygame.share.ShareConfig;
import com.garretix.easygame.share.SharePlatform;
import com.garretix.easygame.share.model.ShareContent;
import com.garretix.easygame.share.model.ShareImage;
import com.garretix.easygame.share.util.ImageSaver;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.utils.ClipboardUtils;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.utils.QRCodeUtils;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.easygame.widget.ChooseAppDialog;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;

import java.util.HashMap;

/**
 * Of the presenter callbacks implemented here, showTaskInfo and onError do work, while the wallet,
 * bind, share-result and progress callbacks have empty bodies.
 */
public class InviteActivity extends BaseActivity implements PlayCoinsContract.View2 {

	private static final String TAG = "InviteActivity";
	@BindView(R.id.tv_reward_tip)
	AppCompatTextView tvAwardTip;//奖励提示
	/**
	 * bindInvitation appends the invitation's power to this view's existing text rather than
	 * replacing it.
	 */
	@BindView(R.id.tv_influence)
	AppCompatTextView tvInfluence;
	@BindView(R.id.tv_des)
	AppCompatTextView tvDes;//描述
	/**
	 * Gets a horizontal layout manager, a divider and an adapter only when the invitation carries
	 * a participation list.
	 */
	@BindView(R.id.rv_participation)
	RecyclerView rvParticipation;
	/**
	 * Shown when there is no invitation, or on an error that asks for it; a click on it retries
	 * the load.
	 */
	@BindView(R.id.ll_empty_view)
	LinearLayout mLlEmptyView;
	/**
	 * Only its visibility is read here, to decide whether a tap on the empty view may start a
	 * reload.
	 */
	@BindView(R.id.loading_progress)
	ProgressBar mLoadingProgress;

	@BindString(R.string.invite_share_title)
	String mInviteTitle;
	@BindString(R.string.invite_share_content)
	String mInviteContent;

	/**
	 * Set by newPresenter through createPresenter; it must be non-null by the time onCreate or the
	 * empty-view click calls loadTaskInfo.
	 */
	private CoinsPresenter presenter;
	/**
	 * Built lazily by the first showShareDialog call and reused afterwards; onDestroy dismisses it
	 * and clears it.
	 */
	private ChooseAppDialog shareDialog;
	private IconTextAdapter participationAdapter;//参与者adapter
	/**
	 * Shared link and QR content, built as url + "?channelCode=" + channel + "&invitation=" +
	 * code; e.g. url u, channel c1 and code AB12 give u?channelCode=c1&invitation=AB12.
	 */
	private String inviteUrl;
	private String inviteCode;
	private String imageUrl;
	/**
	 * Compared with the stored qr_code_version; a value above the stored one forces the share
	 * image to be rebuilt.
	 */
	private int updateVersion;
	/**
	 * Image sent to WeChat moments; onDestroy recycles its bitmap.
	 */
	private ShareImage shareImage;

	@Override
	public BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.initStatusBar(this);
		StatsUtils.onSingleEvent(this, "enter_invite");
		mLlEmptyView.setBackgroundColor(Color.WHITE);
		TaskInfo taskInfo = PreferenceUtils.getObject("task_info", TaskInfo.class);
		if (taskInfo == null || taskInfo.getInvitation() == null) {
			presenter.loadTaskInfo();
		} else {
			showTaskInfo(taskInfo);
		}
	}

	public CoinsPresenter newPresenter() {
		presenter = new CoinsPresenter();
		return presenter;
	}

	/**
	 * When the invitation is null, this shows the empty view and builds a fallback link; in both
	 * cases the award tip is formatted at the end.
	 */
	private void bindInvitation(Invitation invitation) {
		// Default award for a missing invitation; e.g. a null invitation gives a tip built from
		// 100, while one with max award 300 gives 300.
		int award = 100;
		if (invitation != null) {
			mLlEmptyView.setVisibility(View.GONE);
			tvInfluence.append(String.valueOf(invitation.getPower()));
			award = invitation.getMaxAward();
			inviteUrl = invitation.getUrl() + "?channelCode=" + TokenManager.getInstance().getChannelCode() + "&invitation=" + invitation.getCode();
			inviteCode = invitation.getCode();
			imageUrl = invitation.getmImageUrl();
			updateVersion = invitation.getIsUpdate();
			if (!TextUtils.isEmpty(invitation.getDes())) {
				tvDes.setText(invitation.getDes());
			}
			// Without a participation list, the recycler view is left with no layout manager or
			// adapter.
			if (invitation.getParticipation() != null) {
				participationAdapter = new IconTextAdapter(invitation.getParticipation());
				LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
				rvParticipation.setLayoutManager(layoutManager);
				rvParticipation.addItemDecoration(DividerFactory.createHorizontalRectDivider(this));
				rvParticipation.setAdapter(participationAdapter);
			}
		} else {
			showEmptyView();
			// The fallback keeps the same query shape and puts the upper-cased user id where the
			// invitation code would go; inviteCode, imageUrl and updateVersion keep their previous
			// values.
			inviteUrl = "https://games.example/invitation/invite.html?channelCode=" + TokenManager.getInstance().getChannelCode() + "&invitation=" + TokenManager.getInstance().getUserId().toUpperCase();
		}
		// The award is placed into the text_invite_award resource before ClipboardUtils styles it
		// for display.
		String format = String.format(getString(R.string.text_invite_award), award);
		tvAwardTip.setText(ClipboardUtils.formatText(format, true, true));
	}

	private void showEmptyView() {
		showEmptyView(mLlEmptyView, R.string.warnning_empty, R.drawable.ic_empty, R.color.sub_dark_text_color);
	}

	/**
	 * A single handler serves three views and branches on the clicked view's id.
	 */
	@OnClick({R.id.btn_invite, R.id.iv_back, R.id.iv_tip})
	public void click(View clickedView) {
		switch (clickedView.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.btn_invite:
				// The invite button opens the share dialog with no callback.
				showShareDialog(this, null);
				break;
			case R.id.iv_tip: {
				FragmentManager manager = getSupportFragmentManager();
				TipDialog tipDialog = DialogUtil.createTipDialog(R.drawable.ic_dialog_bind_wechat, null,
						"代表你邀请好友的数量及活跃度，\n影响力越高，可获得的玩币奖励越多。",
						"知道了", null, true);
				tipDialog.setTitleText("影响力");
				tipDialog.show(manager, "tip");
			}
			break;
		}
	}

	/**
	 * The saved file is reused only when it loads, updateVersion is not above the stored version
	 * and inviteUrl equals the stored link; otherwise a new QR code is drawn and its background is
	 * fetched. E.g. stored 2 with update 3 rebuilds, while stored 3 with update 3 and the same
	 * link reuses. With nothing stored, the default -1 makes any non-negative updateVersion
	 * rebuild.
	 */
	private void initShareQrCode() {
		ShareConfig.setWeixinAppId("YOUR_WECHAT_APP_ID");
		ShareConfig.setSinaAppKey("YOUR_WEIBO_APP_KEY");
		ShareConfig.setQqAppId("YOUR_QQ_APP_ID");
		shareImage = new ShareImage();
		String imagePath = "/sdcard/GameStudio/EasyGame/invite.png";
		Bitmap tempBitmap = ImageSaver.loadBitmap(imagePath);
		int oldVersion = PreferenceUtils.getInt("qr_code_version", -1);
		Logger.debug(TAG, "qr code bg update old " + oldVersion + ", new " + updateVersion);
		if (tempBitmap != null && updateVersion <= oldVersion && TextUtils.equals(inviteUrl, PreferenceUtils.getString("invite_url", null))) {
			shareImage.setBitmap(tempBitmap);
		} else {
			Logger.debug(TAG, "generate qr code !");
			Bitmap qrCode = QRCodeUtils.createQrCode(inviteUrl, 114);
			// The link is stored at once, but the version is stored only after a successful
			// background load, so an image built from the fallback background is rebuilt next time
			// if updateVersion is still above the stored version.
			PreferenceUtils.putString("invite_url", inviteUrl);
			final Bitmap finalQrCode = qrCode;
			com.bumptech.glide.request.RequestListener<BitmapDrawable> listener = new com.bumptech.glide.request.RequestListener<BitmapDrawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<BitmapDrawable> target, boolean isFirstResource) {
					Log.d(TAG, "load failed, use local image");
					Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_share_qrcode);
					temp = ImageSaver.combine(temp, finalQrCode);
					ImageSaver.saveBitmap(temp, imagePath);
					shareImage.setBitmap(temp);
					return false;
				}

				@Override
				public boolean onResourceReady(BitmapDrawable resource, Object model, com.bumptech.glide.request.target.Target<BitmapDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
					Logger.debug(TAG, "load success");
					Bitmap temp = ImageSaver.combine(resource.getBitmap(), finalQrCode);
					ImageSaver.saveBitmap(temp, imagePath);
					shareImage.setBitmap(temp);
					PreferenceUtils.putInt("qr_code_version", updateVersion);
					return false;
				}
			};
			// The listener is typed for BitmapDrawable while the request is for Drawable, so it
			// goes through a raw-type cast. submit() loads without a view target, and shareImage
			// has no bitmap until one of the callbacks runs.
			Glide.with(this).load(imageUrl).listener((com.bumptech.glide.request.RequestListener<Drawable>) (com.bumptech.glide.request.RequestListener) listener).submit();
		}
		// The path is set on both branches; on the rebuild branch the file is only written later,
		// by a callback.
		shareImage.setImagePath(imagePath);
	}

	/**
	 * Builds the dialog on the first call only, so the context and callback given then stay in use
	 * for all later calls; later calls only show the dialog if it is hidden.
	 */
	public void showShareDialog(Context context, ChooseAppDialog.ClickCallback callback) {
		if (shareDialog == null) {
			shareDialog = new ChooseAppDialog(context).setClickCallback(callback);
			NoopShareListener shareListener = new NoopShareListener();
			String[] titles = context.getResources().getStringArray(R.array.share_titles);
			ShareAdapter shareAdapter = new ShareAdapter(R.layout.rv_grid_image_text,
					ShareItem.initShareList(titles, titles, context.getResources().obtainTypedArray(R.array.share_icons)));
			// The link card is used for chat, Weibo and QQ, and its URL is also what the copy
			// option copies.
			final ShareContent shareContent = new ShareContent();
			shareContent.setTitle(mInviteTitle);
			shareContent.setContent(mInviteContent);
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_coin2);
			shareContent.setThumb(icon);
			shareContent.setUrl(inviteUrl);
			shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
					// The URL is read again on each click, so a link set after the dialog was
					// built is still the one shared.
					shareContent.setUrl(inviteUrl);
					// Positions follow the order of the share_titles array. Moments sends
					// shareImage instead of the link card. Any other position shares nothing but
					// is still reported.
					switch (position) {
						case 0://微信聊天
							ShareManager.getInstance(getApplicationContext()).share(AppContext.getTopActivity(), SharePlatform.WEIXIN, shareContent, shareListener);
							break;
						case 1://微信朋友圈
							ShareManager.getInstance(getApplicationContext()).share(AppContext.getTopActivity(), SharePlatform.WEIXIN_CIRCLE, shareImage, shareListener);
							break;
						case 2://微博
							ShareManager.getInstance(getApplicationContext()).share(AppContext.getTopActivity(), SharePlatform.SINA_WB, shareContent, shareListener);
							break;
						case 3://QQ
							ShareManager.getInstance(getApplicationContext()).share(AppContext.getTopActivity(), SharePlatform.QQ, shareContent, shareListener);
							break;
						case 4://拷贝
							ClipboardUtils.copy(context, shareContent.getUrl(), R.string.toast_copy_link);
							break;
					}
					// Reporting runs for every position, copy included, and uses the item title as
					// the channel.
					ShareItem shareItem = (ShareItem) baseQuickAdapter.getItem(position);
					HashMap<String, Object> hashMap = new HashMap<>();
					hashMap.put("social_chanel", shareItem.title);
					hashMap.put("invitation", inviteCode);
					hashMap.put("type", "invite_share_success");
					StatReportService.startReport(context, hashMap);
					StatsUtils.onEventWithValue(context, "invite_share_success", shareItem.title);
					shareDialog.dismiss();
					if (callback != null) {
						callback.click();
					}
				}
			});
			shareDialog.setAdapter(shareAdapter);
		}
		// The invite_share event is counted only when the dialog is actually being shown.
		if (!shareDialog.isShowing()) {
			StatsUtils.onSingleEvent(this, "invite_share");
			shareDialog.show();
		}
	}

	public void loadData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareDialog != null) {
			shareDialog.dismiss();
			shareDialog = null;
		}
		if (shareImage != null) {
			if (shareImage.getBitmap() != null) {
				shareImage.getBitmap().recycle();
			}
			shareImage = null;
		}
	}

	@Override
	public void onError(Throwable throwable, boolean emptyView) {
		super.onError(throwable, emptyView);
		if (emptyView) {
			showEmptyView();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_invite;
	}

	@Override
	public void showWallet(Wallet wallet) {

	}

	@Override
	public void showWalletTransaction(WalletTransaction walletTransaction, int type) {

	}

	@Override
	public void showWeChatBindResult(WeChatBindResult weChatBindResult) {

	}

	@Override
	public void showShareResult(String platform, int task, boolean awarded) {

	}

	@Override
	public void showProgress(int size) {

	}

	@Override
	public void showTaskInfo(TaskInfo taskInfo) {
		bindInvitation(taskInfo.getInvitation());
		initShareQrCode();
	}

	@Override
	public void initData() {

	}

	@OnClick(R.id.ll_empty_view)
	public void onViewClicked() {
		if (View.GONE == mLoadingProgress.getVisibility()) {
			presenter.loadTaskInfo();
		}
	}
}
