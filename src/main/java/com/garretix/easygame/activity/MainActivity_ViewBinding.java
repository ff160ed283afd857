/*
 * Binds MainActivity's view fields to views found under a root view, wires their listeners, and
 * undoes both in unbind. The constructor looks up each id with ButterKnife's Utils, which throws
 * if a required id is missing or the view has the wrong type. It keeps the three views that carry
 * listeners in fields so unbind can detach them later. The more and search images both send taps
 * to MainActivity.click, and the left logo sends long presses to longclick. unbind may run only
 * once; a second call finds target null and throws.
 */
package com.garretix.easygame.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class MainActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks the bindings as released.
     */
    private MainActivity target;

    private View viewMore;
    private View viewSearch;
    private View viewLeftLogo;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the listener; the description text only appears in
        // the exception thrown when the id is absent.
        view = Utils.findRequiredView(source, R.id.more, "field 'ivMore' and method 'click'");
        target.ivMore = Utils.castView(view, R.id.more, "field 'ivMore'", ImageView.class);
        viewMore = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has
        // handled the previous one, so a quick double tap calls click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });

        target.ivRedDot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'ivRedDot'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.search, "field 'ivSearch' and method 'click'");
        target.ivSearch = Utils.castView(view, R.id.search, "field 'ivSearch'", ImageView.class);
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });

        target.rbTopFrame = Utils.findRequiredViewAsType(source, R.id.top_tab_frame, "field 'rbTopFrame'", RadioGroup.class);
        target.rbTopTabHot = Utils.findRequiredViewAsType(source, R.id.top_tab_hot, "field 'rbTopTabHot'", RadioButton.class);
        target.rbTopTabExplore = Utils.findRequiredViewAsType(source, R.id.top_tab_explore, "field 'rbTopTabExplore'", RadioButton.class);
        target.topFrame = Utils.findRequiredView(source, R.id.top_cover, "field 'topFrame'");
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);

        view = Utils.findRequiredView(source, R.id.left_logo, "field 'leftLogo' and method 'longclick'");
        target.leftLogo = Utils.castView(view, R.id.left_logo, "field 'leftLogo'", ImageView.class);
        viewLeftLogo = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                target.longclick(v);
                // Returning true reports the long press as consumed.
                return true;
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMore = null;
        target.ivRedDot = null;
        target.ivSearch = null;

        target.rbTopFrame = null;
        target.rbTopTabHot = null;
        target.rbTopTabExplore = null;
        target.topFrame = null;
        target.divider = null;
        target.viewPager = null;
        target.leftLogo = null;

        // The anonymous listeners capture the activity, so removing them stops these views from
        // holding a reference to it.
        viewMore.setOnClickListener(null);
        viewMore = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewLeftLogo.setOnLongClickListener(null);
        viewLeftLogo = null;
    }
}
