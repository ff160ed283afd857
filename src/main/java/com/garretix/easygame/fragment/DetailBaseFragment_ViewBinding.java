/*
 * ButterKnife binding for DetailBaseFragment: the constructor finds rv_list in the inflated view
 * and stores it in mRvList. unbind clears that field and works once; a second call throws
 * IllegalStateException.
 */
package com.garretix.easygame.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class DetailBaseFragment_ViewBinding implements Unbinder {
    private DetailBaseFragment target;

    public DetailBaseFragment_ViewBinding(DetailBaseFragment target, View source) {
        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DetailBaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
    }
}
