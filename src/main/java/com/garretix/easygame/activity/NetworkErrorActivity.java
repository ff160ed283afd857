/*
 * Shows a full-screen network error page whose only action, the bottom button, closes it through
 * onBackPressed. onCreate sets up the status bar and the background color, then logs a
 * play_game_failed stats event. The event is tagged "2G/3G" when NetworkUtils still reports a
 * network and "NetworkDisconnect" otherwise.
 */
package com.garretix.easygame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.util.StatusBarUtils;

/**
 * 网络连接错误提示页
 */
public class NetworkErrorActivity extends BaseActivity {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_error_content)
    TextView tvErrorContent;
    @BindView(R.id.tv_bottom_tip)
    TextView tvBottomTip;
    @BindView(R.id.btn_bottom)
    Button btnBottom;
    @BindView(R.id.rl_root_frame)
    RelativeLayout rlRootFrame;

    @Override
    public int getLayoutId() {
        return R.layout.activity_network_error;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is needed; the page only shows fixed content.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this);

        setBackColor(ContextCompat.getColor(this, R.color.colorAccent));

        // 统计网络状态
        StatsUtils.onEventWithValue(this, "play_game_failed",
                NetworkUtils.isNetworkAvailable() ? "2G/3G" : "NetworkDisconnect");
    }

    @Override
    public void initData() {
        tvBottomTip.setText(R.string.text_network_error_page_bottom);
    }

    @OnClick({R.id.btn_bottom})
    public void click(View v){
        // Acts like the system back key, so the error page closes and the previous screen shows
        // again.
        onBackPressed();
    }
}
