/*
 * ButterKnife binding for DetailTabDialogFragment. The constructor fills the seven view fields
 * from the inflated layout and wires btn_go_play to the fragment's click method; each lookup
 * throws if its view is missing or of another type. unbind nulls those fields, detaches the click
 * listener and drops the button reference, and a second call throws IllegalStateException.
 */
package com.garretix.easygame.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garretix.easygame.R;

public class DetailTabDialogFragment_ViewBinding implements Unbinder {
    private DetailTabDialogFragment target;
    /**
     * Kept so that unbind can remove the listener it set.
     */
    private View goPlayButton;

    public DetailTabDialogFragment_ViewBinding(DetailTabDialogFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvFactory = Utils.findRequiredViewAsType(source, R.id.tv_factory, "field 'tvFactory'", TextView.class);
        target.tvFavoriteValue = Utils.findRequiredViewAsType(source, R.id.tv_favorite_value, "field 'tvFavoriteValue'", TextView.class);
        target.rvTags = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'rvTags'", RecyclerView.class);
        View view;
        // The button is looked up only to attach the listener, so it gets no field on the
        // fragment.
        view = Utils.findRequiredView(source, R.id.btn_go_play, "method 'click'");
        goPlayButton = view;
        // ButterKnife's debouncing listener drops further clicks until the current one has been
        // handled, so a quick double tap calls click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        DetailTabDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
        target.ivIcon = null;
        target.tvName = null;
        target.tvFactory = null;
        target.tvFavoriteValue = null;
        target.rvTags = null;

        // Detaching the listener stops the button from calling into the fragment after the
        // bindings are cleared.
        goPlayButton.setOnClickListener(null);
        goPlayButton = null;
    }
}
