package com.garretix.easygame.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseFragment;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.TagDetail;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.MyVideoPlayer;
import com.garretix.easygame.mvp.DiscoverContract;
import com.garretix.easygame.mvp.DiscoverPresenter;
import com.garretix.easygame.util.StatsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical pager of game trailers, one MyVideoPlayer per page. Without a key it is the hot tab of
 * MainActivity and loads the hot list; with a key (PlayVideoActivity) it shows the list cached
 * under that key, or the single game whose id the key is, starting at position.
 */
public class MainFragment extends BaseFragment implements DiscoverContract.DiscoverView, MyVideoPlayer.FavoriteListener {

    /**
     * onPageSelected gets the index of the page that settled, onPageScrolled the number of games
     * once a list has loaded.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int count);
    }

    private RecyclerView mRvList;

    private DiscoverPresenter presenter;
    private BaseQuickAdapter<GameItem, BaseViewHolder> adapter;
    private LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener pageListener;

    private String key;
    private String initId;
    private String page = "main";
    private int startPosition;
    private int currentPosition = -1;
    /**
     * True while the page is on screen. MainActivity's hot tab starts hidden and switches it with
     * onTabShown and onTabHidden; PlayVideoActivity passes true.
     */
    private boolean tabShown;

    public static MainFragment newInstance(String key, String initId, int position, boolean visible, String page) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("game_id", initId);
        bundle.putInt("position", position);
        bundle.putBoolean("visible", visible);
        bundle.putString("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPageListener(OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recycler_view;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new DiscoverPresenter();
        return presenter;
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            key = args.getString("key");
            initId = args.getString("game_id");
            startPosition = Math.max(args.getInt("position", 0), 0);
            tabShown = args.getBoolean("visible", false);
            if (args.getString("page") != null) {
                page = args.getString("page");
            }
        }

        mRvList = view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getContext());
        mRvList.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(mRvList);
        adapter = new BaseQuickAdapter<GameItem, BaseViewHolder>(R.layout.rv_main_page_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, GameItem item) {
                MyVideoPlayer player = helper.getView(R.id.video_player);
                player.setPage(page);
                player.setGameItem(item, MainFragment.this);
            }
        };
        adapter.bindToRecyclerView(mRvList);
        adapter.setEmptyView(R.layout.empty_view);
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPageSettled();
                }
            }
        });
        // A page scrolled away stops its video, as only the settled page plays.
        mRvList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                MyVideoPlayer player = view.findViewById(R.id.video_player);
                if (player != null && player == JZVideoPlayerManager.getCurrentJzvd()) {
                    JZVideoPlayer.releaseAllVideos();
                }
            }
        });

        List<GameItem> games = key == null ? null : DiscoverCache.getInstance().getTagGames(key);
        if (games == null) {
            // A key that is a game id (search, push, promotions) shows that game alone.
            GameItem game = GameCache.getInstance().getGame(key);
            if (game == null && initId != null) {
                game = GameCache.getInstance().getGame(initId);
            }
            if (game != null) {
                games = new ArrayList<>();
                games.add(game);
            }
        }
        if (games != null) {
            setGames(games);
        } else {
            loadGames();
        }
    }

    /**
     * No key loads the hot list (type 2), a key its tag (type 0).
     */
    private void loadGames() {
        presenter.loadTagGames(key == null ? 2 : 0, key);
    }

    private void setGames(List<GameItem> games) {
        adapter.setNewData(games);
        int position = startPosition < games.size() ? startPosition : 0;
        layoutManager.scrollToPosition(position);
        currentPosition = -1;
        mRvList.post(this::onPageSettled);
    }

    private void onPageSettled() {
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = layoutManager.getPosition(snapView);
        if (position != currentPosition) {
            currentPosition = position;
            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }
        playCurrent();
    }

    private MyVideoPlayer getCurrentPlayer() {
        View snapView = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        return snapView == null ? null : (MyVideoPlayer) snapView.findViewById(R.id.video_player);
    }

    /**
     * Plays the settled page while this page is shown and resumed; a paused video goes on from
     * where it stopped.
     */
    private void playCurrent() {
        MyVideoPlayer player = getCurrentPlayer();
        if (player == null || !tabShown || !isResumed()) {
            return;
        }
        if (player.currentState == JZVideoPlayer.CURRENT_STATE_PAUSE && player == JZVideoPlayerManager.getCurrentJzvd()) {
            JZVideoPlayer.goOnPlayOnResume();
        } else if (player.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING
                && player.currentState != JZVideoPlayer.CURRENT_STATE_PREPARING) {
            player.startVideo();
        }
    }

    public void onTabShown() {
        tabShown = true;
        playCurrent();
    }

    public void onTabHidden() {
        tabShown = false;
        JZVideoPlayer.releaseAllVideos();
    }

    public void reportPageStart() {
        StatsUtils.onPageStart(getClass());
    }

    public void reportPageEnd() {
        StatsUtils.onPageEnd(getClass());
    }

    @Override
    public void onResume() {
        super.onResume();
        playCurrent();
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onDestroyView() {
        JZVideoPlayer.releaseAllVideos();
        super.onDestroyView();
    }

    /**
     * Likes are sent for the page on screen; onData or event 601 brings back its answer.
     */
    @Override
    public void onFavoriteChanged(String gameid, boolean liked) {
        presenter.setLike(gameid, liked);
    }

    @Override
    public void onData(Object data) {
        if (data instanceof TagDetail) {
            // A loaded list tells the listener its size, which the host did not know before.
            List<GameItem> games = ((TagDetail) data).gameList;
            if (games != null) {
                setGames(games);
                if (pageListener != null) {
                    pageListener.onPageScrolled(games.size());
                }
            }
        } else if (data instanceof Boolean) {
            MyVideoPlayer player = getCurrentPlayer();
            if (player != null) {
                player.setLiked((Boolean) data);
            }
        }
    }

    @Override
    public void handleEvent(int event, Object... args) {
        super.handleEvent(event, args);
        // 601: the like request failed, so the icon goes back to the game's state.
        if (event == 601) {
            MyVideoPlayer player = getCurrentPlayer();
            if (player != null) {
                player.updateFavoriteIcon();
            }
        }
    }

    @Override
    public void onLoadFinished() {
        if (adapter.getData().isEmpty()) {
            showEmptyView(adapter.getEmptyView(), R.string.warnning_empty, R.drawable.ic_dialog_network_error,
                    getResources().getColor(R.color.sub_dark_text_color));
            adapter.getEmptyView().setOnClickListener(v -> loadGames());
        }
    }

    @Override
    public void showDiscover(Discover discover) {

    }

    @Override
    public void showGames(List<GameItem> games) {

    }

    @Override
    public void showDetail(Detail detail) {

    }
}
