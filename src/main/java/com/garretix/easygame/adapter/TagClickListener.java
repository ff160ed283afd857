/*
 * Forwards a tag view's click to DiscoverAdapter.onTagClick, passing along the holder, tag view,
 * string builder, Gson instance and flex layout captured at construction. The handler therefore
 * works on the state of the row this listener was created for.
 */
package com.garretix.easygame.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

public final class TagClickListener implements View.OnClickListener {

    private final DiscoverAdapter adapter;
    private final BaseViewHolder holder;
    private final AppCompatCheckedTextView view;
    private final StringBuilder builder;
    private final Gson options;
    private final FlexboxLayout layout;

    public TagClickListener(DiscoverAdapter adapter, BaseViewHolder holder, AppCompatCheckedTextView view, StringBuilder builder, Gson options, FlexboxLayout layout) {

        this.adapter = adapter;
        this.holder = holder;
        this.view = view;
        this.builder = builder;
        this.options = options;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        // v is the view actually clicked, and it is passed in addition to the captured view.
        adapter.onTagClick(holder, view, builder, options, layout, v);
    }
}
