/*
 * Binds DiscoverFragment's list, refresh layout and top cover from the inflated view by id, and
 * clears them again on unbind. Each lookup is required, so a layout missing any of these ids fails
 * at bind time.
 */
package com.garretix.easygame.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
    private DiscoverFragment target;

    public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'",
                RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field " +
                        "'mRefreshLayout'",
                SwipeRefreshLayout.class);
        target.mTopCover = Utils.findRequiredView(source, R.id.discover_top_cover, "field " +
                "'mTopCover'");
    }

    @Override
    public void unbind() {
        DiscoverFragment target = this.target;
        // unbind works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mRefreshLayout = null;
        target.mTopCover = null;
    }
}
