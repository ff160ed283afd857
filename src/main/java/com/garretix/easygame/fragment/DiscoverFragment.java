/*
 * Shows the discover page as a four-column grid of rows built from the category list held in
 * DiscoverCache. The presenter made in createPresenter does the loading. When it reports back
 * through showDiscover, the fragment keeps the banners and rebuilds every row; onLoadFinished then
 * shows a retry empty view if no banners arrived and ends the pull-to-refresh spinner. Reloads
 * come from the swipe gesture, the empty view, and onResume when the data is over 180 seconds old
 * or the list holds fewer than two items. Item taps route by item type to subject, video, web or
 * play screens, with login and mobile-data checks before promotional play.
 */
package com.garretix.easygame.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garretix.easygame.R;
import com.garretix.easygame.activity.NetworkErrorActivity;
import com.garretix.easygame.activity.VipPlayActivity;
import com.garretix.easygame.activity.PlayVideoActivity;
import com.garretix.easygame.activity.SubjectInfoActivity2;
import com.garretix.easygame.activity.WebViewActivity;
import com.garretix.easygame.adapter.DiscoverAdapter;
import com.garretix.easygame.base.BaseFragment;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.BannerItem;
import com.garretix.easygame.bean.CategoryItem;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.SectionMultiFindItem;
import com.garretix.easygame.bean.SubjectItem;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.LoginDialog;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.mvp.DiscoverContract;
import com.garretix.easygame.mvp.DiscoverPresenter;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.XphoneSdk;
import com.garretix.xphonesdk.net.ReqAppListEntity;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, DiscoverContract.DiscoverView {
    final private static String TAG = "DiscoverFragment";

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.discover_top_cover)
    View mTopCover;

    /**
     * Adapter over SectionMultiFindItem rows; each row's item type picks both its grid span and
     * how its clicks are handled.
     */
    private DiscoverAdapter adapter;
    /**
     * Stays null until a discover result with banners arrives; onLoadFinished shows the empty view
     * while it is null.
     */
    private List<BannerItem> banners;
    /**
     * Read only by the type-14 click branch, which starts play only when this is non-null.
     */
    private ReqAppListEntity.RespEntity.AppInfo appInfo;

    /**
     * Time of the last discover request, in seconds. onResume() compares it against 180.
     */
    private long lastRefreshTime;

    /**
     * Kept from newPresenter so the loading methods can be called directly without casting the
     * base presenter.
     */
    DiscoverPresenter discoverPresenter;

    @Override
    public BasePresenter createPresenter() {
        return this.newPresenter();
    }

    /**
     * Creates the presenter and stores it in discoverPresenter; createPresenter returns this same
     * instance, so both references point at one object.
     */
    public DiscoverPresenter newPresenter() {
        this.discoverPresenter = new DiscoverPresenter();
        return this.discoverPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void initView(View v) {
        //计算偏移值
        int actionBarSize = getResources().getDimensionPixelSize(R.dimen.dp_56);
        TypedValue tv = new TypedValue();
        if (activity != null && activity.getTheme().resolveAttribute(android.R.attr
                .actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        }

        ViewGroup.LayoutParams params = mTopCover.getLayoutParams();

        // On Lollipop and later the cover also spans the status bar, e.g. a 168px action bar plus
        // a 72px status bar gives a 240px cover.
        params.height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                actionBarSize + StatusBarUtils.getStatusBarHeight((Context) activity) : actionBarSize;

        mTopCover.setLayoutParams(params);
        // Four columns: most rows take the full width and only type-3 cells share a row, as set by
        // the span lookup below.
        mRvList.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        // Starts with no data; rows arrive later through showDiscover.
        adapter = new DiscoverAdapter(R.layout.rv_find_section_head, null);
        adapter.bindToRecyclerView(mRvList);
        mRefreshLayout.setOnRefreshListener(() -> this.refreshData());
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Type-3 cells take one of the four spans and every other type takes all four, so
                // the four cells built for the first tag group fill exactly one row.
                return ((SectionMultiFindItem) adapter.getItem(position))
                        .getItemType() != 3 ? 4 : 1;
            }
        });

        // The timestamp is stamped with the first load so onResume() does not fetch again within 180 s.
        this.discoverPresenter.loadDiscover();
        this.lastRefreshTime = DeviceUtil.currentTimeSeconds();

        // Shown while the list is empty; onLoadFinished fills it with the warning text and a retry
        // click.
        this.adapter.setEmptyView(R.layout.empty_view);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // The game list is refreshed before the discover request, in the same order as in onResume().
        discoverPresenter.refreshGameList();
        discoverPresenter.loadDiscover();
    }

    /**
     * Turns each cached category into grid rows, in cache order, with category.type choosing the
     * row shape; types not matched in the switch add nothing. Category lists hold raw JsonObject
     * entries, which Gson parses here into GameItem, SubjectItem or CategoryItem. The list is
     * rebuilt from scratch on each call and replaces the whole adapter content.
     */
    private List<SectionMultiFindItem> buildSectionItems() {
        Logger.debug(TAG, "generateSub start ");
        List<SectionMultiFindItem> sections = new ArrayList<>();
        Gson gson = new Gson();
        for (CategoryItem category : DiscoverCache.getInstance().getCategoryList()) {
            // Running index for hot entries, reset for each category so positions start at 0.
            int i = 0;
            switch (category.type) {
                case "subject_list":
                    sections.add(new SectionMultiFindItem(true, category.title, false));
                    // The whole subject list becomes a single type-5 row; the JSON tree round trip
                    // turns the raw objects into typed SubjectItem entries.
                    sections.add(new SectionMultiFindItem(5,
                            gson.fromJson(gson.toJsonTree(category.list), new com.google.gson.reflect.TypeToken<List<SubjectItem>>() {}.getType())));
                    break;
                case "hot":
                    if (category.list == null || category.list.size() <= 0) {
                        // continue moves to the next category, so an empty hot list adds no header
                        // either.
                        continue;
                    }
                    sections.add(
                            new SectionMultiFindItem(true, "\u8bd5\u73a9\u4eba\u6c14\u699c", true));
                    for (JsonObject jsonElement : category.list) {
                        GameItem obj = gson.fromJson(jsonElement, GameItem.class);
                        // Each hot game gets its own type-11 row carrying its index, e.g. three
                        // games yield positions 0, 1 and 2 under one header; onItemClick passes
                        // that index on as position.
                        sections.add(new SectionMultiFindItem(11,
                                "\u8bd5\u73a9\u4eba\u6c14\u699c", obj,
                                i++));
                    }
                    break;
                case "taggrp":
                    if (category.list == null || category.list.size() <= 0) {
                        continue;
                    }
                    sections.add(new SectionMultiFindItem(true, category.title, true));
                    boolean isFirst = true;
                    for (JsonObject jsonElement : category.list) {
                        CategoryItem obj = gson.fromJson(jsonElement, CategoryItem.class);
                        // Every tag group, shown or not, is stored in DiscoverCache under its
                        // title.
                        DiscoverCache.getInstance().putCategory(obj.title, obj);
                        if (isFirst) {
                            // Only the first group is laid out, always as exactly four type-3
                            // cells; missing games are padded with null, e.g. two games give cells
                            // 0 and 1 with games and cells 2 and 3 with none, which onItemClick
                            // ignores.
                            for (int j = 0; j < 4; j++) {
                                GameItem game = null;
                                if (obj.list != null && j < obj.list.size()) {
                                    game = gson.fromJson(obj.list.get(j), GameItem.class);
                                }
                                sections.add(new SectionMultiFindItem(3, obj.title, game, j));
                            }
                        }
                        isFirst = false;
                    }
                    break;
                case "subject":
                    // A subject category without an image adds no row.
                    if (!TextUtils.isEmpty(category.image)) {
                        sections.add(new SectionMultiFindItem(
                                2, category));
                    }
                    break;
                case "game":
                    sections.add(new SectionMultiFindItem(6,
                            category));
                    break;
                case "url":
                    sections.add(new SectionMultiFindItem(7,
                            category));
                    break;
                case "alpha":
                    sections.add(new SectionMultiFindItem(8,
                            category));
                    break;
                case "beta":
                    sections.add(new SectionMultiFindItem(9,
                            category));
                    break;
                case "gamma":
                    sections.add(new SectionMultiFindItem(10,
                            category));
                    break;
            }
        }
        return sections;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        this.discoverPresenter.checkUpdate(0);
    }

    /**
     * The page start and end hooks each report this fragment's class to StatsUtils.
     */
    public void onPageStart() {
        StatsUtils.onPageStart(this.getClass());
    }

    public void onPageEnd() {
        StatsUtils.onPageEnd(this.getClass());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Worked example: loaded at 1000 s and resumed at 1150 s gives 150, so there is no reload
        // unless the list holds fewer than two items; resuming at 1181 s gives 181 and reloads.
        long now = DeviceUtil.currentTimeSeconds();
        // 3分钟以上没拉取过新数据，或者之前没拉取成功，才再拉取一次
        if (now - this.lastRefreshTime > 180 || adapter.getItemCount() < 2) {
            Logger.debug(TAG, "onResume get discover latest ");
            this.discoverPresenter.refreshGameList();
            this.discoverPresenter.loadDiscover();
            // The timestamp moves to now whenever a reload is requested, whether or not it
            // succeeds; a failed load is caught again through the item-count check.
            lastRefreshTime = now;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SectionMultiFindItem item = (SectionMultiFindItem) adapter.getItem(position);
        int type = item.getItemType();
        String page;
        if (type == 8) {
            page = "largeImgPromotion";
        } else {
            page = "smallImgPromotion";
        }
        if (type == 8 || type == 9) {
            CategoryItem category = (CategoryItem) item.item;
            // A game that needs login plays only for a logged-in user; the login dialog opens instead.
            if (GameCache.getInstance().isNeedLogin(category.id) && !TokenManager.getInstance().isLogin()) {
                DialogUtil.showLoginDialog((LoginDialog.LoginCallback) null);
                return;
            }
            // With no network, the error screen opens instead of play.
            if (SpeedTester.getInstance().isNetworkAvailable()) {
                // On a non-Wi-Fi connection while EGApplication.appReady is true, the user must
                // first confirm mobile data use; without Wi-Fi and with appReady false, play
                // starts directly.
                if (!NetworkUtils.isWifiConnected() && EGApplication.appReady) {
                    TipDialog dialog = DialogUtil.createTipDialog(R.drawable
                            .ic_dialog_network_error, null, getResources().getString(R.string.dialog_content_use_data), getResources()
                            .getString(R.string
                                    .dialog_btn_use_data), "取消");
                    dialog.setClickListener(new TipDialog.ButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            // Clearing appReady makes later taps skip this dialog for as long as
                            // it stays false.
                            EGApplication.appReady = false;
                            Intent intent = new Intent(DiscoverFragment.this.activity,
                                    VipPlayActivity.class);
                            intent.putExtra("packageName", category.pkg_name);
                            intent.putExtra("gameid", category.id);
                            intent.putExtra("page", page);
                            DiscoverFragment.this.activity.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // The dialog is shown on the fragment manager of the current activity from
                    // AppContext, not through this fragment.
                    dialog.show(AppContext.getCurrentActivity().getSupportFragmentManager(), "network");
                    // Returns so that play starts only from onConfirm.
                    return;
                }
                Intent intent = new Intent(this.activity, VipPlayActivity.class);
                intent.putExtra("packageName", category.pkg_name);
                intent.putExtra("gameid", category.id);
                intent.putExtra("page", page);
                this.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(this.activity, NetworkErrorActivity.class);
                this.activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object obj = adapter.getItem(position);
        Intent intent = null;
        if (obj instanceof SubjectItem) {
            SubjectItem item = (SubjectItem) obj;
            intent = new Intent(getActivity(), SubjectInfoActivity2.class);
            intent.putExtra("id", item.subject_id);
            intent.putExtra("title", item.name);
        } else if (obj instanceof SectionMultiFindItem) {
            SectionMultiFindItem item = (SectionMultiFindItem) obj;
            switch (item.getItemType()) {
                case 2:
                    //游戏专题，点击跳转游戏专题
                    CategoryItem category = (CategoryItem) item.item;
                    intent = new Intent(getActivity(), SubjectInfoActivity2.class);
                    intent.putExtra("id", category.id);
                    intent.putExtra("title", category.title);
                    break;
                case 11:
                case 3:
                    //进入游戏播放
                    intent = new Intent(getActivity(), PlayVideoActivity.class);
                    // The section header serves as both key and title, and the row index becomes
                    // the position.
                    intent.putExtra("key", item.header);
                    intent.putExtra("position", item.position);
                    intent.putExtra("title", item.header);
                    GameItem gameItem = (GameItem) item.item;
                    if (gameItem == null) {
                        // Padding cells from the first tag group carry no game, so the tap is
                        // dropped.
                        intent = null;
                        break;
                    }
                    intent.putExtra("game_id", gameItem.item_id);
                    break;
                case 6:
                    // For game, url and promotion rows the category id is the key, or for type 7
                    // the URL itself.
                    category = (CategoryItem) item.item;
                    //进入游戏播放
                    intent = new Intent(getActivity(), PlayVideoActivity.class);
                    intent.putExtra("key", category.id);
                    intent.putExtra("position", item.position);
                    break;
                case 7:
                    category = (CategoryItem) item.item;
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", category.id);
                    break;
                case 8:
                case 9:
                case 10:
                    category = (CategoryItem) item.item;
                    intent = new Intent(getActivity(), PlayVideoActivity.class);
                    intent.putExtra("key", category.id);
                    // Promotions pass -1 as position, unlike the list rows above.
                    intent.putExtra("position", -1);
                    // Types 8, 9 and 10 each log their own click event name.
                    StatsUtils.onSingleEvent(activity, item.getItemType() == 8 ?
                            "discover_large_img_promotion_click" :
                            item.getItemType() == 9 ?
                                    "discover_small_img_promotion_click" :
                                    "discover_text_promotion_click");
                    break;
                case 14:
                    // Type 14 starts play through XphoneSdk with the stored app's device, package,
                    // icon and name, and leaves intent null so nothing else is launched.
                    if (appInfo != null) {
                        XphoneSdk.getInstance().startPlay(getActivity(), appInfo.getDevice(), "",
                                appInfo.getPack(), 1200, appInfo.getIcon(), appInfo.getName());
                        StatsUtils.onSingleEvent(getActivity(), "x_click_discover_play");
                    }
                    break;
            }
        }
        if (intent != null) {
            intent.putExtra("page", "discover");
            startActivity(intent);
        }
    }

    @Override
    public void showDiscover(Discover discover) {
        this.banners = discover.banners;

        List<SectionMultiFindItem> list = this.buildSectionItems();

        adapter.setNewData(list);
    }

    @Override
    public void handleEvent(int eventId, Object... args) {
        super.handleEvent(eventId, args);
        // Both events clear every row, which leaves the empty view showing.
        if (eventId == 10011 ||
                eventId == 10012) {
            adapter.setNewData(null);
        }
    }

    @Override
    public void onLoadFinished() {
        if (banners == null) {
            showEmptyView(adapter.getEmptyView(), R.string.warnning_empty, R.drawable
                    .ic_dialog_network_error, getActivity().getResources().getColor(R.color
                    .sub_dark_text_color));
            adapter.getEmptyView().setOnClickListener(this::onEmptyViewClick);
        }
        // stopRefreshing checks for null because the view may be unbound by the time the delayed
        // call runs.
        mRefreshLayout.postDelayed(this::stopRefreshing, 300);
    }

    /**
     * Retries only the discover request, not the game list.
     */
    private void onEmptyViewClick(View view) {
        discoverPresenter.loadDiscover();
    }

    @Override
    public void showDetail(Detail detail) {

    }

    @Override
    public void showGames(List<GameItem> list) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void stopRefreshing() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
