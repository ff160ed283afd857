/*
 * Builds RecyclerView item decorations that draw a divider drawable between rows or columns. Each
 * method creates a fresh decoration and loads its drawable from resources through the given
 * context, so every list that needs a divider gets its own instance to pass to addItemDecoration.
 */
package com.garretix.easygame.util;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garretix.easygame.R;

public class DividerFactory {

    public static DividerItemDecoration createLineDivider(Context context) {
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_divider));
        return decoration;
    }
    /**
     * Unlike the other factories, this one returns the app's own common.DividerItemDecoration,
     * built with vertical orientation and a false flag, and it sets the same line drawable as
     * createLineDivider through setDrawable2.
     */
    public static com.garretix.easygame.common.DividerItemDecoration createPlainDivider(Context context) {
        com.garretix.easygame.common.DividerItemDecoration decoration = new com.garretix.easygame.common.DividerItemDecoration(context, LinearLayoutManager.VERTICAL, false);
        decoration.setDrawable2(ContextCompat.getDrawable(context, R.drawable.line_divider));
        return decoration;
    }
    public static DividerItemDecoration createTransRectDivider(Context context) {
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.trans_rectangle_divider));
        return decoration;
    }
    /**
     * Horizontal orientation places the divider between the columns of a horizontally laid out
     * list instead of between rows.
     */
    public static DividerItemDecoration createHorizontalRectDivider(Context context) {
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_rect_devider));
        return decoration;
    }
    public static DividerItemDecoration createTagsDivider(Context context) {
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.trans_tags_divider));
        return decoration;
    }
}
