/*
 * Connects the fragment's annotated fields and click handlers to views in the inflated layout, and
 * undoes that in unbind. The constructor looks up each id in source, casts the view to the field
 * type and assigns it to the fragment. The five clickable views get listeners that ignore taps
 * arriving in quick succession and forward to click or loginOut. References to those five views
 * are kept so unbind can remove their listeners.
 */
package com.garretix.easygame.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;
import com.garretix.easygame.widget.CenterDrawableButton;
import com.garretix.easygame.widget.SettingTextItem;

public class UserCenterFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null target marks the binding as already released.
     */
    private UserCenterFragment target;

    private View avatarView;
    private View inviteView;
    private View loginOutView;
    private View playCoinsView;
    private View userNameView;

    @UiThread
    public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
        this.target = target;

        View view;
        // Throws an exception naming the field and method if the layout lacks this id.
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'click'");
        target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", AppCompatImageView.class);
        avatarView = view;
        // Each listener forwards the tapped view, so click can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        // Views with no click handler are looked up and cast in one step and are not kept here.
        target.itemAbout = Utils.findRequiredViewAsType(source, R.id.item_about, "field 'itemAbout'", SettingTextItem.class);
        target.itemDownload = Utils.findRequiredViewAsType(source, R.id.item_download, "field 'itemDownload'", SettingTextItem.class);
        target.itemServiceNum = Utils.findRequiredViewAsType(source, R.id.item_service_num, "field 'itemServiceNum'", SettingTextItem.class);
        target.itemOrder = Utils.findRequiredViewAsType(source, R.id.item_oder, "field 'itemOrder'", SettingTextItem.class);
        target.tvInviteSummary = Utils.findRequiredViewAsType(source, R.id.tv_invite_summary, "field 'tvInviteSummary'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName' and method 'click'");
        target.tvUserName = Utils.castView(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        userNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        target.tvTotalGameDuration = Utils.findRequiredViewAsType(source, R.id.tv_total_game_duration, "field 'tvTotalGameDuration'", TextView.class);
        target.tvCoins = Utils.findRequiredViewAsType(source, R.id.tv_coins, "field 'tvCoins'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_login_out, "field 'itemLogout' and method 'loginOut'");
        target.itemLogout = Utils.castView(view, R.id.tv_login_out, "field 'itemLogout'", CenterDrawableButton.class);
        loginOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.loginOut(clicked);
            }
        });
        // These two containers only have click handlers, so no fragment field is set for them.
        view = Utils.findRequiredView(source, R.id.play_coins_container, "method 'click'");
        playCoinsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.invite_container, "method 'click'");
        inviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
    }

    /**
     * Must be called once, after which the fragment's view fields are null; a second call throws.
     * The listeners are removed so the old views stop referring to the fragment.
     */
    @Override
    @CallSuper
    public void unbind() {
        UserCenterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAvatar = null;
        target.itemAbout = null;
        target.itemDownload = null;
        target.itemServiceNum = null;
        target.itemOrder = null;
        target.tvInviteSummary = null;
        target.tvUserName = null;
        target.tvTotalGameDuration = null;
        target.tvCoins = null;
        target.itemLogout = null;

        avatarView.setOnClickListener(null);
        avatarView = null;
        userNameView.setOnClickListener(null);
        userNameView = null;
        loginOutView.setOnClickListener(null);
        loginOutView = null;
        playCoinsView.setOnClickListener(null);
        playCoinsView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
    }
}
