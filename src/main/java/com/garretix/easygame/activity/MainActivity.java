/*
 * Hosts the home screen: a ViewPager with the discover page at index 0 and the hot page, a
 * MainFragment, at index 1, kept in step with a two-button top RadioGroup. Checking a button calls
 * switchTab, which restyles the header and moves the page-start and page-end reports between the
 * fragments. Swiping the pager checks the matching button, and onResume and onPause use isHotTab
 * to report to whichever page shows. Intents carrying a game_id, at creation or through
 * onNewIntent, open that game's play screen. The activity also starts the speed test on Wi-Fi or
 * LTE, needs two back presses to exit, and can draw the game box guide overlay.
 */
package com.garretix.easygame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.garretix.easygame.R;
import com.garretix.easygame.adapter.FragmentListAdapter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.PlayInfoCache;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.fragment.DiscoverFragment;
import com.garretix.easygame.fragment.MainFragment;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.share.ShareManager;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.sdk.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    
    @BindView(R.id.top_tab_frame)
    RadioGroup rbTopFrame;
    @BindView(R.id.left_logo)
    ImageView leftLogo;
    @BindView(R.id.search)
    ImageView ivSearch;
    @BindView(R.id.more)
    ImageView ivMore;
    @BindView(R.id.divider)
    View divider;

    @BindView(R.id.iv_red_dot)
    ImageView ivRedDot;
    @BindView(R.id.top_tab_hot)
    RadioButton rbTopTabHot;
    @BindView(R.id.top_tab_explore)
    RadioButton rbTopTabExplore;
    @BindView(R.id.top_cover)
    View topFrame;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    
    /** Set when the game box's guide is to be shown over its first row of games (MyGameFragment). */
    public boolean needShowGuide;

    private MainFragment mainFragment;      // 热门
    private DiscoverFragment discoverFragment;  // 发现
    private long lastBackPressTime = 0;
    /**
     * False until the hot tab is chosen, so the first onResume reports to the discover page, which
     * matches the pager's default page 0.
     */
    boolean isHotTab = false;

    @Override
    protected boolean isNetworkListened() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this);

        onData(false);

        rbTopFrame.setOnCheckedChangeListener(this);

        // On re-creation the fragment manager still holds the saved fragments, and fetching them
        // here makes initActionBar reuse them instead of building new copies.
        if (savedInstanceState != null) {
            Logger.debug("MainActivity", "onCreate get saveinstance data");
            mainFragment = (MainFragment) getSupportFragmentManager().getFragment(savedInstanceState, "main_fragment_key");
            discoverFragment = (DiscoverFragment) getSupportFragmentManager().getFragment(savedInstanceState, "discover_fragment_key");
        }

        // The red dot appears only when a network is available; checking the hot tab hides it.
        ivRedDot.setVisibility(!NetworkUtils.isNetworkAvailable() ? View.GONE: View.VISIBLE);
        
        initActionBar();
        
        updateLoginState();

        StatsUtils.onSingleEvent(AppContext.getContext(), "enter_discover");
        playFromIntent(getIntent());
    }

    public static void start(Context context, String gameId) {
        start(context, gameId, null, false);
    }

    /**
     * Opens the home page and from it the play screen of gameId (none when null). session is a
     * session kept for the game; start is handed to VipPlayActivity.startPlay.
     */
    public static void start(Context context, String gameId, String session, boolean start) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, closes the activities above it
        // and delivers the extras to onNewIntent instead of creating a second home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("game_id", gameId).putExtra("session", session).putExtra("start", start);
        context.startActivity(intent);
    }

    public static void launch(Context context, String gameId, String session, boolean start) {
        start(context, gameId, session, start);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest extras.
        setIntent(intent);
        playFromIntent(intent);
    }

    private void playFromIntent(Intent intent) {
        String gameId = intent.getStringExtra("game_id");
        // Nothing opens when game_id is absent or the game is not in GameCache; any non-empty
        // session extra is passed to startPlay as true.
        GameItem game = gameId == null ? null : GameCache.getInstance().getGame(gameId);
        if (game != null) {
            VipPlayActivity.startPlay(this, intent.getBooleanExtra("start", false), "main", gameId,
                    game.package_name, !TextUtils.isEmpty(intent.getStringExtra("session")));
        }
    }

    @Override
    public void initData() {
        rbTopTabHot.setButtonDrawable(getResources().getDrawable(R.drawable.bg_radio_button));
        rbTopTabExplore.setButtonDrawable(getResources().getDrawable(R.drawable.bg_radio_button));
        //top cover
        int topCoverHeight = getResources().getDimensionPixelSize(R.dimen.main_page_top_frame_height);
        final ViewGroup.LayoutParams layoutParams = topFrame.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the cover also spans the status bar: a 200 px frame with a 72
            // px bar gives a 272 px cover.
            topCoverHeight += StatusBarUtils.getStatusBarHeight((Context) MainActivity.this);
        }
        layoutParams.height = topCoverHeight;
        topFrame.setLayoutParams(layoutParams);
    }

    private void initActionBar() {

        if (mainFragment == null) {
            mainFragment = new MainFragment();
            Bundle bundle = new Bundle();
            bundle.putString("page", "main");
            mainFragment.setArguments(bundle);
        }

        if (discoverFragment == null) {
            discoverFragment = new DiscoverFragment();
        }

        // The list order fixes the page indices, discover 0 and hot 1, which onPageSelected and
        // onCheckedChanged both assume.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(discoverFragment);
        fragments.add(mainFragment);
        final FragmentListAdapter mAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);

        // Explore starts bold because page 0 is shown first.
        rbTopTabExplore.getPaint().setFakeBoldText(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping only checks the button; onCheckedChanged then runs the tab switch, and
                // its setCurrentItem call to the page already shown does nothing.
                switch (i){
                    case 0:
                        rbTopTabExplore.setChecked(true);
                        break;
                    case 1:
                        rbTopTabHot.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug("MainActivity", "MainActivity onSaveInstanceState");
        // putFragment accepts only fragments currently in the manager, so a fragment not yet added
        // is skipped, comes back null on restore and is rebuilt by initActionBar.
        if (mainFragment != null && mainFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "main_fragment_key", mainFragment);
        }

        if (discoverFragment != null && discoverFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "discover_fragment_key", discoverFragment);
        }

        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Stops the speed test that onNetStateChanged started.
        SpeedTester.getInstance().stopTest();

        ShareManager.destroy();
    }
    
    @OnClick({R.id.search, R.id.more})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                overridePendingTransition(R.anim.startup_fade_in, R.anim.startup_fade_out);
                StatReportService.startReport(getApplicationContext(), ApiParams.typeEvent("search"));
                break;
            case R.id.more:
                startActivity(new Intent(this, UserCenterActivity.class));
                break;
        }
    }
    
    @OnLongClick(2131296523)
    public void longclick(View v) {
        startActivity(new Intent(this, ReportLogActivity.class));
    }
    
    private void updateLoginState() {
        // Wi-Fi or LTE goes through onNetStateChanged, which also starts the speed test; other
        // connections, or none, get only the base handling.
        if (NetworkUtils.isWifiOrLte()) {
            onNetStateChanged(NetworkUtils.getNetworkType());
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                onNoNetwork();
            } else {
                onMobileNetwork();
            }
        }
    }

    @Override
    public void onNoNetwork() {
        super.onNoNetwork();
    }

    @Override
    public void onMobileNetwork() {
        super.onMobileNetwork();
    }

    @Override
    public void onNetStateChanged(NetworkUtils.NetworkType currentNetworkType) {
        super.onNetStateChanged(currentNetworkType);
        SpeedTester.getInstance().startTest();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {

        switch (id){
            case R.id.top_tab_explore:
                switchTab(false);
                viewPager.setCurrentItem(0);
                // Leaving the hot tab calls MainFragment's onPause and onTabHidden directly, and
                // returning to it calls only onTabShown.
                mainFragment.onPause();
                mainFragment.onTabHidden();
                break;

            case R.id.top_tab_hot:
                switchTab(true);
                viewPager.setCurrentItem(1);
                mainFragment.onTabShown();
                ivRedDot.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void onResume() {

        // Only the visible page gets the start report, chosen by isHotTab, which switchTab keeps
        // current.
        if (isHotTab){
            mainFragment.reportPageStart();
        }else{
            discoverFragment.onPageStart();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {

        if (isHotTab){
            mainFragment.reportPageEnd();
        }else{
            discoverFragment.onPageEnd();
        }

        super.onPause();
    }

    @Override
    public void onTestComplete(int isp) {
        super.onTestComplete(isp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or a press more than 2000 ms after the last toast, shows the toast
            // and is consumed; a press within 2000 ms clears the caches and falls through to the
            // default back handling. Presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s
            // each show the toast.
            long currentTimeMillis = System.currentTimeMillis();
            // 首页back键,双击退出app
            if (currentTimeMillis - lastBackPressTime > 2000) {
                Toast.makeText(MainActivity.this, R.string.toast_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTimeMillis;
                return true;
            } else {
                DiscoverCache.getInstance().clear();
                PlayInfoCache.getInstance().clearIfTimeout();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void switchTab(boolean isHotTab){

        this.isHotTab = isHotTab;

        rbTopTabHot.setChecked(this.isHotTab);
        // The selected tab gets 18 sp bold text and the other gets 15 sp plain text.
        rbTopTabHot.setTextSize(this.isHotTab ? 18 : 15);
        rbTopTabHot.getPaint().setFakeBoldText(this.isHotTab);

        rbTopTabExplore.setChecked(!this.isHotTab);
        rbTopTabExplore.getPaint().setFakeBoldText(!this.isHotTab);
        rbTopTabExplore.setTextSize(this.isHotTab ? 15 : 18);

        if (this.isHotTab) {
            // switch to hot tab
            ivSearch.setImageResource(R.drawable.ic_search_white);
            ivMore.setImageResource(R.drawable.main_page_more);
            topFrame.setVisibility(View.VISIBLE);

            // The text shadow is shown only on the hot tab, where the top cover is visible; the
            // discover branch uses radius 0 to remove it.
            rbTopTabHot.setShadowLayer(4, 2f, 2f, getResources().getColor(R.color.dark_text_color));
            rbTopTabExplore.setShadowLayer(4, 2f, 2f, getResources().getColor(R.color.dark_text_color));

            // Reports move from one fragment to the other here, which keeps them consistent with
            // the choice onResume and onPause make from isHotTab.
            discoverFragment.onPageEnd();
            mainFragment.reportPageStart();

            leftLogo.setImageResource(R.drawable.ic_logo_with_shadow);

            StatsUtils.onSingleEvent(AppContext.getContext(), "enter_recommend");

        } else {
            // switch to discover tab
            ivSearch.setImageResource(R.drawable.ic_search_white_black);
            ivMore.setImageResource(R.drawable.main_page_more_black);
            topFrame.setVisibility(View.GONE);

            rbTopTabHot.setShadowLayer(0, 0f, 0f, 0);
            rbTopTabExplore.setShadowLayer(0, 0f, 0f, 0);

            mainFragment.reportPageEnd();
            discoverFragment.onPageStart();

            leftLogo.setImageResource(R.drawable.ic_main_lef_logo);

            StatsUtils.onSingleEvent(AppContext.getContext(), "enter_discover");
        }
    }

    /**
     * The game box guide: the screen dimmed except around boxRect (screen coordinates) until a
     * tap; shown once.
     */
    public void showGuide(android.graphics.RectF boxRect) {
        // Cleared first, so a caller that checks the flag again does not show the guide a second
        // time.
        needShowGuide = false;
        final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        final View guide = new View(this) {
            @Override
            protected void onDraw(android.graphics.Canvas canvas) {
                android.graphics.Path path = new android.graphics.Path();
                // With even-odd fill, the box rectangle inside the full-screen rectangle is
                // covered twice and is left unpainted, which leaves a clear hole over the box.
                path.setFillType(android.graphics.Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), android.graphics.Path.Direction.CW);
                path.addRect(boxRect, android.graphics.Path.Direction.CW);
                android.graphics.Paint paint = new android.graphics.Paint();
                // An alpha of 0x99 dims everything outside the hole to about 60% black.
                paint.setColor(0x99000000);
                canvas.drawPath(path, paint);
            }
        };
        // A tap anywhere on the overlay removes it, and because it fills the decor view, no taps
        // reach the views below while it is shown.
        guide.setOnClickListener(v -> decor.removeView(guide));
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
