/*
 * Lists either the play history or the liked games, chosen by the "page" intent extra: "history"
 * means history, and any other value means likes. For a logged-in user, DiscoverPresenter loads
 * one page from the server and the result comes back through showGames. Otherwise, recent local
 * history rows are turned into games through GameCache. Both paths also store the list in
 * DiscoverCache as a TagDetail keyed by the page title. PlayVideoActivity reads that entry through
 * the same title, passed as "key" on item click, and onDestroy removes it again.
 */
package com.garretix.easygame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.LikeAndHistoryAdapter;
import com.garretix.easygame.mvp.DiscoverContract;
import com.garretix.easygame.mvp.DiscoverPresenter;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.bean.TagDetail;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.sdk.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录和我的喜欢
 */

public class PlayHistoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, DiscoverContract.DiscoverView {

    private static final String TAG = "PlayHistoryActivity";

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    private LikeAndHistoryAdapter adapter;

    private PlayHistoryDao historyStore;
    /**
     * Page index sent to the server; it goes up by one after each showGames.
     */
    private int pageNum = 1;
    private int pageSize = 50;
    private String title;
    private String page;
    private DiscoverPresenter discoverPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tag_list;
    }

    @Override
    public BasePresenter createPresenter() {
        // Creating the presenter here also stores it in discoverPresenter, which initData needs
        // before it can request a page.
        return initActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title shows the total count passed by the caller, e.g. totalCount 12 gives " (12款)";
        // a missing extra shows 0.
        setTitleText(title + " ("+getIntent().getLongExtra("totalCount", 0)+"款)");
    }

    public DiscoverPresenter initActionBar() {
        discoverPresenter = new DiscoverPresenter();
        return discoverPresenter;
    }

    @Override
    public void initData() {
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.addItemDecoration(DividerFactory.createLineDivider(this));
        adapter = new LikeAndHistoryAdapter(null);
        adapter.setOnItemClickListener(this);
        mRvList.setAdapter(adapter);
        // The empty view is set before any data arrives, so onLoadFinished and the retry click can
        // reach it.
        adapter.setEmptyView(R.layout.empty_view, mRvList);

        page = getIntent().getStringExtra("page");
        // Asks for every item in a single page: totalCount 12 gives a page size of 13, and a
        // missing extra gives 51.
        pageSize = (int)getIntent().getLongExtra("totalCount", 50) + 1;

        if ("history".equals(page)) {
            title = getString(R.string.title_play_history);
        } else {
            title = "喜欢";
        }

        if (TokenManager.getInstance().isLogin()) {
            discoverPresenter.loadGamesPage(page, pageNum, pageSize);
            // Tapping the empty view repeats the same page request.
            adapter.getEmptyView().setOnClickListener(v->onBackClick(v));
        } else {
            historyStore = new PlayHistoryDao(this);
            // 未登录时展示本地历史记录
            List<HistoryPlay> historyPlays = historyStore.findRecent();//取最近缓存的历史记录
            TagDetail tagDetail = new TagDetail();
            tagDetail.gameList = new ArrayList<>();
            tagDetail.title = title;
            GameItem game;
            // Null rows and games no longer in GameCache are skipped, so list_size can be smaller
            // than the number of history rows.
            for (HistoryPlay history : historyPlays) {
                if (history != null) {
                    game = GameCache.getInstance().getGame(history.gameId);
                    if (game != null) {
                        tagDetail.gameList.add(game);
                        adapter.addData(game);
                    }
                }
            }
            tagDetail.list_size = tagDetail.gameList.size();
            // Registers the local list under title so PlayVideoActivity can page through the same
            // games.
            DiscoverCache.getInstance().addTag(tagDetail);
            // No network request runs on this path, so the empty state is updated here directly.
            onLoadFinished();
        }
    }

    private void onBackClick(View v) {
        discoverPresenter.loadGamesPage(page, pageNum, pageSize);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter item is used only for its id. The game is fetched again from GameCache, and
        // the tap is ignored if the game is missing there.
        GameItem game = (GameItem) adapter.getItem(position);
        if (game == null) {
            return;
        }

        // 缓存中找不到该游戏时不跳转
        game = GameCache.getInstance().getGame(game.item_id);
        if (game == null) {
            return;
        }

        Intent intent = new Intent(PlayHistoryActivity.this, PlayVideoActivity.class);
        // title doubles as the DiscoverCache key that matches the TagDetail stored under it, and
        // position lets the player open at the tapped game.
        intent.putExtra("key", title);
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        intent.putExtra("page", page);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy remove cache");
        // Drops the TagDetail that initData or showGames stored under title.
        DiscoverCache.getInstance().removeTag(title);
    }


    @Override
    public void showDiscover(Discover discover) {

    }

    @Override
    public void showDetail(Detail detail) {

    }

    @Override
    public void showGames(List<GameItem> gameItems) {
        adapter.setNewData(gameItems);
        // Reuses an existing TagDetail for this title so its other fields are kept; only gameList
        // and title are replaced.
        TagDetail tagDetail = DiscoverCache.getInstance().getTag(title);
        if (tagDetail == null) {
            tagDetail = new TagDetail();
        }
        tagDetail.gameList = gameItems;
        tagDetail.title = title;
        DiscoverCache.getInstance().addTag(tagDetail);
        pageNum ++;
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // The empty message depends on the page: history gets its own text, and likes get the
        // generic one.
        showEmptyView(adapter.getEmptyView(), "history".equals(page)? R.string.empty_not_history:R.string.warnning_empty, R.drawable.ic_empty, R.color.sub_light_text_color);
    }
}
