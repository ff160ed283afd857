/*
 * Draws a divider drawable after each child of a linear RecyclerView and reserves the same space
 * in getItemOffsets, so the divider sits in a gap instead of over item content. The drawable comes
 * from the theme's listDivider attribute unless setDrawable2 replaces it; with no drawable nothing
 * is drawn and no space is reserved. VERTICAL uses the bottom edge and the drawable's intrinsic
 * height, HORIZONTAL the right edge and its intrinsic width. When showLastDivider is false, the
 * last adapter item gets neither a divider nor an offset.
 */
package com.garretix.easygame.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义的RecyclerView列表项分隔线.
 * 用法示例
 * mRecyclerView.addItemDecoration(new DividerItemDecoration(
 * this, LinearLayoutManager.VERTICAL, true));
 * 其中this是Context
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Null when the theme has no listDivider; onDraw and getItemOffsets then do nothing.
     */
    private Drawable divider;
    private int orientation;

    /**
     * Reused for each child on each draw pass, so drawing allocates no Rect per child.
     */
    private final Rect bounds = new Rect();

    private boolean showLastDivider;

    public DividerItemDecoration(Context context, int orientation, boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        if (divider == null) {
            Log.w("DividerItem", "@android:attr/listDivider was not set in the theme used for this "
                    + "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        // A TypedArray is a pooled object and must be recycled once its values have been read.
        a.recycle();
        // Goes through setOrientation so an invalid value throws here as well.
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    /**
     * Sets the {@link Drawable} for this divider.
     *
     * @param drawable Drawable that should be used as a divider.
     */
    public void setDrawable2(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager the children have no laid-out positions, and without a drawable
        // there is nothing to draw.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent, state);
        } else {
            drawHorizontal(c, parent, state);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Saved so the padding clip set below is undone by restore at the end and does not affect
        // later drawing.
        canvas.save();
        final int left;
        final int right;
        // When the list clips to its padding, dividers span only the padded width and are clipped
        // to the padded area; otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // When showLastDivider is false, children whose index from parent.f is at or above one
        // less than state.getItemCount() get no divider.
        final int lastIndex = state.getItemCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int index = parent.getChildAdapterPosition(child);
            // With 10 items lastIndex is 9, so the child at adapter position 9 is skipped; with 0
            // items lastIndex is -1 and every shown child is skipped.
            if (!showLastDivider && index >= lastIndex) {
                continue;
            }
            // These bounds include decoration offsets and margins, so their bottom is the lower
            // edge of the gap reserved by getItemOffsets.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the translation keeps the divider moving with the child during item
            // animations.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            // The divider fills the last intrinsic-height pixels of the bounds, e.g. bottom 300
            // with height 2 gives top 298.
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        final int lastIndex = state.getItemCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int index = parent.getChildAdapterPosition(child);
            if (!showLastDivider && index >= lastIndex) {
                continue;
            }
            // Same bounds as in drawVertical, taken here through the layout manager; the divider
            // fills the rightmost intrinsic-width pixels, shifted by translationX.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            final int right = bounds.right + Math.round(child.getTranslationX());
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No drawable means no reserved space, matching onDraw, which draws nothing in that case.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            int lastIndex = state.getItemCount() - 1;
            int index = parent.getChildAdapterPosition(view);
            // Uses the same last-item test as the draw methods, so the reserved space matches
            // where a divider is painted.
            if (!showLastDivider && index >= lastIndex) {
                outRect.set(0, 0, 0, 0);
            } else {
                // Only the bottom is offset, by the drawable's height, which is where drawVertical
                // paints it.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        } else {
            int lastIndex = state.getItemCount() - 1;
            int index = parent.getChildAdapterPosition(view);
            if (!showLastDivider && index >= lastIndex) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }
}
