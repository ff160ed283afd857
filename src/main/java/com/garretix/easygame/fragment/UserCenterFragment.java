/*
 * Shows the user's profile screen (avatar, nickname, play time, coin balance, invite code,
 * download count and unread service messages) and sends taps on to other screens. Data comes first
 * from a cached wallet and the token manager. Then each resume runs the presenter chain loadWallet
 * → loadUserInfo → showUserInfo → presenter.loadWallet → onWalletLoaded, which refreshes the
 * views. A tap that needs an account records clickedId and opens the login dialog, and onResult
 * replays that action after a successful login. Logging out resets the views to the signed-out
 * state and sends a local broadcast.
 */
package com.garretix.easygame.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.g;
import com.garretix.easygame.R;
import com.garretix.easygame.data.download.DownloadManager;
import com.garretix.easygame.activity.AboutActivity;
import com.garretix.easygame.common.LoginDialog.LoginCallback;
import com.garretix.easygame.activity.OrderActivity;
import com.garretix.easygame.activity.PlayCoinsActivity;
import com.garretix.easygame.activity.ShareEasyGameActivity;
import com.garretix.easygame.base.BaseFragment;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.bean.UserInfo;
import com.garretix.easygame.bean.event.UnreadCountEvent;
import com.garretix.easygame.bean.wallet.Wallet;
import com.garretix.easygame.presenter.PlayTimeTracker;
import com.garretix.easygame.mvp.UserInfoContract;
import com.garretix.easygame.mvp.UserInfoPresenter;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ErrorMessages;
import com.garretix.easygame.download.DownloadActivity;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.utils.EventBus;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.utils.MeiqiaCallback;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.utils.ToastUtils;
import com.garretix.easygame.widget.CenterDrawableButton;
import com.garretix.easygame.widget.ModifyNameDialog;
import com.garretix.easygame.widget.SettingTextItem;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;

public class UserCenterFragment extends BaseFragment implements LoginCallback,
        UserInfoContract.UserInfoView, SettingTextItem.ItemClickListener {

    private static final String TAG = "UserCenterFragment";
    @BindView(R.id.iv_avatar)  AppCompatImageView mIvAvatar;
    @BindView(R.id.item_about)  SettingTextItem itemAbout;
    @BindView(R.id.item_download)   SettingTextItem itemDownload;
    @BindView(R.id.item_service_num) SettingTextItem itemServiceNum;
    @BindView(R.id.item_oder)   SettingTextItem itemOrder;
    @BindView(R.id.tv_invite_summary) AppCompatTextView tvInviteSummary;
    @BindView(R.id.tv_user_name) TextView tvUserName;
    @BindView(R.id.tv_total_game_duration) TextView tvTotalGameDuration;
    @BindView(R.id.tv_coins) AppCompatTextView tvCoins;
    @BindView(R.id.tv_login_out) CenterDrawableButton itemLogout;

    /**
     * Id of the last view tapped when a login may be needed; onResult reads it to resume that
     * action once the login dialog succeeds.
     */
    private int clickedId;
    // set once the customer service page has been opened
    public static boolean serviceOpened;

    /**
     * Last wallet seen, either the cached copy read in onCreate or the one from onWalletLoaded; it
     * is handed to the coins screen on tap.
     */
    private Wallet wallet;

    /**
     * User currently drawn in the views; setUserInfo overwrites it on every call, including with
     * null on logout.
     */
    private UserInfo userInfo;

    ModifyNameDialog nameDialog;

    /**
     * Stops the avatar image from being reloaded on each resume; cleared when the avatar URL is
     * empty, on logout and when the view is destroyed, so a fresh view loads it again.
     */
    private boolean avatarLoaded;
    /**
     * Kept so click handlers and callbacks can reach the presenter; assigned when the base class
     * asks createPresenter.
     */
    UserInfoPresenter userInfoPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center;
    }


    @Override
    public BasePresenter createPresenter() {
        return createUserInfoPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the cached wallet so initView can show a balance before the network wallet
        // arrives; updateCoins returns early if the coin view is not bound yet.
        if (TokenManager.getInstance().isLogin()) {
            wallet = PreferenceUtils.getObject("wallet_info", Wallet.class);
            if (wallet!=null && wallet.mWallet!=null) {
                updateCoins(wallet.mWallet.mCoin, true);
            }
        }
    }

    public UserInfoPresenter createUserInfoPresenter() {
        userInfoPresenter = new UserInfoPresenter();
        return userInfoPresenter;
    }
    @Override
    public void initView(View view) {
        itemAbout.setItemOnClickListener(this);
        itemDownload.setItemOnClickListener(this);
        itemServiceNum.setItemOnClickListener(this);
        itemOrder.setItemOnClickListener(this);

        // The about item gets upgrade text and a tinted arrow only when a newer version is known;
        // otherwise its text is set to empty.
        String upgradeText = "";
        if (TokenManager.getInstance().hasNewVersion()) {
            upgradeText = getString(R.string.app_has_upgrade);
            itemAbout.setArrowIconColor(R.color.share_easy_game_color);
        }
        itemAbout.setText(upgradeText);

        userInfo = TokenManager.getInstance().getUserInfo();
        // Shows the cached balance now, so the coins field is not blank while the fetch started in
        // onResume is running.
        if (wallet != null && wallet.mWallet != null) {
            updateCoins(wallet.mWallet.mCoin, true);
        }
        // Invite code saved earlier; if it is absent, the summary keeps its layout text until
        // onWalletLoaded fills it.
        String inviteCode = PreferenceUtils.getString("invite_code", (String) null);
        if (!TextUtils.isEmpty(inviteCode)) {
            tvInviteSummary.setText(String.format(getString(R.string.text_user_invite_summary), inviteCode));
        }
    }

    /**
     * Plain decimal with no grouping: 12500 coins shows as 12500.
     */
    private String toCoinText(long coin) {
        return String.valueOf(coin);
    }

    private void refreshUserInfo(@Nullable UserInfo userInfo) {
        setUserInfo(userInfo, true);
    }

    /**
     * Fills every profile view from the user, or resets them to the signed-out look when the user
     * is null, then stores the user in the field.
     */
    private void setUserInfo(@Nullable UserInfo userInfo, boolean loadAvatar) {
        Log.d(TAG, "setUserInfo user " + userInfo);
        if (userInfo != null) {
            Log.d(TAG, "setUserInfo isLoadSuccessAvatar = " + avatarLoaded);
            // An empty avatar URL shows the placeholder and clears the flag, so a later non-empty
            // URL is loaded.
            if (TextUtils.isEmpty(userInfo.accountInfo.avatar)) {
                avatarLoaded = false;
                mIvAvatar.setImageResource(R.drawable.ic_notification);
            } else if (!avatarLoaded) {
                // Loads the avatar URL into the image with a one-dp white border and the
                // placeholder drawable; the flag is set as soon as the load starts.
                ImageLoader.loadWithBorder(this.getActivity(), userInfo.accountInfo.avatar,
                        R.drawable.ic_notification,
                        mIvAvatar,
                        getActivity().getResources().getDimensionPixelSize(R.dimen.dp_1),
                        ContextCompat.getColor(this.getActivity(), R.color.white),
                        null);
                avatarLoaded = true;
            }
            tvUserName.setText(userInfo.accountInfo.nickname);
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_edit_name,0);
            itemLogout.setVisibility(View.VISIBLE);
            tvTotalGameDuration.setVisibility(View.VISIBLE);
            // Play time in hours, cut down to one decimal: 5580 seconds is 1.55 hours and shows as
            // 1.5, not 1.6.
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(1);
            df.setRoundingMode(RoundingMode.FLOOR);
            tvTotalGameDuration.setText(String.format(getString(R.string.total_game_duration2),
                    df.format(PlayTimeTracker.INSTANCE.getTotalSeconds()/3600f)));
        } else {
            // Signed-out look: placeholder avatar, no edit icon, logout and play time hidden,
            // coins zero and a sign-in prompt in the invite summary.
            avatarLoaded = false;
            mIvAvatar.setImageResource(R.drawable.ic_notification);
            tvUserName.setText(R.string.text_not_login);
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            itemLogout.setVisibility(View.GONE);
            tvTotalGameDuration.setVisibility(View.GONE);
            setCoins(0);
            tvInviteSummary.setText(String.format(getString(R.string.text_user_invite_summary), getString(R.string.text_tip_please_login)));
        }
        this.userInfo = userInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws from the stored user and, when signed in, starts a fresh fetch of
        // user and wallet.
        if (!TokenManager.getInstance().isLogin()) {
            refreshUserInfo(null);
        } else {
            refreshUserInfo(userInfo);
            loadWallet();
        }

        // The long task count is cast to int for the %d format.
        int downloadingCount = (int) DownloadManager.getInstance(getActivity().getApplicationContext()).getTaskCount();
        // A count of zero clears the item's text.
        if (downloadingCount > 0) {
            itemDownload.setText(String.format("%d个下载任务", downloadingCount));
        } else {
            itemDownload.setText("");
        }
    }

    /**
     * Public so other code can push the unread count. It returns if the view is unbound or the
     * fragment is detached, because getString needs a context. A count of 3 shows the formatted
     * new-message text with a red dot; zero or less clears the text and passes icon resource 0.
     */
    public void updateServiceNum(int unreadCount) {
        if (itemServiceNum == null || !isAdded()) return;
        String serviceNumTip = "";
        int reDotRes = 0;
        if (unreadCount > 0) {
            serviceNumTip = String.format(getString(R.string.has_new_message), unreadCount);
            reDotRes = R.drawable.ic_red_dot2;
        }
        itemServiceNum.setText(serviceNumTip);
        itemServiceNum.setIcon(reDotRes, 0);
    }

    /**
     * Starts the fetch chain by requesting user info; showUserInfo then asks the presenter for the
     * wallet, which ends in onWalletLoaded. Does nothing while signed out.
     */
    public void loadWallet() {
        if (!TokenManager.getInstance().isLogin()) {
            return;
        }
        userInfoPresenter.loadUserInfo();
    }


    @OnClick({R.id.tv_user_name, R.id.invite_container, R.id.play_coins_container,
            R.id.iv_avatar})
    public void click(View v) {
        // The id is stored before the login check so onResult can replay the tap; only the invite
        // and coins taps are replayed, not a name or avatar tap.
        clickedId = v.getId();
        if (!TokenManager.getInstance().isLogin()) {
            DialogUtil.showLoginDialog(this);
            return;
        }

        // Once signed in, an avatar tap reaches the default branch and does nothing.
        switch (clickedId) {
            case R.id.tv_user_name:
                showModifyNameDialog(getActivity());
                break;
            case R.id.invite_container:
                ShareEasyGameActivity.Companion.start(activity, "user-center");
                break;
            case R.id.play_coins_container:
                // The coins screen gets the current wallet, which is the cached copy or null if
                // none has loaded yet.
                Bundle bundle = new Bundle();
                bundle.putParcelable("wallet",wallet);
                PlayCoinsActivity.start2(getActivity(), bundle);
                break;
            default:
                break;
        }

    }

    /**
     * Builds the dialog once and reuses it; onDestroy clears it, so a new one is built next time.
     * The confirmed name goes to the presenter, whose result arrives in showNickname.
     */
    private void showModifyNameDialog(Context context) {
        if (nameDialog == null) {
            Logger.debug(TAG, "edit dialog is null");
            nameDialog = new ModifyNameDialog(getActivity(), new ModifyNameDialog.OnNameConfirmListener() {
                @Override
                public void onConfirm(String name) {
                    userInfoPresenter.updateNickname(name);
                }
            });
        }
        // A second tap leaves an already open dialog as it is.
        if (!nameDialog.isShowing()) {
            nameDialog.show();
        }
    }

    /**
     * Handles taps on the setting items; only the order item needs a login, and it records its id
     * for onResult the same way click does.
     */
    @Override
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.item_about:
                this.startActivity(new Intent(this.getActivity(), AboutActivity.class));
                break;
            case R.id.item_download:
                DownloadActivity.start(getActivity(), null);
                break;
            case R.id.item_service_num:
                // Opens the chat with no preset message.
                openCustomerService(getActivity(), "");
                StatsUtils.onSingleEvent(getActivity(), "click_cus_ser_me");
                break;
            case R.id.item_oder:
                clickedId = v.getId();
                if (!TokenManager.getInstance().isLogin()) {
                    DialogUtil.showLoginDialog(this);
                    return;
                }
                OrderActivity.Companion.start(activity, null);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_login_out)
    public void loginOut(View v) {
        // Acts only when signed in; setUserInfo also hides the button when signed out.
        if (TokenManager.getInstance().isLogin()) {
            final FragmentManager manager = getActivity().getSupportFragmentManager();
            final TipDialog tipDialog = DialogUtil.createTipDialog(R.drawable.ic_dialog_warnning,
                    "退出将影响部分功能使用", null, "退出",
                    "取消");

            // Confirm signs out, resets the views to the signed-out look and broadcasts the
            // sign-out action locally so other screens can react; cancel only closes the dialog.
            tipDialog.setClickListener(new TipDialog.ButtonClickListener() {
                @Override
                public void onConfirm() {
                    //退出登录
                    TokenManager.getInstance().logout();
                    refreshUserInfo(null);
                    tipDialog.dismiss();
                    //通知其他页面已退出登录
                    LocalBroadcastManager.getInstance(UserCenterFragment.this.getActivity().getApplicationContext()).sendBroadcast(new Intent("com.garretix.easygame.LOGIN_OUT"));
                }

                @Override
                public void onCancel() {
                    tipDialog.dismiss();
                }
            });
            tipDialog.show(manager, "exit");
        }
    }

    @Override
    public void onResult(boolean success, Token token) {
        if (success) {
            loadWallet();
            switch (clickedId) {
                case R.id.invite_container:
                    ShareEasyGameActivity.Companion.start(activity, "user-center");
                    break;
                case R.id.play_coins_container:
                    PlayCoinsActivity.start2(getActivity(), null);
                    break;
                case R.id.item_oder:
                    OrderActivity.Companion.start(activity, null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showUserInfo(UserInfo user) {
        Logger.debug(TAG, "user " + user);
        setUserInfo(user, userInfo==null);
        userInfoPresenter.loadWallet();
    }

    /**
     * Static so other screens can open customer service too. Builds the chat intent with an
     * optional preset message and any known user fields, starts it, posts an unread count of zero
     * on the event bus and sets serviceOpened.
     */
    public static void openCustomerService(Context context, String tip) {
        g.a = false;
        MQConfig.setActivityLifecycleCallback(new MeiqiaCallback());
        com.meiqia.meiqiasdk.util.MQIntentBuilder clientInfo = new com.meiqia.meiqiasdk.util.MQIntentBuilder(context);
        if (!TextUtils.isEmpty(tip)) {
            clientInfo.setPreSendTextMessage(tip);
        }
        HashMap<String, String> clientEntityMap = buildClientInfo();
        Log.d(TAG, "onItemClick: clientInfo = " + clientEntityMap.toString());
        // An empty map, as when no user id, service id or phone is known, is not attached at all.
        if (clientEntityMap.size() > 0) {
            clientInfo.setClientInfo(clientEntityMap);
        }
        context.startActivity(clientInfo.build());
        EventBus.getInstance().post(new UnreadCountEvent(0));
        serviceOpened = true;
    }

    /**
     * Adds only non-empty values, with the service id upper-cased: user id 42, an empty phone and
     * service id ab1 give {userId=42, serviceId=AB1}.
     */
    private static HashMap<String,String> buildClientInfo() {
        HashMap<String, String> clientEntityMap  = new HashMap<>();
        String tokenId = TokenManager.getInstance().getUserId();
        String tel = TokenManager.getInstance().getPhone();
        String code = TokenManager.getInstance().getServiceId().toUpperCase();
        if (!TextUtils.isEmpty(tokenId)) {
            clientEntityMap.put("userId", tokenId);
        }
        if (!TextUtils.isEmpty(code)) {
            clientEntityMap.put("serviceId", code);
        }
        if (!TextUtils.isEmpty(tel)) {
            clientEntityMap.put("tel", tel);
        }
        return clientEntityMap;
    }

    @Override
    public void showNickname(String name) {
        // Runs after the presenter saves the new nickname; the name is also written to
        // TokenManager so other screens read the new value.
        ToastUtils.showToast("修改成功");
        tvUserName.setText(name);
        TokenManager.getInstance().setNickname(name);
    }

    @Override
    public void onWalletLoaded(Wallet wallet) {
        PlayCoinsActivity.needsRefresh = false;

        this.wallet = wallet;
        setCoins(wallet.mWallet.mCoin);
        TokenManager.getInstance().setInviteCode(this.wallet.inviteCode);
        tvInviteSummary.setText(String.format(getString(R.string.text_user_invite_summary), this.wallet.inviteCode));
    }

    private void setCoins(int coins) {
        updateCoins(coins,false);
    }
    /**
     * isCache only marks the log line; the text and the fixed 20sp size are set the same either
     * way. Returns early while the coin view is unbound.
     */
    private void updateCoins(int coins, boolean isCache) {
        if (tvCoins==null) {
            return ;
        }
        Log.d(TAG, "updateCoins: isCache = " + isCache + "-- coins = " + coins);
        tvCoins.setText(toCoinText(coins));
        int textSize = 20;
        tvCoins.setTextSize(textSize);
    }

    @Override
    public void handleEvent(int configCode, Object... arg) {
        super.handleEvent(configCode, arg);
        if (configCode == 602) {
            Toast.makeText(getActivity(), ErrorMessages.getErrorMessage(configCode), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (nameDialog!= null) {
            nameDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        avatarLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nameDialog!= null) {
            nameDialog.dismiss();
            nameDialog = null;
        }
    }
}
