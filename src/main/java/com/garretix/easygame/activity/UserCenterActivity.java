/*
 * Shows the user center: a collapsing header with the nickname and the like and footprint counts,
 * plus rows for about, service number and feedback. User info saved in preferences fills the
 * header first. UserInfoPresenter then loads fresh info and calls back showUserInfo; both paths go
 * through bindUserInfo, which also draws the signed-out state. Footprints and the middle image
 * work without login, while editing the name, opening likes and logging out need a login.
 * playCount and likeCount carry the last bound totals to PlayHistoryActivity.
 */
package com.garretix.easygame.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.bean.UserInfo;
import com.garretix.easygame.common.LoginDialog;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.easygame.mvp.UserInfoContract;
import com.garretix.easygame.mvp.UserInfoPresenter;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.ErrorMessages;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.util.StatusBarUtils;
import com.garretix.easygame.widget.ModifyNameDialog;
import com.garretix.easygame.widget.SettingTextItem;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.XphoneSdk;

/**
 * 用户信息界面
 */
public class UserCenterActivity extends BaseActivity
    implements UserInfoContract.UserInfoView, LoginDialog.LoginCallback,
    SettingTextItem.ItemClickListener {
  private static final String TAG = "UserCenterActivity";
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.item_about) SettingTextItem itemAbout;
  @BindView(R.id.item_service_num) SettingTextItem itemServiceNum;
  @BindView(R.id.item_feedback) SettingTextItem itemFeedback;
  @BindView(R.id.app_bar) AppBarLayout appBarLayout;
  @BindView(R.id.toolbar_layout) CollapsingToolbarLayout toolbarLayout;
  @BindView(R.id.tv_user_name) TextView tvUserName;
  @BindView(R.id.like) TextView like;
  @BindView(R.id.history) TextView history;
  @BindView(R.id.iv_middle) ImageView ivMiddle;
  @BindView(R.id.iv_edit_name) ImageView ivEditName;
  @BindView(R.id.tv_login_out) TextView loginOut;
  /**
   * Created by newUserInfoPresenter through createPresenter; user info loads and nickname updates
   * go through it.
   */
  UserInfoPresenter presenter;
  /**
   * Created on the first name edit and reused afterwards; closed in hideLoading and released in
   * onDestroy.
   */
  ModifyNameDialog editNameDialog;
  private PlayHistoryDao localHistory;
  /**
   * Last footprint total: the server's play_num when signed in, or the local history row count
   * when signed out; sent as totalCount to the history list.
   */
  private long playCount;
  /**
   * Last like total from the server, sent as totalCount to the like list.
   */
  private long likeCount;

  @Override public BasePresenter createPresenter() {
    return newUserInfoPresenter();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_user_center;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public UserInfoPresenter newUserInfoPresenter() {
    presenter = new UserInfoPresenter();
    return presenter;
  }

  @Override public void initData() {
    setSupportActionBar(toolbar);
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // switch to dark title and back colors once the header is mostly collapsed
        if ((double) verticalOffset / (appBarLayout.getTotalScrollRange() + 1) + 1 < 0.6) {

          // verticalOffset runs from 0 when expanded down to minus the scroll range, so the ratio
          // falls from 1 toward 0. With a range of 199 and an offset of -100, the value is
          // -100/200 + 1 = 0.5, which is below 0.6, so this dark branch applies. The +1 keeps the
          // divisor non-zero, so a zero range gives 1 and stays white.
          setTitleColor(getResources().getColor(R.color.dark_text_color));
          setBackColor(getResources().getColor(R.color.dark_text_color));
          StatusBarUtils.setLightStatusBar(UserCenterActivity.this);
        } else {

          setTitleColor(Color.WHITE);
          setBackColor(Color.WHITE);
          StatusBarUtils.clearLightStatusBar(UserCenterActivity.this);
        }
      }
    });

    itemAbout.setItemOnClickListener(this);
    itemServiceNum.setItemOnClickListener(this);
    itemFeedback.setItemOnClickListener(this);

    itemAbout.setText("V" + DeviceUtil.getVersionName());
    // The service number row shows the upper-cased prefixed device id; tapping the row copies this
    // text.
    itemServiceNum.setText(TokenManager.getInstance().getPrefixDeviceId().toUpperCase());

    // Local play history, counted for the footprint total while signed out.
    localHistory = new PlayHistoryDao(getApplicationContext());

    // Saved user info shows at once; a null value gives the signed-out header until loadUserInfo
    // below calls back showUserInfo.
    bindUserInfo(PreferenceUtils.getObject("user_info", UserInfo.class));
    ImageLoader.loadRoundedResImage(this, R.drawable.img_user_center_middle, 12,
        R.drawable.img_user_center_middle, ivMiddle);
    presenter.loadUserInfo();
  }

  /**
   * Styles the part before the last newline as a bold, dark, 20dp number and leaves the label
   * after it plain. For "12\n喜欢" the newline is at index 2, so the spans cover "12". Every caller
   * passes text that contains a newline.
   */
  private SpannableString buildStyledText(String text) {
    SpannableString spannableString = new SpannableString(text);
    int index = text.lastIndexOf("\n");
    spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, index,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, index,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_text_color)), 0, index,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  /**
   * Fills the header from userInfo, or shows the signed-out look when it is null.
   */
  private void bindUserInfo(UserInfo userInfo) {
    if (null != userInfo) {
      tvUserName.setText(userInfo.accountInfo.nickname);
      playCount = userInfo.stat.play_num;
      likeCount = userInfo.stat.like_num;
      like.setText(buildStyledText(userInfo.stat.like_num + "\n喜欢"));
      ivEditName.setVisibility(View.VISIBLE);
      loginOut.setVisibility(View.VISIBLE);
    } else {
      tvUserName.setText(R.string.text_not_login);
      ivEditName.setVisibility(View.GONE);
      loginOut.setVisibility(View.GONE);
      like.setText(buildStyledText("0\n喜欢"));
      // Only a signed-out user's count is read from local history; if null arrives while signed
      // in, playCount keeps its last value.
      if (!TokenManager.getInstance().isLogin()) {
        playCount = localHistory.countAll();
      }
    }
    // Caps the shown footprints at 100, so 250 plays display as 100; the uncapped playCount still
    // goes to the history list.
    long count = Math.min(playCount, 100);
    history.setText(buildStyledText(count + "\n足迹"));
  }

  @Override protected void onResume() {
    super.onResume();
    // Re-reads the signed-out footprint count each time the screen returns, with the same cap of
    // 100; signed-in counts change only through bindUserInfo.
    if (!TokenManager.getInstance().isLogin()) {
      playCount = localHistory.countAll();
      history.setText(
          buildStyledText(Math.min(playCount, 100) + "\n足迹"));
    }
  }

  @OnClick({ R.id.tv_user_name, R.id.iv_edit_name, R.id.like, R.id.history, R.id.iv_middle,
      R.id.tv_login_out,R.id.iv_avator })
  public void click(View v) {
    int id = v.getId();
    // History and the middle image need no login and return early; every click handled below needs
    // one.
    if (id == R.id.history) {
      Intent intent = new Intent(this, PlayHistoryActivity.class);
      intent.putExtra("page", "history");
      intent.putExtra("totalCount", playCount);
      startActivity(intent);
      StatReportService.startReport(getApplicationContext(),
          ApiParams.typeEvent("user_history"));
      return;
    } else if (id == R.id.iv_middle) {
      XphoneSdk.getInstance().openHome();
      StatReportService.startReport(getApplicationContext(),
          ApiParams.typeEvent("user_monster"));
      return;
    }

    // While signed out, any remaining click opens only the login dialog; this includes
    // tv_user_name and iv_avator, which have no branch below.
    if (!TokenManager.getInstance().isLogin()) {
      DialogUtil.showLoginDialog(this);
      return;
    }

    if (id == R.id.iv_edit_name) {
      showEditNameDialog(this);
    } else if (id == R.id.like) {
      Intent intent = new Intent(this, PlayHistoryActivity.class);
      intent.putExtra("page", "like");
      intent.putExtra("totalCount", likeCount);
      startActivity(intent);
      StatReportService.startReport(getApplicationContext(),
          ApiParams.typeEvent("user_like"));
    } else if (id == R.id.tv_login_out) {
      // Asks for confirmation first. On confirm, the header resets to signed-out, the token is
      // cleared, and a LOGIN_OUT local broadcast lets other in-app receivers react.
      if(TokenManager.getInstance().isLogin()){
        FragmentManager managerFragment = getSupportFragmentManager();
        TipDialog tipDialog = DialogUtil.createTipDialog(R.drawable.ic_dialog_warnning,
                null, "退出将影响部分功能使用", "退出", "取消");
        tipDialog.setClickListener(new TipDialog.ButtonClickListener() {
          @Override public void onConfirm() {
            bindUserInfo(null);
            TokenManager.getInstance().logout();
            tipDialog.dismiss();
            LocalBroadcastManager.getInstance(getApplicationContext()).
                    sendBroadcast(new Intent("com.garretix.easygame.LOGIN_OUT"));
          }
          @Override public void onCancel() {
            tipDialog.dismiss();
          }
        });
        tipDialog.show(managerFragment, "exit");
      }
    }
  }

  /**
   * Reuses one dialog and sends the confirmed nickname to the presenter; showNickname displays a
   * successful change.
   */
  private void showEditNameDialog(Context context) {
    if (editNameDialog == null) {
      Logger.debug(TAG, "edit dialog is null");
      editNameDialog = new ModifyNameDialog(this, new ModifyNameDialog.OnNameConfirmListener() {
        @Override public void onConfirm(String nickname) {
          presenter.updateNickname(nickname);
        }
      });
    }
    // Keeps repeated taps from showing the same dialog twice.
    if (!editNameDialog.isShowing()) {
      editNameDialog.show();
    }
  }

  @Override public void onItemClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.item_about) {
      startActivity(new Intent(this, AboutActivity.class));
    } else if (viewId == R.id.item_service_num) {
      String text = itemServiceNum.getText();
      // Copies the service number only when it is non-empty, then confirms with a toast.
      if (!TextUtils.isEmpty(text)) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("EasyGame", text);
        manager.setPrimaryClip(data);
        Toast.makeText(this, R.string.toast_copied, Toast.LENGTH_SHORT).show();
      }
    } else if (viewId == R.id.item_feedback) {
      // Feedback opens a QQ group chat, or copies the feedback number when that cannot open.
      openQqChat("YOUR_QQ_GROUP_KEY");
    }
  }

  /**
   * Login callback: only a successful login reloads user info; a failure leaves the header as it
   * is.
   */
  @Override public void onResult(boolean success, Token token) {
    if (success) {
      presenter.loadUserInfo();
    }
  }

  @Override public void showUserInfo(UserInfo userInfo) {
    Logger.debug(TAG, "user " + userInfo);
    bindUserInfo(userInfo);
  }

  @Override public void showNickname(String nickname) {
    ToastUtils.showShort("修改成功");
    tvUserName.setText(nickname);
  }

  @Override public void handleEvent(int action, Object... params) {
    super.handleEvent(action, params);
    // 602 is shown to the user as a toast with its error message
    if (action == 602) {
      Toast.makeText(this, ErrorMessages.getErrorMessage(action), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Each time loading ends, the name dialog is closed if it exists.
   */
  @Override public void hideLoading() {
    super.hideLoading();
    if (null != editNameDialog) {
      editNameDialog.dismiss();
    }
  }

  public void openQqChat(String key) {
    Intent intent = new Intent();
    // Appends the key to a QQ deep-link URI.
    intent.setData(Uri.parse(
        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
            + key));
    // startActivity throws when no installed app handles this URI, which sends control to the
    // catch below.
    try {
      startActivity(intent);
    } catch (Exception e) {
      // QQ is not available: copy the feedback number instead
      String text = itemFeedback.getText();
      ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData data = ClipData.newPlainText("EasyGame",
          text.substring(text.lastIndexOf("：") + 1));
      manager.setPrimaryClip(data);
      Toast.makeText(this, R.string.toast_clip, Toast.LENGTH_SHORT).show();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Dismisses the dialog so its window does not outlive the activity, then drops the reference.
    if (editNameDialog != null) {
      editNameDialog.dismiss();
      editNameDialog = null;
    }
  }
}
