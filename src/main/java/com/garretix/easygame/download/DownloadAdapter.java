/*
 * Binds each DownloadItem into the rv_download_item row: name, "current/total" size text, progress
 * button status and progress, a selection checkbox and a rounded icon. Full binds go through
 * convert into bindItem, while every bind with payloads is routed through convertPayload, which
 * either falls back to the base adapter's full bind or patches only the changing views from the
 * first payload. The mode field is shared state read by both bind paths. setMode and setAllChecked
 * change it and redraw every row. Checkbox and progress-button taps both reach the adapter's
 * item-child-click listener.
 */
package com.garretix.easygame.download;

import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.download.model.DownloadItem;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.widget.DownloadProgressButton;

import java.util.List;

public class DownloadAdapter extends BaseQuickAdapter<DownloadItem, BaseViewHolder> {
    // 0 下载列表状态，1，管理列表状态
    private int mode = 0;


    @Override
    protected void convert(BaseViewHolder helper, DownloadItem item) {
        bindItem(helper, item);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Overridden so that every bind, not only partial ones, passes through convertPayload;
        // with no payloads it defers to the base implementation, which ends in convert.
        convertPayload(holder, position, payloads);
    }

    public DownloadAdapter(@Nullable List<DownloadItem> data) {
        super(R.layout.rv_download_item, data);
    }

    protected void bindItem(BaseViewHolder holder, DownloadItem item) {
        if (item == null) {
            return;
        }

        // The size text reads like "1.5 MB/10 MB"; registering progress_btn here sends its taps to
        // the item-child-click listener.
        holder.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_desc, Formatter.formatFileSize(mContext, item.getCurrentSize()) + "/" + Formatter.formatFileSize(mContext, item.getTotalSize()))
                .addOnClickListener(R.id.progress_btn);


        CheckBox cb = (CheckBox) holder.getView(R.id.checkbox);
        // Both branches set the checked state because row views are recycled; without
        // setChecked(false) in download mode a reused row could carry a stale check mark.
        if (mode == 1) {
            cb.setVisibility(View.VISIBLE);
            cb.setChecked(item.isChecked());
        } else {
            cb.setChecked(false);
            cb.setVisibility(View.GONE);
        }

        // The checkbox is wired by hand so its taps reach the same child-click listener as the
        // progress button.
        cb.setOnClickListener(v -> dispatchChildClick(holder, v));


        DownloadProgressButton btn = holder.getView(R.id.progress_btn);
        btn.setStatus(item.getStatus());
        btn.setProgress((int)item.getProgress());


        // 加载图标
        ImageLoader.loadRoundedUrlImage(mContext, item.getIconUrl(),8, R.drawable.ic_game_logo_default, (ImageView) holder.getView(R.id.item_icon));
    }

    private void dispatchChildClick(BaseViewHolder holder, View view) {
        if (getOnItemChildClickListener() != null) {
            // getLayoutPosition is read at click time, so the position reflects the row's current
            // place even after items move.
            getOnItemChildClickListener().onItemChildClick(this, view, holder.getLayoutPosition());
        }
    }

    // 局部刷新：payload 中第一个元素为下载项
    public void convertPayload(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads == null || payloads.size() <= 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the first payload is used and it must be a DownloadItem, otherwise the cast
            // throws.
            DownloadItem item = (DownloadItem) payloads.get(0);

            CheckBox cb = (CheckBox) holder.getView(R.id.checkbox);
            // In manage mode only the checkbox is refreshed; size text and button keep whatever
            // they last showed.
            if (mode == 1) {
                cb.setVisibility(View.VISIBLE);
                cb.setChecked(item.isChecked());
            } else {
                cb.setChecked(false);
                cb.setVisibility(View.GONE);
                // In download mode the size text and progress are refreshed; name and icon are
                // left untouched on this path.
                holder.setText(R.id.tv_desc, Formatter.formatFileSize(mContext, item.getCurrentSize()) + "/" + Formatter.formatFileSize(mContext, item.getTotalSize()));

                DownloadProgressButton btn = holder.getView(R.id.progress_btn);
                btn.setStatus(item.getStatus());
                btn.setProgress((int)item.getProgress());
            }
        }
    }

    public void setMode(int md) {
        mode = md;
        // A full notifyDataSetChanged rebinds every visible row so checkbox visibility switches
        // everywhere at once.
        notifyDataSetChanged();
    }


    public void setAllChecked(boolean checked) {
        // Forces manage mode so the new check states become visible, then marks every item in the
        // data list before one redraw.
        mode = 1;
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            getData().get(i).setChecked(checked);
        }
        notifyDataSetChanged();
    }
}
