/*
 * Binds a list of tag strings and highlights one selected position. The selection lives in this
 * adapter: updateSelection changes it and redraws every row, then bindTag styles each row as
 * checked or unchecked using the current tagStyle. While nothing is selected, rows only get their
 * text and keep the layout's own styling.
 */
package com.garretix.easygame.adapter;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.util.DimenUtil;

import java.util.List;

public class CategoryTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means no selection, and bindTag skips all styling while this is negative.
     */
    private int selectedPosition = -1;
    /**
     * The dp values are converted to pixels once, when the adapter is created.
     */
    private int horizontalPadding = DimenUtil.dpToPx(12f);
    private int basePadding = DimenUtil.dpToPx(6f);
    private int tagStyle;

    public CategoryTagAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindTag(helper, item);
    }

    protected void bindTag(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_text, item);
        if (selectedPosition >= 0) {
            // The check compares layout positions, so the highlight follows the row position and
            // not the tag text.
            boolean isChecked = selectedPosition == holder.getLayoutPosition();
            final AppCompatCheckedTextView tv_title = holder.getView(R.id.tv_text);
            // style 0: plain text tags, otherwise bordered tags
            if (tagStyle == 0) {
                tv_title.setTextSize(isChecked ? 16 : 14);
                tv_title.setBackground(null);
                // This subtracts 4 raw pixels from the converted 6dp, so at density 2 each side is
                // 12 - 4 = 8px.
                tv_title.setPadding(basePadding - 4, 0, basePadding - 4, 0);
            } else {
                tv_title.setTextSize(14);
                tv_title.setBackgroundResource(R.drawable.bg_tag_check_text_border);
                // Vertical padding is half the base value, so 12px becomes 6px through integer
                // division.
                tv_title.setPadding(horizontalPadding, basePadding / 2, horizontalPadding, basePadding / 2);
            }
            tv_title.getPaint().setFakeBoldText(isChecked);
            tv_title.setChecked(isChecked);
        }
    }

    /**
     * This only stores the style, which rows pick up the next time they are bound.
     */
    public void setTagStyle(int tagStyle) {
        this.tagStyle = tagStyle;
    }

    /**
     * The whole list is refreshed because both the old and the new selected rows need restyling.
     * Passing the current position returns false and triggers no redraw.
     */
    public boolean updateSelection(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
