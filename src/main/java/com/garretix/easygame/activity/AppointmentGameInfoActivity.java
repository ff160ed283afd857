/*
 * Shows one bookable game: a zooming header image, three info rows, a book/cancel button and a
 * share menu, with a toolbar that fades from transparent to white as the list scrolls. The
 * presenter loads the game detail. showGameDetail then either forwards to the video player or
 * binds the cached GameItem into the views, and onLoadFinished adds the header once rows exist.
 * Booking goes through toggleAppointment, which asks for login first when needed, and the result
 * arrives in onData, which refreshes the button and rows. On finishing, a changed booking state is
 * posted on the event bus as an AppointmentStatusEvent.
 */
package com.garretix.easygame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.AppointmentInfoAdapter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.AppointmentItem;
import com.garretix.easygame.bean.GameDetail;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.bean.event.AppointmentStatusEvent;
import com.garretix.easygame.bean.action.GameIdEvent;
import com.garretix.easygame.net.ErrorMessages;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.LoginDialog.LoginCallback;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.presenter.AppointmentContract;
import com.garretix.easygame.presenter.CloudSyncTask;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.utils.EventBus;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.utils.ShareUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.widget.CanZoomRecyclerView;
import com.garretix.easygame.widget.DoubleStatusButton;
import com.garretix.easygame.widget.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentGameInfoActivity extends BaseActivity implements LoginCallback, AppointmentContract.AppointmentView {


    @BindView(R.id.rv_list)

    CanZoomRecyclerView mRvList;
    @BindView(R.id.iv_background)

    AppCompatImageView mBackgroundView;
    @BindView(R.id.toolbar)

    Toolbar toolbar;
    @BindView(R.id.app_bar)

    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar_layout)

    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.suspension_view)

    View mSuspensionView;
    @BindView(R.id.iv_icon)

    AppCompatImageView mIvIcon;
    @BindView(R.id.tv_name)

    AppCompatTextView mTvName;
    @BindView(R.id.tv_factory)

    AppCompatTextView mTvFactory;
    @BindView(R.id.btn_appointment)

    DoubleStatusButton mBtnAppointment;

    private LinearLayoutManager layoutManager;
    private CloudSyncTask presenter;

    private String gameId;

    private String title;

    private List<AppointmentItem> items;

    private AppointmentInfoAdapter adapter;
    private AppCompatImageView headerView;


    /**
     * Pixel size of dp_180. Half of it is the scroll distance over which the toolbar goes from
     * clear to opaque.
     */
    private int headerHeight;
    /**
     * Running sum of vertical scroll deltas, not read back from the list. It is reset to 0 when
     * the first row is fully visible again.
     */
    private int scrollOffset;
    /**
     * True once alpha reaches 255. It lets onScrolled skip the colour work while the list is
     * scrolled past half the header.
     */
    private boolean toolbarOpaque;
    private MenuItem shareMenuItem;
    /**
     * Set by a successful login so that the next showGameDetail takes the booking branch instead
     * of rebinding.
     */
    private boolean needsRefresh;

    /**
     * Starts true, so startPostponedTransition does nothing unless initData postponed the enter
     * transition. After that it keeps the transition from being started twice.
     */
    private boolean transitionStarted = true;
    /**
     * Booking state passed in at launch. onPause compares the final cached state with it.
     */
    private int oldDeltaStatus;

    /**
     * Video games open the video player at the item id instead of this screen.
     */
    public static void open(Context context, GameItem gameItem) {
        if (gameItem.isVideo()) {
            Intent intent = new Intent(context, PlayVideoActivity.class);
            intent.putExtra("key", gameItem.item_id);
            intent.putExtra("position", -1);
            intent.putExtra("page", "appointment");
            context.startActivity(intent);
        } else {
            launch(context, gameItem.item_id, gameItem.name, gameItem.appointState);
        }
    }

    /**
     * These extras are read back in initData and onNewIntent, where a missing oldDeltaStatus
     * defaults to 3.
     */
    public static void launch(Context context, String id, String title, int oldDeltaStatus) {
        Intent intent = new Intent(context, AppointmentGameInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("oldDeltaStatus", oldDeltaStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.clearLightStatusBar(this);
        loadGameInfo();
        toolbar.setNavigationOnClickListener((view) -> onBackPressed());
        // Both title colours are 0, fully transparent, so the collapsing layout never shows its
        // own title text.
        toolbarLayout.setExpandedTitleColor(0);
        toolbarLayout.setCollapsedTitleTextColor(0);
    }

    private void loadGameInfo() {
        presenter.loadGameDetail(gameId);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new extras and clears items, so showGameDetail does a full
        // bind rather than refreshing the old game's rows.
        this.gameId = intent.getStringExtra("id");
        this.title = intent.getStringExtra("title");
        this.oldDeltaStatus = intent.getIntExtra("oldDeltaStatus", 3);
        this.items = null;
        loadGameInfo();
        mRvList.scrollToPosition(0);
    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Keeps a typed reference for the loadGameDetail and appoint calls.
     */
    public CloudSyncTask buildPresenter() {
        this.presenter = new CloudSyncTask();
        return presenter;
    }

    @Override
    public void initData() {
        StatusBarUtils.initStatusBar(this);
        gameId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        oldDeltaStatus = getIntent().getIntExtra("oldDeltaStatus", 3);
        layoutManager = new LinearLayoutManager(this);
        mRvList.setLayoutManager(layoutManager);
        mRvList.setVerticalScrollBarEnabled(true);
        // The adapter starts with no data; rows arrive through setNewData in bindGameInfo.
        adapter = new AppointmentInfoAdapter(null);
        adapter.bindToRecyclerView(mRvList);
        headerView = (AppCompatImageView) LayoutInflater.from(this).inflate(R.layout.layout_header_zoom_view, null);
        // Header and background share the transition name single_subject_image, so either can take
        // part in the shared-element transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerView.setTransitionName("single_subject_image");
            mBackgroundView.setTransitionName("single_subject_image");
        }
        adapter.setOnItemChildClickListener((adapter, view, position) ->

        {
            onChildClick(adapter, view, position);
        });
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.dp_180);
        setSupportActionBar(toolbar);
        setTitleColor(Color.argb(0, 0, 0, 0));
        setBackColor(getResources().getColor(R.color.white));
        setupScrollListener();
        adapter.setEmptyView(R.layout.empty_view, mRvList);
        // The enter transition is postponed only when online on Lollipop or later. It starts after
        // 300 ms, or 50 ms after the header's first pre-draw, whichever runs first;
        // transitionStarted turns the later call into a no-op.
        if (NetworkUtils.isNetworkAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportPostponeEnterTransition();
            scheduleEnterTransition(300);
            waitForPreDraw(headerView);
            transitionStarted = false;
        }
    }

    /**
     * Only the row's own booking button is handled; other child clicks are ignored.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        GameItem gameItem = this.adapter.getItem(position).gameItem;
        if (view.getId() == R.id.btn_appointment) {
            toggleAppointment(gameItem);
        }
    }

    private void setupScrollListener() {
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops inside the header, snap back to the top or to half the header height
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example with headerHeight 450: the thresholds are 100 and 280. An offset of
                    // 80 scrolls back by 80 to the top, an offset of 200 scrolls forward by 225 -
                    // 200 + 55 = 80 to stop at 280, and offsets above 280 stay put.
                    if (scrollOffset > 0) {
                        if (scrollOffset < (headerHeight / 4.5f)) {
                            recyclerView.smoothScrollBy(0, -scrollOffset);
                        } else if (scrollOffset <= headerHeight / 2 + 55) {
                            recyclerView.smoothScrollBy(0, headerHeight / 2 - scrollOffset + 55);
                        }
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int maxScroll = headerHeight / 2;
                int alpha;
                // Runs before the early return, so the background image follows the header on
                // every scroll.
                updateBackgroundVisibility();
                scrollOffset += dy;
                // Past half the header with the toolbar already opaque, nothing visual changes, so
                // the rest is skipped.
                if (scrollOffset > maxScroll && toolbarOpaque) {
                    return;
                }
                // Fade the toolbar in while the header scrolls away
                alpha = scrollOffset * 255 / maxScroll;
                // If the first row is fully in view, the list is at its top, so a nonzero offset
                // there is drift in the summed deltas and is cleared.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == 0 && alpha != 0) {
                    alpha = 0;
                    scrollOffset = 0;
                }
                // Example with maxScroll 225: an offset of 112 gives 112 * 255 / 225 = 126 in
                // integer maths. That is just above 125, so setLightStatusBar and dark_text_color
                // are used. An offset of 300 gives 340, which is clamped to 255.
                if (alpha > 255) {
                    alpha = 255;
                }
                toolbarOpaque = 255 == alpha;
                int color = Color.argb(alpha, 255, 255, 255);
                int statusColor = Color.argb(alpha, 52, 64, 75);
                setTitleColor(statusColor);
                // The share icon is retinted with the same colour as the back arrow. This is
                // skipped until the options menu has been created.
                Drawable upArrow = getResources().getDrawable(R.drawable.icon_title_bar_share);
                int textColor = getResources().getColor(alpha > 125 ? R.color.dark_text_color : R.color.white);
                if (alpha > 125) {
                    StatusBarUtils.setLightStatusBar(AppointmentGameInfoActivity.this);
                } else {
                    StatusBarUtils.clearLightStatusBar(AppointmentGameInfoActivity.this);
                }
                if (shareMenuItem != null) {
                    upArrow.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                    shareMenuItem.setIcon(upArrow);
                }
                setBackColor(textColor);
                toolbarLayout.setBackgroundColor(color);
            }
        });
    }

    /**
     * Stats record only booking attempts, not cancels. The current isAppointed value is passed to
     * appoint along with the id. Without a login, the dialog's result comes back through onResult.
     */
    private void toggleAppointment(GameItem gameItem) {
        if (gameItem == null) return;
        if (!gameItem.isAppointed()) {
            StatsUtils.onEventWithValue(AppContext.get(), "appointment", gameItem.item_id);
        }
        if (TokenManager.getInstance().isLogin()) {
            presenter.appoint(gameItem.item_id, gameItem.isAppointed());
        } else {
            DialogUtil.showLoginDialog(this);
        }
    }

    /**
     * The fixed header button acts on the cached game for gameId. If the cache has none,
     * toggleAppointment returns without effect.
     */
    @OnClick(R.id.btn_appointment)
    public void onViewClicked() {
        GameItem gameItem = GameCache.getInstance().getGame(gameId);
        toggleAppointment(gameItem);
    }

    /**
     * Position 0 is laid out only while the zoom header is on screen. The background view is shown
     * when the header is gone and hidden when it returns, and visibility is set only when it
     * changes.
     */
    private void updateBackgroundVisibility() {
        View view = layoutManager.findViewByPosition(0);
        if (view == null && mBackgroundView.getVisibility() != View.VISIBLE) {
            mBackgroundView.setVisibility(View.VISIBLE);
        } else if (view != null && mBackgroundView.getVisibility() == View.VISIBLE) {
            mBackgroundView.setVisibility(View.GONE);
        }
    }

    /**
     * Posted on the background view, so it runs on the main thread after the delay.
     */
    private void scheduleEnterTransition(final long delay) {
        mBackgroundView.postDelayed(() -> {
            dispatchEnterTransition(delay);
        }, delay);
    }

    private void dispatchEnterTransition(final long delay) {
        startPostponedTransition(delay);
    }

    private void startPostponedTransition(final long delay) {
        if (!transitionStarted) {
            Log.d(TAG, "PostponedEnterTransition: delay = " + delay);
            supportStartPostponedEnterTransition();
            transitionStarted = true;
        }
    }

    /**
     * Removes itself on the first call so it fires once; returning true lets that frame draw.
     */
    private void waitForPreDraw(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Log.d(BaseActivity.TAG, "onPreDraw: ");
                        view.getViewTreeObserver().removeOnPreDrawListener(
                                this);
                        scheduleEnterTransition(50);
                        return true;
                    }
                });
    }

    /**
     * Null or empty titles are ignored, so the last non-empty title stays on the collapsing
     * layout.
     */
    @Override
    public void setTitle(CharSequence title1) {
        if (title1 != null) {
            String gameName = title1.toString();
            if (!gameName.isEmpty()) {
                toolbarLayout.setTitle(title1);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_share_menu, menu);
        shareMenuItem = menu.findItem(R.id.menu_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nothing is shared when the game is not cached, but the menu item still counts as
        // handled.
        if (item.getItemId() == R.id.menu_share) {
            GameItem gameItem = GameCache.getInstance().getGame(gameId);
            if (gameItem != null) {
                String url = ShareUtils.getShareUrl(gameItem.item_id, true);
                shareGame(gameItem.name, url);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A single-entry map is posted only when the screen is closing and the cached state
        // differs from the one passed in at launch.
        if (isFinishing()) {
            GameItem game = GameCache.getInstance().getGame(gameId);
            if (game != null && game.appointState != oldDeltaStatus) {
                Map<String, Integer> map = new HashMap<>();
                map.put(gameId, game.appointState);
                EventBus.getInstance().post(new AppointmentStatusEvent(true, map));
            }
        }
    }


    /**
     * Nothing is bound when the game is missing from GameCache. The detail supplies only the
     * background; everything else comes from the cached item.
     */
    private void bindGameInfo(GameDetail detail) {
        GameItem gameItem = GameCache.getInstance().getGame(gameId);
        if (gameItem == null) {
            return;
        }
        String background = detail.background;
        String icon = gameItem.logo;
        String gameName = gameItem.name;
        String factory = gameItem.factory;
        mTvName.setText(gameName);
        mTvFactory.setText(String.format(getString(R.string.factory_format), TextUtils.isEmpty(factory) ? getString(R.string.text_unknown) : factory));
        mBtnAppointment.setAppointment(gameItem.isAppointed());
        // A cover URL from the cache takes priority over the detail background.
        String customBackground = GameCache.getInstance().getCoverUrl(gameId);
        if (!TextUtils.isEmpty(customBackground)) {
            background = customBackground;
        }
        ImageLoader.loadUrlImage(this, icon, R.drawable.ic_game_logo_default, mIvIcon);
        ImageLoader.loadUrlImage(this, background, R.drawable.shape_loading_bg, headerView);
        ImageLoader.loadUrlImage(this, background, R.drawable.shape_loading_bg, mBackgroundView);

        // Falls back to the launch title when the cached name is empty.
        title = TextUtils.isEmpty(gameName) ? title : gameName;
        setTitle(title);
        items = buildItems(gameItem);
        adapter.setNewData(items);
    }

    /**
     * Builds three rows of types 0, 1 and 2, all backed by the same GameItem.
     */
    private List<AppointmentItem> buildItems(GameItem gameItem) {
        List<AppointmentItem> items = new ArrayList<>();
        items.add(new AppointmentItem(0, gameItem));
        items.add(new AppointmentItem(1, gameItem));
        items.add(new AppointmentItem(2, gameItem));
        return items;
    }

    @Override
    public void onData(Object msg) {
        if (msg instanceof GameIdEvent) {
            // After the change, the state is read back from GameCache. A booking offers
            // sharing through the tip dialog; a cancel just shows a toast.
            GameItem gameItem = GameCache.getInstance().getGame(((GameIdEvent) msg).gameId);
            if (gameItem == null) {
                return;
            }
            refreshAppointment(gameItem);
            String message = gameItem.isAppointed() ? getString(R.string.text_appointment_success) : getString(R.string.text_cancel_appointment_success);
            if (gameItem.isAppointed()) {
                StatsUtils.onEventWithValue(AppContext.get(), "appointment_success", gameItem.item_id);
                showTipDialog(ShareUtils.getShareUrl(gameItem.item_id, true), gameItem.name);
            } else {
                StatsUtils.onEventWithValue(AppContext.get(), "appointment_cancel ", gameItem.item_id);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed, so no dialog is opened for a closing
     * screen.
     */
    private void showTipDialog(String url, String gameName) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        DialogUtil.showAppointmentTip(new TipDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                shareGame(gameName, url);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void shareGame(String gameName, String url) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        DialogUtil.showShareDialog(this, String.format(getString(R.string.game_appointment_share_title), gameName), getString(R.string.game_appointment_share_content), url, gameId, true);
    }

    @Override
    public void handleEvent(int action, Object... msg) {
        super.handleEvent(action, msg);
        switch (action) {
            case 10001:
                Toast.makeText(this, ErrorMessages.getErrorMessage(action), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A failed login does nothing. A successful one reloads the detail with needsRefresh set.
     */
    @Override
    public void onResult(boolean isLogin, Token token) {
        if (isLogin) {
            needsRefresh = true;
            loadGameInfo();
        }
    }

    /**
     * Runs after each completed load. The header is added only once, checked through its parent,
     * and is then handed to the list as the zoom view with headerHeight.
     */
    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        if (adapter.getEmptyView() != null) {
            showEmptyView(adapter.getEmptyView(), R.string.warnning_empty, R.drawable.ic_logo, R.color.hot_footer_icon_color);
            adapter.getEmptyView().setOnClickListener((view) -> onEmptyViewClick(view));
        }
        if (adapter.getItemCount() > 0) {
            if (headerView.getParent() == null) {
                adapter.addHeaderView(headerView);
                mRvList.setZoomView(headerView, headerHeight, layoutManager);
            }
        }
    }

    private void onEmptyViewClick(View view) {
        loadGameInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_info;
    }

    @Override
    public void showGameDetail(GameDetail detail) {
        // A detail carrying a video key replaces this screen with the video player and finishes
        // it.
        if (!TextUtils.isEmpty(detail.videoKey)) {
            Intent intent = new Intent(this, PlayVideoActivity.class);
            intent.putExtra("key", detail.videoKey);
            intent.putExtra("position", -1);
            intent.putExtra("page", "appointment");
            startActivity(intent);
            overridePendingTransition(R.anim.startup_fade_in, R.anim.startup_fade_out);
            finish();
            return;
        }
        GameItem item = GameCache.getInstance().getGame(gameId);
        if (item == null) {
            return;
        }
        // After a login, an already booked game only refreshes and returns before onLoadFinished.
        // Otherwise appoint is called with false, the same call toggleAppointment makes for an
        // unbooked game.
        if (needsRefresh) {
            needsRefresh = false;
            if (item.isAppointed()) {
                refreshAppointment(item);
                return;
            } else {
                presenter.appoint(item.item_id, false);
            }
        } else {
            // The first load, or one after onNewIntent cleared items, binds everything; later
            // loads refresh only the booking state.
            if (this.items == null || this.items.isEmpty()) {
                bindGameInfo(detail);
            } else {
                refreshAppointment(item);
            }
        }
        onLoadFinished();
    }

    @Override
    public void showGameList(List<GameItem> items) {

    }

    /**
     * Updates the header button, then the rows at adapter positions 1 and the last position,
     * passing the item as the payload for a partial rebind.
     */
    private void refreshAppointment(GameItem item) {
        mBtnAppointment.setAppointment(item.isAppointed());
        adapter.notifyItemChanged(1, item);
        adapter.notifyItemChanged(adapter.getItemCount() - 1, item);
    }
}
