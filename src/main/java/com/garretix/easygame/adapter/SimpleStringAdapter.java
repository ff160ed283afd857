/*
 * Lists plain strings in one TextView per row and can mark one of them. After enableFirstHighlight
 * is called, the row at position 0 is drawn in the accent color with a leading icon. Otherwise, a
 * row equal to selectedValue is checked if its view is a checked text view.
 */
package com.garretix.easygame.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;

import java.util.List;

public class SimpleStringAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    private boolean highlightFirst;
    private String selectedValue;
    private ColorStateList defaultTextColors;

    public SimpleStringAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public void enableFirstHighlight(){
        highlightFirst=true;
    }

    protected void bindText(BaseViewHolder holder,String item){
        holder.setText(R.id.tv_text,item);
        TextView label = holder.getView(R.id.tv_text);
        // The colors of the first bound row, taken before any highlight changes them, become the
        // default that later rows are restored to.
        if(defaultTextColors==null){
            defaultTextColors=label.getTextColors();
        }
        // Holders are recycled, so the color and icon are reset first. Without this, a view
        // highlighted earlier would keep the accent color and icon.
        label.setTextColor(defaultTextColors);
        label.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        // Uses the layout position, so the highlight goes to whichever item is currently at
        // position 0. If an item is inserted above the old first item, the new one is highlighted.
        if(highlightFirst && holder.getLayoutPosition()==0){
            TextView tv = holder.getView(R.id.tv_text);
            tv.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_love_selector,0,0,0);
            tv.setCompoundDrawablePadding(10);
        }else if(!TextUtils.isEmpty(selectedValue) && selectedValue.equals(item)){
            View textView = holder.getView(R.id.tv_text);
            if(textView instanceof AppCompatCheckedTextView) {
                AppCompatCheckedTextView checkedTextView = (AppCompatCheckedTextView) textView;
                checkedTextView.setChecked(true);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindText(helper,item);
    }
}
