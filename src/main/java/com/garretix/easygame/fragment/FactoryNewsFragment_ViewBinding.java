/*
 * Extends the base binding: the super constructor binds DetailBaseFragment's views first, then
 * this class binds the news list by id.
 */
package com.garretix.easygame.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garretix.easygame.R;

public class FactoryNewsFragment_ViewBinding extends DetailBaseFragment_ViewBinding {
    private FactoryNewsFragment target;

    public FactoryNewsFragment_ViewBinding(FactoryNewsFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        FactoryNewsFragment target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;

        // The fragment's own field is cleared before the base unbind clears the inherited
        // bindings.
        super.unbind();
    }
}
