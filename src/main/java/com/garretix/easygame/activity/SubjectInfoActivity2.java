/*
 * Shows one subject as a header image and text above a list of its games; type 1 means a promotion
 * and any other type a tag. DiscoverPresenter loads the subject, and a copy cached in
 * DiscoverCache is shown first if there is one. The type decides the adapter, the row actions and
 * whether dividers and "more" links appear. A scroll listener keeps a running scroll offset that
 * fades in the toolbar background and title, switches the status bar and back colours, swaps the
 * two "more" links, and snaps the header when scrolling stops. The shared-element enter transition
 * is postponed and then started once, by a timed post or by the header image's first draw.
 */
package com.garretix.easygame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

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
import com.garretix.easygame.adapter.GameAdapter;
import com.garretix.easygame.adapter.PromoteGameAdapter;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.TagDetail;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.mvp.DiscoverPresenter;
import com.garretix.easygame.mvp.DiscoverContract;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.easygame.widget.CanZoomRecyclerView;

import java.util.HashMap;
import java.util.List;

public class SubjectInfoActivity2 extends BaseActivity
        implements DiscoverContract.DiscoverView {

    /**
     * Top of the 0 to 255 alpha range, reached when scrollOffset equals headerHeight / 2.
     */
    private static final int ALPHA_RANGE = 255;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.iv_background)
    AppCompatImageView mBackgroundView;
    @BindView(R.id.rv_list)
    CanZoomRecyclerView mRvList;
    @BindView(R.id.tv_more)
    AppCompatTextView mTvMore;

    private String subjectId;
    private int subjectType;
    private String subjectTitle;

    private LinearLayoutManager layoutManager;
    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;

    private BaseQuickAdapter adapter;
    private DiscoverPresenter presenter;

    private View headerView;
    private AppCompatImageView headerImageView;

    /**
     * Running sum of dy from onScrolled, in pixels; reset to 0 on a new intent when the list jumps
     * back to the top.
     */
    private int scrollOffset;
    /**
     * Height of the top image in pixels; half of it is the offset at which the toolbar becomes
     * fully opaque.
     */
    private int headerHeight;
    private TextView titleView;
    private TextView infoView;
    private TextView countView;
    /**
     * Makes supportStartPostponedEnterTransition run only once, though both the 300 ms post and
     * the pre-draw path can reach it.
     */
    private boolean transitionStarted;
    /**
     * True once alpha has reached 255. While scrollOffset stays past half the header height,
     * onScrolled then skips recolouring.
     */
    private boolean isTitleOpaque;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the same status bar state that onScrolled uses for an alpha of 125 or less.
        StatusBarUtils.clearLightStatusBar(this);
        // Reads subjectType and subjectTitle, so they must already hold the intent values. Type 1
        // is logged as a promotion entry and any other type as a tag click.
        StatsUtils.onEventWithValue(AppContext.get(),
                subjectType == 1 ? "enter_promotion" : "tag_click",
                subjectTitle);
        presenter.loadTagGames(subjectType, subjectId);

        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        // The collapsing layout's own title stays invisible. The visible title colour comes from
        // setTitleColor in the scroll listener.
        toolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
        toolbarLayout.setCollapsedTitleTextColor(Color.TRANSPARENT);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        subjectId = intent.getStringExtra("id");
        subjectType = intent.getIntExtra("type", 1);
        subjectTitle = intent.getStringExtra("title");
        presenter.loadTagGames(subjectType, subjectId);
        // Reset together with the jump to the top so the fade and snap logic start from zero
        // again.
        scrollOffset = 0;
        mRvList.scrollToPosition(0);
    }

    public DiscoverPresenter newPresenter() {
        presenter = new DiscoverPresenter();
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject_info2;
    }

    @Override
    public void initData() {
        subjectId = getIntent().getStringExtra("id");
        subjectTitle = getIntent().getStringExtra("title");
        subjectType = getIntent().getIntExtra("type", -1);

        mRvList.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        // Type 1 gets PromoteGameAdapter and any other type gets GameAdapter, both starting with
        // no data.
        adapter = subjectType == 1 ? new PromoteGameAdapter(null) : new GameAdapter(null);
        adapter.bindToRecyclerView(mRvList);

        // The list is passed as parent only for layout params, and the view isn't attached here;
        // bindSubject adds both header views.
        headerView = LayoutInflater.from(this).inflate(R.layout.rv_header_subject_info, mRvList, false);
        headerImageView = (AppCompatImageView) LayoutInflater.from(this).inflate(R.layout.layout_header_zoom_view, null);
        // Both views share one transition name so the image can act as the shared element, and
        // transition names need Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerImageView.setTransitionName("single_subject_image");
            mBackgroundView.setTransitionName("single_subject_image");
        }
        titleView = headerView.findViewById(R.id.tv_subject_title);
        infoView = headerView.findViewById(R.id.tv_subject_info);
        countView = headerView.findViewById(R.id.tv_count);
        TextView moreView = headerView.findViewById(R.id.more);

        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        // Only promotion rows react to child clicks. Tag subjects get row dividers and the header
        // "more" link instead.
        if (subjectType == 1) {
            adapter.setOnItemChildClickListener((adapter, view, position) ->
                    onItemChildClick(adapter, view, position));
        } else {
            mRvList.addItemDecoration(DividerFactory.createLineDivider(this));
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(v -> onMoreClick(v));
        }
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.subject_info_page_top_img_height);

        setSupportActionBar(toolbar);
        // The title starts fully transparent and the back colour white, matching alpha 0 in
        // onScrolled.
        setTitleColor(Color.argb(0, 0, 0, 0));
        setBackColor(getResources().getColor(R.color.white));
        addScrollListener(moreView);
        adapter.setEmptyView(R.layout.empty_view, mRvList);

        // The cache is looked up by title, not by id.
        TagDetail subjectInfo = DiscoverCache.getInstance().getTag(subjectTitle);
        // The enter transition is postponed only when something can be shown, either from the
        // cache or from the network. The 300 ms post starts it even if the header image never
        // draws, which it can't until bindSubject adds it. The pre-draw listener starts it 50 ms
        // after the first draw, and whichever comes first wins.
        if (subjectInfo != null || NetworkUtils.isNetworkAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportPostponeEnterTransition();
                scheduleTransition(300);
                addPreDrawListener(headerImageView);
            }
        }

        // A cached subject is shown at once. The presenter's later onData binds again with fresh
        // data.
        if (subjectInfo != null) {
            bindSubject(subjectInfo);
            initEmptyView();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, PlayVideoActivity.class);
        // The subject title serves as both the key and the title for the video screen, and page
        // tells that screen which kind of subject opened it.
        intent.putExtra("key", subjectTitle);
        intent.putExtra("position", position);
        intent.putExtra("title", subjectTitle);
        intent.putExtra("page", subjectType == 1 ? "promote_subject" : "subject");
        startActivity(intent);
    }

    private void onMoreClick(View view) {
        openMoreSubjects();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GameItem gameItem = (GameItem) adapter.getItem(position);
        // Without a login, the game opens only after a successful login from the dialog; a failed
        // login does nothing.
        if (!TokenManager.getInstance().isLogin()) {
            DialogUtil.showLoginDialog((isSuccess, token) ->
                    onLoginResult(view, gameItem, isSuccess, token));
            return;
        }
        openGame(view.getContext(), gameItem);
    }

    private void onLoginResult(View view, GameItem gameItem, boolean isSuccess, Token token) {
        if (isSuccess) openGame(view.getContext(), gameItem);
    }

    public void openGame(Context context, GameItem gameItem) {
        // A null item returns before any screen is opened or any event is logged.
        if (gameItem == null) return;
        if (gameItem.canPlay()) {
            MainActivity.launch(context, gameItem.item_id, "", false);
        } else {
            PayActivity.Launcher.start(context, gameItem.item_id, "", 0);
        }
        HashMap<String, Object> event = ApiParams.addToMonsterEvent(gameItem.item_id,
                gameItem.package_name, "game_promotion");
        StatsUtils.onEventWithParams(AppContext.get(), "add_to_game_box", event);
        // The type key is added after StatsUtils.onEventWithParams has been called with this map and before
        // the report.
        event.put("type", "add_to_game_box");
        StatReportService.startReport(AppContext.get(), event);
    }

    private void addScrollListener(TextView moreView) {
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Snaps only when scrolling has stopped with the list partly scrolled. For
                // example, with headerHeight 450, an offset of 60 is under 100 (450 / 4.5), so the
                // list scrolls back by 60 to the top. An offset of 150 is at most 255 (225 + 30),
                // so the list scrolls by 225 - 150 + 30 = 105 and rests at 255. Offsets above 255
                // are left as they are.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollOffset > 0) {
                    if (scrollOffset < headerHeight / 4.5f) {
                        recyclerView.smoothScrollBy(0, -scrollOffset);
                    } else if (scrollOffset <= headerHeight / 2 + 30) {
                        recyclerView.smoothScrollBy(0, headerHeight / 2 - scrollOffset + 30);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled: dx = " + dx + " -- dy = " + dy);
                // The background image is shown only once row 0, the zoom header, has scrolled out
                // of the layout.
                updateBackgroundVisibility();
                scrollOffset += dy;
                int maxOffset = headerHeight / 2;
                // Once past half the header and already opaque, nothing needs recolouring.
                if (scrollOffset > maxOffset && isTitleOpaque) return;
                // Integer maths: headerHeight 450 gives maxOffset 225, so an offset of 90 gives
                // 255 * 90 / 225 = 102, and an offset of 300 gives 340, which is capped to 255
                // below.
                int alpha = ALPHA_RANGE * scrollOffset / maxOffset;
                // While position 0 is still fully visible, alpha is forced to 0.
                alpha = layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && alpha != 0 ? 0 : alpha;
                alpha = alpha > ALPHA_RANGE ? ALPHA_RANGE : alpha;
                isTitleOpaque = ALPHA_RANGE == alpha;
                int bgColor = Color.argb(alpha, 255, 255, 255);
                int titleColor = Color.argb(alpha, 0x34, 0x40, 0x4B);
                setTitleColor(titleColor);
                // The colours switch at 125. Above it the back colour goes dark and
                // setLightStatusBar is used; otherwise the back colour is white and
                // clearLightStatusBar is used.
                setBackColor(getResources().getColor(alpha > 125 ? R.color.dark_text_color : R.color.white));
                if (alpha > 125) {
                    StatusBarUtils.setLightStatusBar(SubjectInfoActivity2.this);
                } else {
                    StatusBarUtils.clearLightStatusBar(SubjectInfoActivity2.this);
                }
                toolbarLayout.setBackgroundColor(bgColor);
                // Promotion subjects have no "more" links to swap.
                if (subjectType == 1) return;
                mTvMore.setTextColor(titleColor);
                // Exactly one "more" link is visible at a time: the header's at alpha 0, and the
                // toolbar's once the fade has begun.
                mTvMore.setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
                moreView.setVisibility(alpha == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void openMoreSubjects() {
        Intent intent = new Intent(this, SubjectMoreActivity.class);
        startActivity(intent);
    }

    private void updateBackgroundVisibility() {
        View view = layoutManager.findViewByPosition(0);
        // A null view means row 0 isn't laid out, so the header has scrolled away. Visibility is
        // set only when it has to change.
        if (view == null && mBackgroundView.getVisibility() != View.VISIBLE) {
            mBackgroundView.setVisibility(View.VISIBLE);
        } else if (view != null && mBackgroundView.getVisibility() == View.VISIBLE) {
            mBackgroundView.setVisibility(View.GONE);
        }
    }

    private void scheduleTransition(long delay) {
        mBackgroundView.postDelayed(() -> startTransition(delay), delay);
    }

    private void startTransition(long delay) {
        startPostponedTransition(delay);
    }

    private void startPostponedTransition(long delay) {
        if (!transitionStarted) {
            Log.d(TAG, "PostponedEnterTransition: delay = " + delay);
            supportStartPostponedEnterTransition();
            transitionStarted = true;
        }
    }

    private void addPreDrawListener(View view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Log.d(TAG, "onPreDraw: ");
                // Removed on its first call so it fires once; returning true lets that frame draw.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                scheduleTransition(50);
                return true;
            }
        });

    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored so that an existing title isn't cleared.
        if (title == null || title.toString().isEmpty()) return;
        toolbarLayout.setTitle(title);
    }

    private void bindSubject(TagDetail subjectInfo) {
        // The parent checks mean that binding twice, first from the cache and then from onData,
        // doesn't add the headers again.
        if (headerImageView.getParent() == null) {
            adapter.addHeaderView(headerImageView);
            mRvList.setZoomView(headerImageView, headerHeight, layoutManager);
        }
        if (headerView.getParent() == null) adapter.addHeaderView(headerView);

        // The same image fills the zoom header and the background view that is shown once the
        // header scrolls away.
        ImageLoader.loadUrlImage(this, subjectInfo.image, R.drawable.shape_loading_bg,
                headerImageView);

        ImageLoader.loadUrlImage(this, subjectInfo.image, R.drawable.shape_loading_bg,
                mBackgroundView);

        // An empty title from the subject keeps the title from the intent.
        subjectTitle = TextUtils.isEmpty(subjectInfo.title) ? subjectTitle : subjectInfo.title;
        setTitleText(subjectTitle);
        // The description is only ever shown here; an empty one leaves infoView as it was.
        if (!TextUtils.isEmpty(subjectInfo.desc)) {
            infoView.setText(subjectInfo.desc);
            infoView.setVisibility(View.VISIBLE);
        }
        titleView.setText(subjectTitle);
        // A null game list keeps the previous rows and count; otherwise the count shows the list
        // size in parentheses.
        if (subjectInfo.gameList != null) {
            adapter.setNewData(subjectInfo.gameList);
            countView.setText("(" + subjectInfo.gameList.size() + "款)");
        }
    }

    @Override
    public void showGames(List<GameItem> gameItems) {

    }

    @Override
    public void showDiscover(Discover discover) {

    }

    @Override
    public void showDetail(Detail detail) {

    }

    @Override
    public void onData(Object event) {
        // Every event is cast to TagDetail. Any other type throws ClassCastException.
        bindSubject((TagDetail) event);
    }

    public void initEmptyView() {
        // Tapping the empty view asks the presenter to load the subject again.
        if (adapter.getEmptyView() != null) {
            showEmptyView(adapter.getEmptyView(), R.string.warnning_empty,
                    R.drawable.ic_logo, R.color.hot_footer_icon_color);
            adapter.getEmptyView().setOnClickListener(view -> onEmptyClick(view));
        }
    }

    private void onEmptyClick(View view) {
        presenter.loadTagGames(subjectType, subjectId);
    }

    @OnClick(R.id.tv_more)
    public void onViewClicked() {
        openMoreSubjects();
    }
}
