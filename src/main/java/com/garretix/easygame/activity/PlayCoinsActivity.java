/*
 * Runs the coin-center screen: it shows the wallet's cash balance and coin total, lists weekly
 * tasks first from a cached copy and then from the presenter, and turns header clicks into the
 * lottery, invitation, withdrawal, history and rules screens. The CoinsPresenter made in
 * createPresenter loads the data and answers through View2 callbacks such as showWallet,
 * showTaskInfo, onTaskChecked and onPickSuccess. These callbacks update the wallet field, the task
 * adapter and the header views. Withdrawal runs as a chain: if WeChat is not bound, a tip dialog
 * opens; its confirm starts WeChat authorization; onAuthCodeReceived sends the code to the
 * presenter; and onWeChatBindSuccess reopens the withdrawal dialog.
 */
package com.garretix.easygame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.TaskAdapter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.bus.DiscoverRedIconDismissEvent;
import com.garretix.easygame.bean.wallet.Invitation;
import com.garretix.easygame.bean.wallet.TaskInfo;
import com.garretix.easygame.bean.wallet.Wallet;
import com.garretix.easygame.bean.wallet.WalletTransaction;
import com.garretix.easygame.bean.wallet.WeChatBindResult;
import com.garretix.easygame.bean.wallet.WeeklyTask;
import com.garretix.easygame.presenter.CoinsPresenter;
import com.garretix.easygame.presenter.PlayCoinsContract;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.share.ShareManager;
import com.garretix.easygame.share.ShareConfig;
import com.garretix.easygame.share.SharePlatform;
import com.garretix.easygame.share.listener.ShareListener;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.utils.EventBus;
import com.garretix.easygame.utils.ClipboardUtils;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.easygame.widget.PickBalanceDialog;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.util.ClipboardUtil;
import com.robinhood.ticker.TickerView;

import java.util.List;
import java.util.Map;

/**
 * 玩币中心页面
 */
public class PlayCoinsActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemChildClickListener,
        PlayCoinsContract.View2,
        ShareListener {

    private static final String LOG_TAG = "PlayCoinsActivity";

    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.tv_balance_total)
    TextView tvBalanceTotal;
    @BindView(R.id.tv_pick_cash)
    TextView tvPickCash;
    @BindView(R.id.rv_list)
    RecyclerView rvTaskList;
    @BindView(R.id.tv_transaction_detail)
    AppCompatTextView tvTransactionDetail;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_award)
    AppCompatTextView tvAward;
    @BindView(R.id.btn_change)
    Button btnChange;
    @BindView(R.id.header_bottom_card)
    View headerBottomContainer;
    @BindView(R.id.ticker_coins_total)
    TickerView mTickerCoinsTotal;

    /**
     * Static, so its value outlives any one instance; it starts true, showWallet clears it, and
     * onResume reloads the wallet while it is true or while no wallet is held.
     */
    public static boolean needsRefresh = true;
    private CoinsPresenter presenter;
    /**
     * Last wallet received from the launch extras or the presenter; it stays null until one
     * arrives.
     */
    private Wallet wallet;
    /**
     * Label inside the list header that initHeader inflates, so it is looked up by hand rather
     * than bound.
     */
    TextView taskResetTime;
    /**
     * Records which colour scheme updateToolbarColors last applied, so it restyles only when the
     * threshold is crossed; starts false.
     */
    private boolean toolbarCollapsed;
    private TaskAdapter taskAdapter;
    /**
     * Built lazily by showPickBalanceDialog and then reused; dismissed and dropped in onDestroy.
     */
    private PickBalanceDialog pickDialog;
    /**
     * Invitation from the latest task info, passed on to InviteActivity; null until showTaskInfo
     * runs.
     */
    private Invitation invitation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_coins;
    }

    @Override
    public BasePresenter createPresenter() {
        // Also stores the presenter in the field, so the activity can call its load methods
        // directly.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.clearLightStatusBar(this);
        // 展示本地缓存任务
        TaskInfo taskInfo = PreferenceUtils.getObject("task_info", TaskInfo.class);
        // showTaskInfo fills taskAdapter, which initData creates, so this depends on initData
        // having already run inside super.onCreate; the cached copy lets tasks appear before any
        // load.
        if (taskInfo != null) {
            showTaskInfo(taskInfo);
        }
        //埋点
        StatsUtils.onSingleEvent(this, "enter_coin");
        // Posts a DiscoverRedIconDismissEvent carrying true each time this screen is created.
        EventBus.getInstance().post(new DiscoverRedIconDismissEvent(true));
    }

    public CoinsPresenter newPresenter() {
        presenter = new CoinsPresenter();
        return presenter;
    }

    @Override
    public void initData() {
        // 基础信息
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTaskList.setLayoutManager(layoutManager);
        rvTaskList.addItemDecoration(DividerFactory.createLineDivider(this));
        // The adapter must exist before initHeader, which attaches the task header to it and reads
        // its data; null data means it starts empty.
        taskAdapter = new TaskAdapter(null);
        taskAdapter.bindToRecyclerView(rvTaskList);
        taskAdapter.setOnItemChildClickListener(this);
        // 初始化头部
        initHeader();
        // Digits roll upward on each change of the coin total.
        mTickerCoinsTotal.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
        // 接收钱包
        if (getIntent().getExtras() != null) {
            // The wallet extra is optional; without it, renderWallet returns at once and the total
            // waits for the loadWallet call in onResume.
            wallet = getIntent().getExtras().getParcelable("wallet");
        }
        // true makes the ticker roll up from a row of zeros to the coin total; see renderWallet.
        renderWallet(wallet, true);
        // 任务详情
        presenter.loadTaskInfo();

        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        setSupportActionBar(toolbar);
        ColorStateList colorDark = ContextCompat.getColorStateList(this, R.color.dark_text_color);
        ColorStateList colorLight = ContextCompat.getColorStateList(this, R.color.gray_border_color);
        // Called on every offset change of the app bar; the two colours are resolved once above
        // and reused on each call.
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {
            updateToolbarColors(colorDark, colorLight, appBarLayout, i);
        });
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private void updateToolbarColors(ColorStateList colorDark, ColorStateList colorLight,
                                     AppBarLayout appBarLayout, int i) {
        // i is the app bar offset: 0 when fully expanded, down to minus getTotalScrollRange when
        // fully collapsed, so max runs from 1.0 down to near 0. With a range of 200, i = -117
        // gives -117/201 + 1 ≈ 0.418, which is below 0.42, so the dark title, light status bar and
        // title text appear; i = -116 gives ≈ 0.423, so the white scheme with an empty title
        // stays. The +1.0 keeps the division defined when the range is 0.
        double offset = i;
        double total = appBarLayout.getTotalScrollRange() + 1.0;
        double max = offset / total + 1.0;
        if (max < 0.42) {
            // Each branch acts only when toolbarCollapsed shows the other scheme is active, so the
            // views are restyled once per crossing rather than on every offset.
            if (toolbarCollapsed) {
                setTitleColor(getResources().getColor(R.color.dark_text_color));
                StatusBarUtils.setLightStatusBar(this);
                tvTransactionDetail.setBackgroundResource(R.drawable.btn_border_dark);
                tvTransactionDetail.setTextColor(colorDark);
                setTitleRes(R.string.title_play_coins);
                toolbarCollapsed = false;
            }
        } else {
            if (!toolbarCollapsed) {
                setTitleColor(getResources().getColor(R.color.white));
                StatusBarUtils.clearLightStatusBar(this);
                tvTransactionDetail.setBackgroundResource(R.drawable.gray_border_btn_bg);
                tvTransactionDetail.setTextColor(colorLight);
                toolbarCollapsed = true;
                setTitleText("");
            }
        }
    }

    /**
     * 刷新钱包
     *
     * @param w 钱包信息
     */
    private void updateWallet(Wallet w) {
        // false skips the roll-from-zeros start, so a reload animates from the shown total to the
        // new one.
        renderWallet(w, false);
    }

    private void renderWallet(Wallet w, boolean smoothing) {
        // Nothing is shown until a wallet with its mWallet is present.
        if (w == null || w.mWallet == null) {
            return;
        }
        // mBalance is held in hundredths and divided by 100.0 before formatting, so 1234 is passed
        // to text_wallet_cash as 12.34.
        String str = String.format(getString(R.string.text_wallet_cash), w.mWallet.mBalance / 100.0);
        tvBalanceTotal.setText(ClipboardUtils.formatText(str, true, true));
        int coin = w.mWallet.mCoin;
        if (smoothing) {
            // 滚动效果，增加初始值
            // 根据coin 的位数生成一个滚动动画的起始位
            long initVal = (long) Math.pow(10, String.valueOf(Math.abs(coin)).length());
            initVal = initVal - 1;
            String initStr = String.valueOf(initVal);
            initStr = initStr.replaceAll("9", "0");
            mTickerCoinsTotal.setText(initStr, false);
            Log.d(LOG_TAG, "setBalance: value = " + initStr);
        }
        mTickerCoinsTotal.setText(String.valueOf(coin));
    }

    private void initHeader() {
        // Inflated against rvTaskList with attachToRoot false, so the adapter adds it as the
        // header instead of the list.
        View taskHeader = getLayoutInflater().inflate(R.layout.rv_task_header, rvTaskList, false);
        taskResetTime = taskHeader.findViewById(R.id.tv_task_reset_time);
        taskAdapter.setHeaderView(taskHeader);

        // With an empty adapter at this point, this changes nothing.
        refreshResetTime();
    }

    private void refreshResetTime() {
        // 全部任务完成
        final List<WeeklyTask> data = taskAdapter.getData();
        // A null or empty list leaves the label as it is, and one unchecked task returns early;
        // the reset-time text is shown only when every task is checked. Nothing here hides the
        // label again.
        if (data != null && data.size() > 0) {
            for (WeeklyTask task : data) {
                if (!task.isCheck()) {
                    return;
                }
            }
            taskResetTime.setText(R.string.text_task_reset_time);
            taskResetTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 静默更新数据
        if (needsRefresh || wallet == null) {
            // Runs on the first resume, because needsRefresh starts true, and whenever no wallet
            // is held; showWallet then clears the flag, so later resumes skip the reload.
            presenter.loadWallet();
        }
    }

    /**
     * Debounced click listeners attached in PlayCoinsActivity_ViewBinding route all five views
     * here.
     */
    @OnClick({R.id.btn_change, R.id.header_bottom_card, R.id.tv_pick_cash, R.id.tv_transaction_detail,
            R.id.tv_rule})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                // The checks run in order: network, then coin status 1, then token state; a
                // failing network or status check shows a toast and stops.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ClipboardUtil.showToast(R.string.empty_not_network_tip);
                    return;
                }
                if (wallet != null && wallet.mWallet != null && wallet.mWallet.mStatus == 1) {
                    ClipboardUtil.showToast(R.string.toast_coin_status_error);
                    return;
                }
                if (TokenManager.getInstance().isTokenExpired()) {
                    Logger.debug(LOG_TAG, "token near expire");
                    // An expired token is refreshed on a new thread, off the main thread, and the
                    // lottery opens only after refreshToken returns.
                    new Thread(PlayCoinsActivity.this::openLotteryAfterRefresh).start();
                } else {
                    Intent intent = new Intent(this, LotteryActivity.class);
                    // The coin extra falls back to 0 when no wallet has loaded yet.
                    intent.putExtra("coin", wallet != null && wallet.mWallet != null
                            ? wallet.mWallet.mCoin : 0);
                    startActivity(intent);
                }
                break;
            case R.id.header_bottom_card:
                Intent intent = new Intent(this, InviteActivity.class);
                // invitation may still be null here if no task info has arrived.
                intent.putExtra("invite_info", invitation);
                startActivity(intent);
                break;
            case R.id.tv_pick_cash:
                // Status 2 blocks withdrawal, while status 1 above blocks the lottery.
                if (wallet != null && wallet.mWallet != null && wallet.mWallet.mStatus == 2) {
                    ClipboardUtil.showToast(R.string.toast_balance_status_error);
                    return;
                }
                // With WeChat unbound, a tip dialog offers binding; withdrawal continues only
                // through onAuthCodeReceived and onWeChatBindSuccess.
                if (!TokenManager.getInstance().isWeChatBound()) {
                    FragmentManager manager = getSupportFragmentManager();
                    TipDialog dialog = DialogUtil.createTipDialog(R.drawable.ic_dialog_bind_wechat,
                            null,
                            "绑定微信后才能申请提现",
                            "绑定微信", "取消",
                            true);
                    dialog.setClickListener(new TipDialog.ButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            // 调微信授权
                            ShareConfig.setWeixinAppId("YOUR_WECHAT_APP_ID");
                            ShareConfig.setSinaAppKey("YOUR_WEIBO_APP_KEY");
                            ShareConfig.setQqAppId("YOUR_QQ_APP_ID");
                            // The ShareConfig IDs are set on each confirm before authorize;
                            // passing this activity as the listener routes the result to
                            // onAuthCodeReceived.
                            ShareManager.getInstance(getApplicationContext())
                                    .authorize(PlayCoinsActivity.this, SharePlatform.WEIXIN, PlayCoinsActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show(manager, "bind");
                    return;
                }
                // Already bound, so the withdrawal dialog opens directly.
                showPickBalanceDialog(this);

                break;
            case R.id.tv_transaction_detail: {
                // Reuses the intent variable declared in the header_bottom_card case, since all
                // cases of a switch share one scope; with no pos extra, the history screen opens
                // on page 0.
                intent = new Intent(PlayCoinsActivity.this, WalletTransactionActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_rule:
                // Opens the rules page in the in-app web view.
                WebViewActivity.start(this, "https://app.example/invitation/activities_rules.html");
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the worker thread started in click, so refreshToken does its work off the main
     * thread before the lottery screen starts with the coin count.
     */
    private void openLotteryAfterRefresh() {
        TokenManager.getInstance().refreshToken();
        Intent intent = new Intent(PlayCoinsActivity.this, LotteryActivity.class);
        intent.putExtra("coin", wallet != null && wallet.mWallet != null
                ? wallet.mWallet.mCoin : 0);
        startActivity(intent);
    }


    //获得提现金额弹窗
    private void showPickBalanceDialog(Context context) {
        // The dialog opens only once a wallet with its mWallet has been loaded.
        if (wallet == null || wallet.mWallet == null) {
            return;
        }
        // The dialog and its limits are built only once; later wallet loads change only the
        // remaining balance set below.
        if (pickDialog == null) {
            Logger.debug(LOG_TAG, "edit dialog is null");
            pickDialog = new PickBalanceDialog(context, new PickBalanceDialog.OnBalancePickedListener() {
                @Override
                public void onBalancePicked(double balance) {
                    presenter.pickBalance(balance);
                }
            });
            // wallet was checked above, so only mWithdraw can be missing; without it, the limits
            // default to 1 and 100.
            if (wallet != null && wallet.mWithdraw != null) {
                // Limits arrive in hundredths. Max 50000 gives 500, and 12345 gives 123 by integer
                // division; a max under 100 falls back to 100. Min 150 gives 1.5, and a min under
                // 100 gives 1.
                int maxAmount = wallet.mWithdraw.max < 100 ? 100 : wallet.mWithdraw.max / 100;
                pickDialog.setMaxAmount(maxAmount);
                double minAmount = wallet.mWithdraw.min < 100 ? 1 : wallet.mWithdraw.min / 100.0;
                pickDialog.setMinAmount(minAmount);
            } else {
                pickDialog.setMaxAmount(100);
                pickDialog.setMinAmount(1.0);
            }
        }
        // A dialog already showing is left alone; otherwise the remaining balance is refreshed
        // from the wallet, divided by 100.0, before the dialog shows.
        if (!pickDialog.isShowing()) {
            pickDialog.setRemainBalance(wallet.mWallet.mBalance / 100.0);
            pickDialog.show();
        }
    }

    @Override
    public void showTaskInfo(TaskInfo taskInfo) {
        invitation = taskInfo.getInvitation();
        taskAdapter.setNewData(taskInfo.getTaskList());
        // Recomputed after each new list, because the reset-time label depends on every task being
        // checked.
        refreshResetTime();
        tvAward.setText(invitation.getMaxAward() + "玩币");
    }

    @Override
    public void showWallet(Wallet wallet) {
        // Stored first, so click handlers and the withdrawal dialog read the new wallet.
        this.wallet = wallet;
        updateWallet(wallet);
        needsRefresh = false;
    }

    @Override
    public void onTaskChecked(String taskId, int position, boolean isFinished) {
        // 签到成功，需要刷新钱包
        presenter.loadWallet();
        // 领取成功改变任务状态
        final WeeklyTask task = taskAdapter.getItem(position);
        // position is the data index, so getItem finds the task; check and finish both take
        // isFinished.
        if (task != null) {
            task.setCheck(isFinished);
            task.setFinish(isFinished);
            // The +1 turns the data index into the adapter position, which counts the single
            // header view added in initHeader.
            taskAdapter.notifyItemChanged(position + 1);
            // 埋点
            StatsUtils.onEventWithValue(this, "get_task_award", task.getName());
        }
        // Runs even when no item was found, in case the list is now fully checked.
        refreshResetTime();
    }

    @Override
    public void onTransactionItemClick(WalletTransaction walletTransaction, int pos) {

    }

    @Override
    public void onPickSuccess(int balance) {
        ClipboardUtil.showTip(R.string.toast_pick_success);
        // balance arrives in hundredths and overwrites the held wallet's balance; the label is
        // rewritten directly rather than through a reload.
        wallet.mWallet.mBalance = balance;
        String str = String.format(getString(R.string.text_wallet_cash), balance / 100.0);
        tvBalanceTotal.setText(ClipboardUtils.formatText(str, true, true));
    }

    @Override
    public void onShareStart(SharePlatform platform) {

    }

    @Override
    public void onShareError(SharePlatform platform, String errMsg) {

    }

    @Override
    public void onWeChatBindSuccess(WeChatBindResult result) {
        // Recording the binding lets the next tv_pick_cash click skip the tip dialog; the
        // withdrawal dialog then opens at once.
        TokenManager.getInstance().setWeChatBound(true);
        TokenManager.getInstance().setWeChatNickname(result.wechatNickname);
        ClipboardUtil.showToast("绑定成功");
        showPickBalanceDialog(this);
    }

    @Override
    public void handleEvent(int code, Object... args) {
        super.handleEvent(code, args);
        // After the base handling, the text of the first argument, if there is one, is shown as a
        // tip; any further arguments are ignored.
        if (args != null && args.length > 0) {
            String tip = args[0].toString();
            ClipboardUtil.showTip(tip);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Any hideLoading call also closes the withdrawal dialog if it has been built.
        if (pickDialog != null) {
            pickDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing first keeps no dialog window attached to the destroyed activity; clearing the
        // field lets the dialog be rebuilt.
        if (pickDialog != null) {
            pickDialog.dismiss();
            pickDialog = null;
        }
    }

    /**
     * The given extras, such as a "wallet" Parcelable, are copied into the launch intent, where
     * initData reads them; null args starts the screen with no extras.
     */
    public static void start2(Context context, Bundle args) {
        Intent intent = new Intent(context, PlayCoinsActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        context.startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Log.d(LOG_TAG, "pos: " + position);
        // The cast relies on every item of taskAdapter being a WeeklyTask, as its getData list is
        // typed.
        final WeeklyTask task = (WeeklyTask) adapter.getItem(position);
        // An unfinished task sends the user to MainActivity; a finished but unchecked task
        // requests its award; a checked task does nothing.
        if (!task.isFinish()) {
            MainActivity.start(this, null);
        } else if (!task.isCheck()) {
            presenter.receiveTaskAward(task.getId(), position);
        }
    }

    @Override
    public void onAuthCodeReceived(SharePlatform platform, Map<String, String> extraData) {
        // The authorization code from the "code" entry is handed to the presenter to bind WeChat.
        presenter.bindWeChat(extraData.get("code"));
    }

}
