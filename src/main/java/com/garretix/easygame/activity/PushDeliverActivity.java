/*
 * Handles a tap on a push notification and opens the right stack of screens. If MainActivity is
 * not on top, the push extras go to StartupActivity and this activity finishes. Otherwise, a
 * background thread refreshes the token and the game list while launchTargetActivity opens
 * MainActivity. Depending on the "page" extra, it also opens a second screen above it. onDestroy
 * disposes the presenter that the background thread may have created.
 */
package com.garretix.easygame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garretix.easygame.R;
import com.garretix.easygame.mvp.DiscoverPresenter;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.sdk.common.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 处理推送消息跳转的跳板activity，用startActivities依次打开主页和目标页
 */
public class PushDeliverActivity extends AppCompatActivity {

    /**
     * Written by the background thread in initPresenter; it stays null when no network is
     * available.
     */
    DiscoverPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // Hides the status and navigation bars in sticky immersive mode before the window content
        // is set.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // From Android P on, content may also extend into display cutouts on the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_push_deliver);
        // When MainActivity is not on top, the app goes through StartupActivity, which receives
        // the same extras.
        if (!DeviceUtil.isActivityOnTop(this, MainActivity.class)) {
            Logger.debug("PushDeliverActivity", "start from push mainactivity is no launch");
            Intent intent = new Intent(this, StartupActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else {
            // Network work runs off the main thread, so the target screens open without waiting
            // for it.
            new Thread(()-> initPresenter()).start();
            launchTargetActivity(this, getIntent().getExtras());
        }
    }

    private void initPresenter() {
        if (NetworkUtils.isNetworkAvailable()) {
            // An expired token is refreshed before the game list is requested.
            if (TokenManager.getInstance().isTokenExpired()) {
                Logger.debug("PushDeliverActivity", "token expired");
                TokenManager.getInstance().refreshToken();
            }
            presenter = new DiscoverPresenter();
            presenter.refreshGameList();
        }
    }


    /** Also opens the target of a push that started the app (StartupActivity). */
    static void launchTargetActivity(Activity activity, Bundle extras) {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        Intent secondaryIntent = null;
        // Missing extras, an empty page or an unrecognised page value leave only MainActivity to
        // open.
        if (extras != null) {
            String id = extras.getString("id");
            String page = extras.getString("page");
            Logger.debug("PushDeliverActivity", "extras id " + id + ", page: " + page);
            if (!TextUtils.isEmpty(page)) {
                switch (page) {
                    case "subject":
                        secondaryIntent = new Intent(activity, SubjectInfoActivity2.class);
                        secondaryIntent.putExtra("id", id);
                        // The subject title is left empty, while a tag uses its id as the title.
                        secondaryIntent.putExtra("title", "");
                        break;
                    case "tag":
                        secondaryIntent = new Intent(activity, TagListActivity.class);
                        secondaryIntent.putExtra("id", id);
                        secondaryIntent.putExtra("title", id);
                        break;
                    case "play_video":
                        // The player opens only when the game id is already in GameCache;
                        // otherwise a toast is shown and only MainActivity opens.
                        if (GameCache.getInstance().getGame(id) != null) {
                            secondaryIntent = new Intent(activity, PlayVideoActivity.class);
                            secondaryIntent.putExtra("key", id);
                            // Position -1 makes PlayVideoActivity skip its title and counter.
                            secondaryIntent.putExtra("position", -1);
                            secondaryIntent.putExtra("page", "share");
                        } else {
                            Toast.makeText(activity, "未找到该游戏", Toast.LENGTH_SHORT).show();
                        }
                }
            }
        }
        if (secondaryIntent != null) {
            // startActivities places MainActivity under the target, so backing out of the target
            // lands on the main screen.
            activity.startActivities(new Intent[]{mainIntent, secondaryIntent});
        } else {
            activity.startActivity(mainIntent);
        }
        // Finishing removes the passed-in activity from the stack, whether it is this one or
        // StartupActivity.
        activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsUtils.onPageStart(getClass());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsUtils.onPageEnd(getClass());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
            presenter = null;
        }
    }
}
