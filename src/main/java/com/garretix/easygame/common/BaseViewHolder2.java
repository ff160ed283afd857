/*
 * Minimal ViewHolder wrapping an item view, the required base for BaseRecyclerAdapter holders.
 */
package com.garretix.easygame.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于简化adapter中viewHolder的定义
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
