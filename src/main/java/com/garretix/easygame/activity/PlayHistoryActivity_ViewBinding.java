/*
 * Binds PlayHistoryActivity's single RecyclerView field from a root view and clears it on unbind.
 * The lookup throws when the id is missing or the view is not a RecyclerView, and a second unbind
 * throws because target is already null.
 */
package com.garretix.easygame.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class PlayHistoryActivity_ViewBinding implements Unbinder {

    private PlayHistoryActivity target;

    public PlayHistoryActivity_ViewBinding(PlayHistoryActivity target, View source) {
        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PlayHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
    }
}
