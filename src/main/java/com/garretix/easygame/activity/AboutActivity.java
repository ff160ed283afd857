package com.garretix.easygame.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.PreferenceUtils;
import com.umeng.message.PushAgent;

import java.util.Calendar;
import java.util.Locale;

public class AboutActivity extends BaseActivity{
    
    @BindView(R.id.tv_copy_right)
    TextView mTvCopyRight;
    @BindView(R.id.tv_session_info)
    TextView mTvSessionInfo;
    @BindView(R.id.tv_app_version)
    TextView mTvVersion;
    
    /**
     * Counts quick taps on the root frame: a tap within 700 ms of the previous one adds one, and a
     * slower tap resets it to zero.
     */
    int rootClickCount;
    long lastRootClickTime;
    /**
     * Text the session view held before the first reveal, captured once so each later reveal
     * starts from it instead of stacking appended ids.
     */
    private String sessionInfoPrefix;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }
    
    @Override
    public void initData() {
        final int cYear = Calendar.getInstance().get(Calendar.YEAR);
        final String year;
        if (cYear < 2019) {
            year = String.format(Locale.CHINESE, getString(R.string.text_about_copy_right), 2019);
        } else {
            year = String.format(Locale.CHINESE, getString(R.string.text_about_copy_right), cYear);
        }
        mTvCopyRight.setText(year);
        
        mTvVersion.setText("V" + DeviceUtil.getVersionName());
    }
    
    int iconClickCount;
    long lastIconClickTime;
    @OnClick({R.id.check_update, R.id.iv_icon, R.id.rl_root_frame})
    public void checkUpdate(View v) {
        switch (v.getId()) {
            case R.id.check_update:
                presenter.checkUpdate(0);
                break;
            case R.id.iv_icon:
                // The first tap comes long after lastIconClickTime and resets the count to 0, and
                // each fast follow-up adds one, so taps 1 to 6 give 0,1,2,3,4,5 and the sixth
                // triggers the check.
                if (System.currentTimeMillis() - lastIconClickTime < 800) {
                    iconClickCount++;
                } else {
                    iconClickCount = 0;
                }
                lastIconClickTime = System.currentTimeMillis();
                
                if (iconClickCount >= 5) {
                    iconClickCount = 0;
                    presenter.checkUpdate(1);
                }
                break;
            case R.id.rl_root_frame:
                if (System.currentTimeMillis() - lastRootClickTime < 700) {
                    rootClickCount++;
                } else {
                    rootClickCount = 0;
                }
                lastRootClickTime = System.currentTimeMillis();
                
                if (rootClickCount >= 5) {
                    if (sessionInfoPrefix == null) {
                        sessionInfoPrefix = mTvSessionInfo.getText().toString();
                    }
                    // Reset to the captured prefix before appending, because the view still holds
                    // the previous reveal's text.
                    mTvSessionInfo.setText(sessionInfoPrefix);
                    final String sessionId = PreferenceUtils.getString("last_session_id", "");
                    final String uid = PreferenceUtils.getString("uid", "");
                    // The session id and uid are added, and the view is made visible, only when a
                    // session id is stored; the device token line is appended either way.
                    if (!TextUtils.isEmpty(sessionId)) {
                        mTvSessionInfo.append(sessionId);
                        mTvSessionInfo.append(", \n uid: " + uid);
                        mTvSessionInfo.setVisibility(View.VISIBLE);
                    }
                    final String deviceToken = PushAgent.getInstance(AboutActivity.this).getRegistrationId();
                    mTvSessionInfo.append("\n device_token: " + deviceToken);
                    // Copies exactly what the view shows, including the prefix, as one plain-text
                    // clip.
                    if (!TextUtils.isEmpty(mTvSessionInfo.getText().toString())) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("EasyGame", mTvSessionInfo.getText());
                        clipboard.setPrimaryClip(clip);
                    }
                    rootClickCount = 0;
                }
                break;
        }
    }
    
    @OnLongClick(R.id.iv_icon)
    public boolean longClick(View v) {
        final Intent intent = new Intent(this, DebugActivity.class);
        startActivity(intent);
        // Returning true consumes the long press, so the icon's click handler does not also count
        // it as a tap.
        return true;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }
}
