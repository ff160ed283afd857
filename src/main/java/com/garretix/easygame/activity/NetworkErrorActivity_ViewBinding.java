/*
 * Fills NetworkErrorActivity's five bound view fields from a root view and sends taps on the
 * bottom button to its click method. unbind clears those fields and removes the listener. Each
 * lookup throws if an id is missing or the view has another type. A second unbind throws because
 * target is already null.
 */
package com.garretix.easygame.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class NetworkErrorActivity_ViewBinding implements Unbinder {

    private NetworkErrorActivity target;

    private View viewBtnBottom;

    public NetworkErrorActivity_ViewBinding(NetworkErrorActivity target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvErrorContent = Utils.findRequiredViewAsType(source, R.id.tv_error_content, "field 'tvErrorContent'", TextView.class);
        target.tvBottomTip = Utils.findRequiredViewAsType(source, R.id.tv_bottom_tip, "field 'tvBottomTip'", TextView.class);

        View view;
        // The button needs both a field and a listener, so it is looked up once and kept in
        // viewBtnBottom for unbind.
        view = Utils.findRequiredView(source, R.id.btn_bottom, "field 'btnBottom' and method 'click'");
        target.btnBottom = Utils.castView(view, R.id.btn_bottom, "field 'btnBottom'", Button.class);
        viewBtnBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });

        target.rlRootFrame = Utils.findRequiredViewAsType(source, R.id.rl_root_frame, "field 'rlRootFrame'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        NetworkErrorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind fail at once instead of touching released
        // views.
        this.target = null;

        target.ivIcon = null;
        target.tvErrorContent = null;
        target.tvBottomTip = null;
        target.btnBottom = null;
        target.rlRootFrame = null;

        // The anonymous listener captures the activity, so removing it drops that reference from
        // the button.
        viewBtnBottom.setOnClickListener(null);
        viewBtnBottom = null;
    }
}
