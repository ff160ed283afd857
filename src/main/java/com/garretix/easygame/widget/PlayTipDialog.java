/*
 * Shows a fixed-width prompt for one game with three actions: close, play, or add the game to
 * xphone favourites. Play dismisses the dialog and hands off to the caller's listener. The xphone
 * path looks the game up in GameCache by id and makes sure a user is logged in, asking them to log
 * in first when needed. It then sends a favourite request through Analytics and files two stat
 * reports. The context, listener, game id, source and download tag come only from the
 * five-argument constructor, so every later step depends on that instance being the one shown.
 */
package com.garretix.easygame.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseDialog;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.LoginDialog;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.utils.ClickUtils;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.Analytics;
import com.garretix.xphonesdk.callback.FavoriteCallback;
import com.garretix.xphonesdk.util.ClipboardUtil;

public class PlayTipDialog extends BaseDialog {
    /**
     * Gets onConfirm only after the play button has dismissed the dialog; when null, play just
     * closes.
     */
    private TipDialog.ButtonClickListener listener;
    private Context context;
    private Unbinder unbinder;
    private String gameId;
    private String source;
    private String downloadTag;

    /**
     * Used only when the system recreates the dialog; onCreate then closes it.
     */
    public PlayTipDialog() {
    }

    public PlayTipDialog(Context context, TipDialog.ButtonClickListener listener, String gameId, String source, String downloadTag) {
        this.context = context;
        this.listener = listener;
        this.gameId = gameId;
        this.source = source;
        this.downloadTag = downloadTag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context, listener and game live only in the instance the caller built, so one that
        // the system recreates closes instead of showing without them.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_tip_diaolog_layout, container, false);
        // Kept so onDestroy can release the click bindings; unbind may run only once.
        unbinder = ButterKnife.bind(this, view);
        // Back presses and outside taps do not close the dialog; only its buttons do.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width comes from a dimension resource and height wraps the layout; this uses the
            // constructor's context, which an instance built by the no-argument constructor does
            // not have.
            lp.width = context.getResources().getDimensionPixelSize(R.dimen.dp_272);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.iv_close, R.id.rl_play, R.id.rl_xphone})
    public void onViewClicked(View view) {
        // iv_close only dismisses; rl_play dismisses before calling the listener; rl_xphone leaves
        // dismissing to addToXPhone.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.rl_play:
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.rl_xphone:
                addToXPhone();
                break;
        }
    }

    private void addToXPhone() {
        // Drops a second tap that ClickUtils reports as too quick, so one press files one
        // favourite request.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Null when the cache has no entry for gameId; favoriteGame then returns without sending
        // anything, though the dialog still closes.
        final GameItem gameItem = GameCache.getInstance().getGame(gameId);
        Logger.debug("BottomDialog", "add game to xphone seesion : " + source);
        // When logged out, the login dialog is shown and this dialog closes at once. The favourite
        // is sent from the login callback only on success, using the plain user id rather than any
        // alternate id. A failed login sends nothing.
        if (!TokenManager.getInstance().isLogin()) {
            DialogUtil.showLoginDialog(new LoginDialog.LoginCallback() {
                @Override
                public void onResult(boolean success, Token token) {
                    if (success) {
                        Logger.debug("BottomDialog", "login success start favapp");
                        favoriteGame(context, TokenManager.getInstance().getUserId(), gameItem);
                    }
                }
            });
            dismiss();
            return;
        }
        String userId = TokenManager.getInstance().getUserId();
        // For a logged-in user, the alternate id, when present, replaces the user id as the
        // favourite's owner.
        if (TokenManager.getInstance().hasAlternateId()) {
            userId = TokenManager.getInstance().getAlternateId();
        }
        favoriteGame(context, userId, gameItem);
        dismiss();
    }

    /**
     * The request is asynchronous, and only a failure gives feedback, as a log line plus a toast.
     */
    public void favoriteGame(Context context, String userId, GameItem gameItem) {
        if (gameItem == null) {
            return;
        }
        Analytics.getInstance().addFavoriteApp(context,
                userId,
                TokenManager.getInstance().getAccessToken(),
                gameItem.thumb,
                source,
                gameItem.package_name,
                gameItem.logo,
                gameItem.name,
                gameItem.needDeps,
                new FavoriteCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug("BottomDialog", "xphone favapp success");
                    }

                    @Override
                    public void onFailure(int code) {
                        Logger.debug("BottomDialog", "xphone favapp fail " + code);
                        ClipboardUtil.showToast("收藏失败");
                    }
                });
        // Both stat reports are filed as soon as the request is issued, without waiting for its
        // result, so they also count requests that later fail. The report type is "detail" when
        // source is null or empty and "play" otherwise.
        StatsUtils.onEventWithValue(context, "xphone_download", downloadTag);
        StatReportService.startReport(context.getApplicationContext(), ApiParams.addToMonsterEvent(gameItem.item_id, gameItem.package_name, TextUtils.isEmpty(source) ? "detail" : "play"));
    }
}
