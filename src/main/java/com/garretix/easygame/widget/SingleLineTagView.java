/*
 * Lays out tags from an adapter in one horizontal row, keeping only those that fit the view's
 * width, and lets the user check exactly one. setAdapter schedules layoutTags, which rebuilds the
 * row, records each shown tag in tagViews and checks the adapter's default position. A click swaps
 * the checked state from the old position to the new one and reports the new one to the listener.
 * Tags that did not fit have no entry in tagViews, so checking them does nothing.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.garretix.sdk.common.Logger;

public class SingleLineTagView extends LinearLayout implements View.OnClickListener {

    final String TAG = "SingleLineTagView";

    /**
     * Position currently checked; reset to the adapter's default on each layout.
     */
    private int selectedPosition = 0;
    private OnItemClickListener itemClickListener;
    private Adapter adapter;
    /**
     * Maps a position to its shown tag; positions cut off for lack of width are absent.
     */
    private SparseArray<AppCompatCheckedTextView> tagViews = new SparseArray<>();

    public SingleLineTagView(Context context) {
        this(context, null);
    }

    public SingleLineTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subtracts each tag's text width, horizontal padding and margin from the view width, and
     * stops at the first tag that leaves it negative. Example: width 300 with tags 120 px wide and
     * margin 10: the first leaves 170, the second 40, the third -90, so two tags are shown. A
     * width of 0 shows no tag of nonzero size.
     */
    private void layoutTags() {
        if (adapter == null) return;
        removeAllViews();
        tagViews.clear();

        int width = getWidth();
        int i = 0, count = adapter.getCount();
        selectedPosition = adapter.getDefaultPosition();
        for (; i < count; i++) {
            String text = adapter.getItemText(i);
            AppCompatCheckedTextView tagView = adapter.createTagView(i, text);
            int margin = adapter.getItemMargin();
            float textWidth = tagView.getPaint().measureText(text);
            int tagWidth = (int) textWidth + tagView.getPaddingLeft() + tagView.getPaddingRight();
            width -= tagWidth;
            width -= margin;
            if (width < 0) break;

            tagViews.put(i, tagView);
            if (i == selectedPosition) {
                // This works because the tag is already in tagViews; it is added to the row below.
                setSelected(i);
            }

            LayoutParams ll = (LayoutParams) tagView.getLayoutParams();
            // A tag without layout params gets wrap-content params so its right margin can be set.
            if (ll == null) {
                ll = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ll.setMargins(0, 0, margin, 0);
            tagView.setLayoutParams(ll);
            addView(tagView);
            // The position stored as the tag is what onClick reads back.
            tagView.setTag(i);
            tagView.setOnClickListener(this);
        }

        Logger.debug(TAG, "onLayout: index = " + i + " -- count = " + count + " -- width = " + getWidth());
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Clicking the tag that is already checked does nothing and does not notify the listener.
        if (position == selectedPosition) return;
        Logger.debug(TAG, "onClick: position = " + position + " -- mLastSelectedPosition = " + selectedPosition);
        // The new tag is checked before the old one is cleared; both calls also toggle fake bold
        // text.
        setItemChecked(position, true);
        setItemChecked(selectedPosition, false);
        selectedPosition = position;
        if (itemClickListener != null) {
            itemClickListener.OnItemClick(v, adapter.getItemText(position), position);
        }
    }

    public void setSelected(int position) {
        setItemChecked(position, true);
    }

    private void setItemChecked(int position, boolean checked) {
        AppCompatCheckedTextView tagView = tagViews.get(position);
        // Positions without a shown tag are ignored.
        if (tagView == null) return;
        tagView.getPaint().setFakeBoldText(checked);
        tagView.setChecked(checked);
    }

    public void layoutLater() {
        // Layout runs 20 ms later from the message queue, and getWidth() is read then, not when
        // this method is called.
        postDelayed(() -> layoutTags(), 20);
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, String text, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            layoutLater();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Subclasses supply the item strings and tag views. Count and text are derived from getItems,
     * so a null array means no tags.
     */
    public static abstract class Adapter {
        private int getCount() {
            String[] items = getItems();
            return items == null ? 0 : items.length;
        }

        private String getItemText(int index) {
            // With no items this returns an empty string; an index past the end of the array
            // throws.
            if (getCount() == 0) return "";
            return getItems()[index];
        }

        public int getItemMargin() {
            return 0;
        }

        public abstract String[] getItems();

        public abstract AppCompatCheckedTextView createTagView(int index, String text);

        public int getDefaultPosition() {
            return 0;
        }
    }
}
