/*
 * Lists the games for one tag, taken from the launching intent's "id" extra, which also serves as
 * the screen title. A DiscoverPresenter loads the games and calls back showGames and
 * onLoadFinished. Cached games for the tag fill the list first. Tapping a game opens
 * PlayVideoActivity, and tapping the empty view reloads. A new intent reuses this screen for
 * another tag.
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
import com.garretix.easygame.adapter.GameAdapter;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.mvp.DiscoverContract;
import com.garretix.easygame.mvp.DiscoverPresenter;
import com.garretix.easygame.util.DividerFactory;

import java.util.List;

public class TagListActivity extends BaseActivity implements DiscoverContract.DiscoverView {
  @BindView(R.id.rv_list) RecyclerView mRvList;

  /**
   * Set in newDiscoverPresenter, which createPresenter calls; every load request below goes
   * through this instance.
   */
  private DiscoverPresenter presenter;
  private GameAdapter adapter;
  /**
   * Tag from the "id" extra, used as the title, the cache key, the load argument and the key
   * passed to the video screen.
   */
  private String tagId;

  @Override public BasePresenter createPresenter() {
    return newDiscoverPresenter();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_tag_list;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    tagId = intent.getStringExtra("id");
    setTitleText(tagId);
    ((DiscoverPresenter) presenter).loadTagGames(0, tagId);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Repeats the onCreate steps for the newly delivered tag, replacing the previous one.
    tagId = intent.getStringExtra("id");
    setTitleText(tagId);
    ((DiscoverPresenter) presenter).loadTagGames(0, tagId);
    // Scrolls back to the top so the new tag's list does not open at the old scroll position.
    mRvList.smoothScrollToPosition(0);
  }

  public DiscoverPresenter newDiscoverPresenter() {
    presenter = new DiscoverPresenter();
    return presenter;
  }

  @Override public void initData() {
    mRvList.setLayoutManager(new LinearLayoutManager(this));
    mRvList.addItemDecoration(DividerFactory.createLineDivider(this));
    // Starts with no data; items arrive from the cache below or later from showGames.
    adapter = new GameAdapter(null);
    adapter.bindToRecyclerView(mRvList);
    // Item taps pass the tapped position to playVideo.
    adapter.setOnItemClickListener((adapter, view, position) -> {
      playVideo(adapter, view, position);
    });

    // show cached games for this tag while the list is loading
    if (null != DiscoverCache.getInstance().getTagGames(tagId)) {
      showGames(DiscoverCache.getInstance().getTagGames(tagId));
    }
    // The empty view shows only while the adapter holds no items, and onLoadFinished restyles it
    // after each load.
    adapter.setEmptyView(R.layout.empty_view, mRvList);
  }


  /**
   * Opens the player with tagId as both key and title, plus the tapped position and page "tag";
   * these string keys must match what PlayVideoActivity reads.
   */
  private void playVideo(BaseQuickAdapter adapter, View view, int position) {
    Intent intent = new Intent(this, PlayVideoActivity.class);
    intent.putExtra("key", tagId);
    intent.putExtra("position", position);
    intent.putExtra("title", tagId);
    intent.putExtra("page", "tag");
    startActivity(intent);
  }

  @Override public void showDiscover(Discover discover) {

  }

  /**
   * Replaces the whole list and adds the count to the title, so tag "RPG" with 12 games becomes
   * "RPG (12款)"; games must be non-null because size() is read.
   */
  @Override public void showGames(List<GameItem> games) {
    adapter.setNewData(games);
    setTitleText(tagId + " (" + games.size() + "款)");
  }

  /**
   * After each load, restyles the empty view with the warning text and icon and makes a tap on it
   * retry the load.
   */
  @Override public void onLoadFinished() {
    super.onLoadFinished();

    showEmptyView(adapter.getEmptyView(), R.string.warnning_empty, R.drawable.ic_empty,
        R.color.sub_dark_text_color);
    adapter.getEmptyView().setOnClickListener(this::onEmptyViewClick);
  }

  // reload the tag's games when the empty view is tapped
  private void onEmptyViewClick(View view) {
    presenter.loadTagGames(0, tagId);
  }

  @Override public void showDetail(Detail detail) {

  }
}
