/*
 * Hosts a MainFragment that pages through the games stored in DiscoverCache under the "key" extra,
 * with a back button, a title and an "n of m" counter above it. The activity registers itself as
 * the fragment's page listener. The fragment reports the selected index through onPageSelected and
 * a new game total through onPageScrolled, and both refresh the counter.
 */
package com.garretix.easygame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.fragment.MainFragment;

/**
 * PlayVideoActivity
 * 播放页
 */

public class PlayVideoActivity extends BaseActivity implements MainFragment.OnPageChangeListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_count)
    TextView tvCount;

    /**
     * Zero-based index of the current game; the user sees position + 1.
     */
    private int position;
    int gameCount;

    private String page;
    @Override
    public int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.initStatusBar(this);

        String key = getIntent().getStringExtra("key");
        String initId = getIntent().getStringExtra("game_id");
        page = getIntent().getStringExtra("page");
        position = getIntent().getIntExtra("position", 0);

        // Total shown in the counter until the fragment reports another count.
        gameCount = DiscoverCache.getInstance().getTagSize(key);
        MainFragment mainFragment = MainFragment.newInstance(key, initId, position, true, page);
        mainFragment.setPageListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content,mainFragment)
                .commit();

        //处理tip
        if (position >= 0) {
            // A negative position, as sent for pushed games, skips the title and the counter.
            tvTitle.setText(getIntent().getStringExtra("title"));
            // For example, position 0 with 5 cached games fills the string with 1 and 5.
            tvCount.setText(String.format(getString(R.string.play_video_game_count), position + 1, gameCount));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        // The stats page name is built from the page extra, e.g. "history" gives
        // "historySubMainFragment".
        StatsUtils.onPageStart(page + "SubMainFragment");
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatsUtils.onPageEnd(page + "SubMainFragment");
        super.onPause();
    }

    @OnClick({R.id.iv_back})
    public void click(View v){
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // With one game or none, the counter is left unchanged.
        if (gameCount > 1) {
            tvCount.setText(String.format(getString(R.string.play_video_game_count), position + 1, gameCount));
        }
    }

    @Override
    public void onPageScrolled(int count) {
        gameCount = count;
        tvCount.setText(String.format(getString(R.string.play_video_game_count), position + 1, gameCount));
    }
}
