/*
 * Search screen that shows saved search history and popular tags in a two-column grid, sends typed
 * or submitted queries to TagPresenter, and shows matches in SearchResultFragment, which stays
 * hidden while the query box is empty. Presenter callbacks showTags, showGames and onFollowed feed
 * the adapter, the fragment and playedGameIds. History holds at most four HistorySearch entries,
 * is kept at the start of the adapter, and is written to preferences in onStop and
 * onSaveInstanceState. Picking a result starts PlayVideoActivity and may ask the presenter to
 * follow that game's tag once per name.
 */
package com.garretix.easygame.activity;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.SearchAdapter;
import com.garretix.easygame.base.BaseInputActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.HistorySearch;
import com.garretix.easygame.bean.SectionMultiFindItem;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.fragment.SearchResultFragment;
import com.garretix.easygame.mvp.TagContract;
import com.garretix.easygame.mvp.TagPresenter;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.sdk.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseInputActivity<TagContract.TagView, TagPresenter>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener
        , TagContract.TagView, SearchResultFragment.OnKeywordSelectedListener {

    private static final String TAG = "SearchActivity";
    private static final String SAVED_SEARCH_HISTORY_KEY = "search_history";

    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;

    private List<HistorySearch> searchHistory;
    private SearchResultFragment resultFragment;
    private SearchAdapter searchAdapter;
    private TagPresenter presenter;
    private boolean querySubmitted; //是否点了提交按钮 回车键也是提交
    private boolean hasSearchResult; //是否有搜索结果
    /**
     * Receives strings from onFollowed; onKeywordSelected checks it with contains before following
     * a game name again.
     */
    private StringBuilder playedGameIds;
    /**
     * Each followTag call overwrites it, so only the latest request is disposed in onDestroy.
     */
    private Disposable playDisposable;


    @Override
    public BasePresenter createPresenter() {
        return initPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter field is set only by initPresenter, reached through createPresenter, and
        // must be set before loadTags runs here.
        playedGameIds = new StringBuilder();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        presenter.loadTags();
    }

    public TagPresenter initPresenter() {
        this.presenter = new TagPresenter();
        return presenter;
    }

    @Override
    public void initData() {
        // The fragment comes from the layout, not from a transaction.
        resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        mRvList.setLayoutManager(new GridLayoutManager(this, 2));

        // Loaded before buildSearchItems, which reads this field; the first list holds history
        // only, and tags arrive later through showTags.
        searchHistory = PreferenceUtils.getHistorySearchList(SAVED_SEARCH_HISTORY_KEY);
        searchAdapter = new SearchAdapter(R.layout.rv_search_section_bottom, buildSearchItems(null));
        searchAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // The type is read from adapter data at position i; type 1 tag rows take one of
                // the two spans, so they sit two to a row.
                int type = ((SectionMultiFindItem) searchAdapter.getData().get(i)).getItemType();
                // 历史记录和热门搜索标题占满一行
                if (type == 3 || type == 4) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mRvList.setAdapter(searchAdapter);
        initSearchView();
        bindSearchListener();
        searchAdapter.setOnItemChildClickListener(this);
        searchAdapter.setOnItemClickListener(this);
    }

    private void initSearchView() {
        SearchView.SearchAutoComplete mSearchEditText = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        if (mSearchEditText != null) {
            mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mSearchEditText.setTextColor(getResources().getColor(R.color.dark_text_color));
            mSearchEditText.setHintTextColor(getResources().getColor(R.color.sub_dark_text_color));
            InputFilter[] filters = new InputFilter[1];
            // Limits the query text to 24 characters.
            filters[0] = new InputFilter.LengthFilter(24);
            mSearchEditText.setFilters(filters);
        }
    }

    /**
     * Puts history rows first as type 3, then, only for a non-empty result, a type 4 header
     * followed by type 1 rows; for example 2 history entries and 3 tags give 6 items, with history
     * at 0–1, the header at 2 and tags at 3–5.
     */
    private List<SectionMultiFindItem> buildSearchItems(List<String> result) {
        List<SectionMultiFindItem> items = new ArrayList<>();
        if (searchHistory != null && searchHistory.size() > 0) {
            for (int i = 0; i < searchHistory.size(); i++) {
                items.add(new SectionMultiFindItem(3, searchHistory.get(i)));
            }
        }

        if (result != null && result.size() > 0) {
            items.add(new SectionMultiFindItem(4, "热门搜索"));
            for (int i = 0; i < result.size(); i++) {
                items.add(new SectionMultiFindItem(1, result.get(i)));
            }
        }
        return items;
    }

    @OnClick({R.id.iv_back, R.id.iv_search})
    public void click(View view) {
        mSearchView.clearFocus();
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_search:
                String text = mSearchView.getQuery().toString();
                if (!TextUtils.isEmpty(text)) {
                    presenter.loadGames(text);
                    saveSearchHistory(text, 0);
                }
                break;
        }
    }

    private void saveSearchHistory(String query, int type) {
        // Marks the next showGames call as coming from a submit; onQueryTextChange resets it.
        querySubmitted = true;

        HistorySearch search = new HistorySearch(query, type);
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }

        // remove(Object) uses equals, so repeating a search moves its entry to the front instead
        // of duplicating it.
        searchHistory.remove(search);
        searchHistory.add(0, search);
        // subList keeps the newest four; with four saved entries and a new query, the oldest one
        // drops off.
        if (searchHistory.size() > 4) {
            searchHistory = searchHistory.subList(0, 4);
        }

        // Rewrites the leading rows in place: for each index, a type 3 row there is removed and
        // the new entry inserted; for history [b, a] over adapter [a, header], index 0 swaps a for
        // b, and index 1 finds the header, keeps it, and inserts a before it.
        if (searchHistory.size() > 0) {
            for (int i = 0; i < searchHistory.size(); i++) {
                if (searchAdapter.getItem(i) != null
                        && ((SectionMultiFindItem) searchAdapter.getItem(i)).getItemType() == 3) {
                    searchAdapter.remove(i);
                }

                searchAdapter.addData(i, new SectionMultiFindItem(3, searchHistory.get(i)));
            }
        }
    }

    private void bindSearchListener() {
        //初始状态隐藏搜索结果
        getSupportFragmentManager().beginTransaction().hide(resultFragment).commit();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Whitespace-only submissions are ignored.
                if (query.trim().length() > 0) {
                    Logger.debug(TAG, "onQueryTextSubmit start search");
                    presenter.loadGames(query);

                    mSearchView.clearFocus();
                    saveSearchHistory(query, 0);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                querySubmitted = false;
                if (newText.trim().length() > 0) { //输入文本不为空，显示搜索结果
                    // Live queries run only while the field has focus; empty text, including the
                    // null query set in onBackPressed, takes the hide branch below.
                    if (mSearchView.hasFocus()) {
                        presenter.loadGames(newText, 0, true);
                    }

                    if (resultFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(resultFragment).commit();
                    }
                } else { //输入文本为空，隐藏搜索结果显示热门搜索
                    if (!resultFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(resultFragment).commit();
                    }

                }
                return false;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here too, so history persists even if onStop is not reached.
        if (searchHistory != null) {
            Logger.debug(TAG, "onSaveInstanceState search history");
            PreferenceUtils.putList(SAVED_SEARCH_HISTORY_KEY, searchHistory);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (searchHistory != null) {
            Logger.debug(TAG, "onStop  save search history");
            // An empty list removes the key instead of storing an empty list.
            if (searchHistory.size() == 0) {
                PreferenceUtils.remove(SAVED_SEARCH_HISTORY_KEY);
            } else {
                PreferenceUtils.putList(SAVED_SEARCH_HISTORY_KEY, searchHistory);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop has already persisted the list, so it can be dropped here.
        if (searchHistory != null) {
            searchHistory.clear();
            searchHistory = null;
        }

        if (playDisposable != null && !playDisposable.isDisposed()) {
            playDisposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the results: the query is cleared without submitting and the fragment
        // hidden; only a second back leaves the screen.
        if (!resultFragment.isHidden()) {
            mSearchView.setQuery(null, false);
            getSupportFragmentManager().beginTransaction().hide(resultFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the listener stops query callbacks from reaching the presenter while the
        // activity closes.
        mSearchView.setOnQueryTextListener(null);
        mSearchView.clearFocus();
    }

    @Override
    public void onKeywordSelected(final String gameId) {
        Logger.debug(TAG, "onSelected gameid: " + gameId);
        // Only games found in GameCache start playback; position -1 and page "search" are the
        // extras passed to PlayVideoActivity.
        if (GameCache.getInstance().getGame(gameId) != null) {
            Logger.debug(TAG, "onSelected 启动单个视频播放");
            final Intent intent = new Intent(this, PlayVideoActivity.class);
            intent.putExtra("key", gameId);
            intent.putExtra("position", -1);
            intent.putExtra("page", "search");
            startActivity(intent);

            String playedGameName = GameCache.getInstance().getGameName(gameId);

            // The tag is followed only when the last search had results and the name is not
            // already in playedGameIds; contains is a substring match, so a name found inside an
            // earlier appended string also counts as followed.
            if (hasSearchResult && !playedGameIds.toString().contains(playedGameName)) {
                playDisposable = presenter.followTag(playedGameName, 0);
            }
        }
    }

    @Override
    public void showTags(List<String> result) {
        // A null or empty tag list leaves the adapter unchanged.
        if (result != null && result.size() > 0) {
            searchAdapter.setNewData(buildSearchItems(result));
        }
    }

    @Override
    public void showGames(List<GameItem> games, boolean hasResults) {
        // Read later by onKeywordSelected to decide whether to follow the tag.
        hasSearchResult = hasResults;
        // querySubmitted tells the fragment whether these results follow a submit or live typing.
        resultFragment.showSearchResults(games, querySubmitted, this);
    }

    @Override
    public void onFollowed(String playedGames) {
        playedGameIds.append(playedGames);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SectionMultiFindItem item = (SectionMultiFindItem) adapter.getItem(position);
        // Null positions and header rows do nothing.
        if (item == null || item.isHeader) {
            return;
        }

        switch (item.getItemType()) {
            case 1:
                // setQuery with submit true triggers onQueryTextSubmit, which searches and saves
                // history; tag rows use the item's toString, and history rows use
                // HistorySearch.data.
                mSearchView.setQuery(item.item.toString(), true);
                break;
            case 3:
                HistorySearch search = (HistorySearch) item.item;
                mSearchView.setQuery(search.data, true);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter position is also used as the history index, which holds because history rows
        // always fill the start of the adapter.
        adapter.remove(position);
        if (searchHistory != null && searchHistory.size() > 0) {
            searchHistory.remove(position);
        }
    }
}
