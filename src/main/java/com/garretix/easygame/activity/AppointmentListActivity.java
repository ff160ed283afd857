/*
 * Shows a list of games that can be booked and lets the user book or cancel each one from a button
 * on its row. The presenter loads the list. Full lists and per-game changes arrive as
 * AppointmentStatusEvent on the event bus, and confirmed booking changes arrive in onData as
 * GameIdEvent; in both cases rows are redrawn from the state held in GameCache. A user who isn't
 * logged in gets the login dialog, and after a successful login the booking is retried once the
 * next full list arrives. Booking changes made here are collected and broadcast as one
 * AppointmentStatusEvent when the activity finishes.
 */
package com.garretix.easygame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.AppointmentAdapter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.net.ErrorMessages;
import com.garretix.easygame.bean.GameDetail;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.bean.event.AppointmentStatusEvent;
import com.garretix.easygame.bean.action.GameIdEvent;
import com.garretix.easygame.presenter.AppointmentContract;
import com.garretix.easygame.presenter.CloudSyncTask;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.LoginDialog.LoginCallback;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.utils.EventBus;
import com.garretix.easygame.utils.ShareUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentListActivity extends BaseActivity
        implements AppointmentContract.AppointmentView, LoginCallback {

    private String listId;
    private String title;
    private AppointmentAdapter adapter;
    private CloudSyncTask presenter;
    /**
     * Event-bus subscription made in initData. It is disposed in onPause when finishing and again
     * in onDestroy, where the guard in disposeSubscription makes the second call a no-op.
     */
    private Disposable subscription;
    /**
     * Maps item_id to appointState for each booking change confirmed in onData. It is created on
     * the first change, so null means nothing changed, and it is broadcast when the activity
     * finishes.
     */
    private Map<String, Integer> deltaItems;

    /**
     * item_id of the game whose row button was last pressed; checkPendingAppointment reads it only
     * after a login.
     */
    private String pendingGameId;
    /**
     * Set by a successful login in onResult and cleared by the next checkPendingAppointment, so
     * one login leads to at most one retried booking.
     */
    private boolean needRefresh;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, AppointmentListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reloadData calls presenter.loadData, so presenter must already be set through
        // createPresenter and newPresenter, or this throws NullPointerException.
        reloadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new extras, reloads the list and jumps to the first row so
        // the new list doesn't open at the old scroll position.
        listId = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        reloadData();
        mRvList.scrollToPosition(0);
    }

    public CloudSyncTask newPresenter() {
        presenter = new CloudSyncTask();
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tag_list;
    }

    @Override
    public void initData() {
        listId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setVerticalScrollBarEnabled(true);
        mRvList.addItemDecoration(DividerFactory.createLineDivider(this));
        adapter = new AppointmentAdapter();
        adapter.bindToRecyclerView(mRvList);
        bindAdapterListeners();
        adapter.setEmptyView(R.layout.empty_view, mRvList);
        // Events are delivered on the main thread because onRefreshEvent changes the adapter and
        // its views. An error ends the RxJava subscription, and after that no further status
        // events are handled.
        subscription = EventBus.getInstance().toObservable(AppointmentStatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRefreshEvent(event), e -> handleError(e));
    }

    private void onRefreshEvent(AppointmentStatusEvent event) throws Exception {
        // Events whose changed flag is false are ignored.
        if (!event.changed) return;
        List<GameItem> gameItems = event.items;
        // A non-empty full list takes priority: the whole list is replaced and the event's
        // deltaItems aren't looked at. An empty or null list falls through to the per-game
        // updates.
        if (gameItems != null && !gameItems.isEmpty()) {
            showItems(gameItems);
            // A booking interrupted by login is retried only here, after a full list has been
            // shown.
            checkPendingAppointment();
            return;
        }
        Map<String, Integer> deltaItems = event.deltaItems;
        if (deltaItems == null) return;
        // Each changed gameId is re-read from GameCache. Ids missing from the cache give null,
        // which refreshItem skips. The map's values aren't used here.
        for (String gameId : deltaItems.keySet()) {
            Logger.error(TAG, "DiscoverRefreshDeltaItemsEvent gameId = " + gameId);
            GameItem gameItem = GameCache.getInstance().getGame(gameId);
            refreshItem(gameItem);
        }
    }

    private void bindAdapterListeners() {
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GameItem gameItem = (GameItem) this.adapter.getItem(position);
        if (gameItem == null) return;
        AppointmentGameInfoActivity.open(this, gameItem);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GameItem gameItem = (GameItem) this.adapter.getItem(position);
        if (gameItem == null) return;
        // Games already on the shelf can't be booked, so a toast is shown and pendingGameId is
        // left unchanged.
        if (gameItem.isOnShelf()) {
            Toast.makeText(this, getString(R.string.game_already_on_the_shelf), Toast.LENGTH_SHORT).show();
            return;
        }
        // Recorded before the login check so that a login started from this tap can resume the
        // booking.
        pendingGameId = gameItem.item_id;
        switch (view.getId()) {
            case R.id.btn_appointment:
                // Only booking is counted in the stats, not cancelling.
                if (!gameItem.isAppointed()) {
                    StatsUtils.onEventWithValue(AppContext.get(), "appointment", gameItem.item_id);
                }
                if (TokenManager.getInstance().isLogin()) {
                    // The second argument is the game's current booked state: a booked game's
                    // button sends true and an unbooked one sends false.
                    presenter.appoint(gameItem.item_id, gameItem.isAppointed());
                } else {
                    DialogUtil.showLoginDialog(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a finishing activity broadcasts; pausing for another screen keeps the subscription
        // alive.
        if (isFinishing()) {
            // Disposed before posting so this activity's own subscriber doesn't receive the
            // broadcast it is about to send.
            disposeSubscription(subscription);
            if (deltaItems != null && !deltaItems.isEmpty()) {
                EventBus.getInstance().post(new AppointmentStatusEvent(true, deltaItems));
            }
        }
    }

    @Override
    protected void onDestroy() {
        disposeSubscription(subscription);
        super.onDestroy();
    }

    private void disposeSubscription(Disposable subscription) {
        // The null check covers a subscription that was never made, and isDisposed covers the
        // second call after onPause.
        if (subscription == null || subscription.isDisposed()) return;
        subscription.dispose();
    }

    private void showItems(List<GameItem> gameItems) {
        adapter.setNewData(gameItems);
    }

    @Override
    public void showGameDetail(GameDetail gameDetail) {
    }

    @Override
    public void showGameList(List<GameItem> gameItems) {

    }

    @Override
    public void onData(Object event) {
        // Reads the updated state from GameCache, records it for the finish-time
        // broadcast, then redraws the row. A booking shows the share dialog; a cancellation shows
        // a toast.
        if (event instanceof GameIdEvent) {
            GameItem gameItem = GameCache.getInstance().getGame(((GameIdEvent) event).gameId);
            if (gameItem == null) return;
            if (deltaItems == null) {
                deltaItems = new HashMap<>();
            }
            // Keyed by item_id, so toggling the same game several times keeps only its latest
            // state. For example, booking and then cancelling leaves the cancelled state in the
            // broadcast.
            deltaItems.put(gameItem.item_id, gameItem.appointState);
            refreshItem(gameItem);
            String successMsg = gameItem.isAppointed() ? getString(R.string.text_appointment_success) :
                    getString(R.string.text_cancel_appointment_success);
            if (gameItem.isAppointed()) {
                StatsUtils.onEventWithValue(AppContext.get(), "appointment_success", gameItem.item_id);
                String action = ShareUtils.getShareUrl(gameItem.item_id, true);
                showShareDialog(action, gameItem.name, gameItem.item_id);
            } else {
                StatsUtils.onEventWithValue(AppContext.get(), "appointment_cancel ", gameItem.item_id);
                Toast.makeText(this, successMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshItem(GameItem gameItem) {
        if (gameItem == null) return;
        // The position is the game's index in the adapter data, found through GameItem equality
        // with the cached instance. It is -1 when the game isn't in the current list, and then
        // nothing is redrawn.
        int position = adapter.getData().indexOf(gameItem);
        if (position > -1 && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position, gameItem);
        }
    }

    private void showShareDialog(String url, String gameTitle, String game_id) {
        // Skipped while the activity is finishing or destroyed, since the dialog needs a live
        // window.
        if (isDestroyed() || isFinishing()) return;
        String shareTitle = String.format(getString(R.string.game_appointment_share_title), gameTitle);
        String shareDescription = getString(R.string.game_appointment_share_content);
        DialogUtil.showAppointmentTip(new TipDialog.ButtonClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Checked again because the confirm button can be pressed after the activity has
                // begun finishing.
                if (isDestroyed() || isFinishing()) return;
                DialogUtil.share(AppointmentListActivity.this, shareTitle, shareDescription,
                        url, game_id, true);
            }
        });
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // Runs only when the adapter has the empty view set in initData; tapping that view reloads
        // the list through the presenter.
        if (adapter.getEmptyView() != null) {
            showEmptyView(adapter.getEmptyView(), R.string.warnning_empty,
                    R.drawable.ic_logo, R.color.hot_footer_icon_color);
            adapter.getEmptyView().setOnClickListener(view -> onEmptyClick(view));
        }
    }

    private void onEmptyClick(View view) {
        reloadData();
    }

    private static void handleError(Throwable t) throws Exception {
    }

    /**
     * Resumes the appointment that was interrupted by the login dialog once the list is reloaded.
     */
    private void checkPendingAppointment() {
        if (needRefresh) {
            // Cleared before the lookup so the retry happens once, even if the game is missing.
            needRefresh = false;
            GameItem gameItem = GameCache.getInstance().getGame(pendingGameId);
            // No booking is sent if the game isn't cached or its reloaded state already shows it
            // booked. The false argument marks it as currently unbooked.
            if (gameItem == null || gameItem.isAppointed()) return;
            presenter.appoint(gameItem.item_id, false);
        }
    }

    @Override
    public void handleEvent(int errorCode, Object... data) {
        super.handleEvent(errorCode, data);
        // Only error code 10001 shows a toast here, with its text taken from ErrorMessages. Every
        // code reaches the base handler first.
        if (errorCode == 10001) {
            Toast.makeText(this, ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(boolean isSuccess, Token token) {
        if (isSuccess) {
            needRefresh = true;
        }
    }

    private void reloadData() {
        presenter.loadData();
    }

}
