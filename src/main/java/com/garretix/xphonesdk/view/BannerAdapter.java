/*
 * Renders banner slots as ImageViews built in code. Each card gets the constructor's width, height
 * and side margins, and all cards share one click listener. setItems hands the list to
 * ListAdapter's diffing, so the DiffUtil callback decides which cards are bound again. The
 * selected look comes from currentPosition, which is read only when a card is bound.
 */
package com.garretix.xphonesdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.widget.GlideRequestHelper;

import java.util.List;

/**
 * MainActivity's banner: one card of itemWidth x itemHeight per slot, itemSpacing on each side;
 * a running process shows its app's icon, the other slots a plain card. A tap goes to onClick.
 */
public class BannerAdapter extends ListAdapter<AppInfo, BannerAdapter.Holder> {
    private final int itemWidth;
    private final int itemHeight;
    private final int itemSpacing;
    private final View.OnClickListener onClick;
    /**
     * Read only in onBindViewHolder; setting it does not by itself rebind any card.
     */
    private int currentPosition;

    public BannerAdapter(DiffUtil.ItemCallback<AppInfo> diffCallback, int itemWidth, int itemHeight, int itemSpacing,
                         View.OnClickListener onClick) {
        super(diffCallback);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemSpacing = itemSpacing;
        this.onClick = onClick;
    }

    public void setItems(List<AppInfo> items) {
        // ListAdapter diffs the new list against the shown one, so the items must not be changed
        // in place after they are submitted.
        submitList(items);
    }

    public List<AppInfo> getItems() {
        return getCurrentList();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView card = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        // Both sides get the margin, so neighbouring cards end up 2 * itemSpacing apart; for
        // example, 8 px of spacing gives 16 px between cards.
        params.leftMargin = itemSpacing;
        params.rightMargin = itemSpacing;
        card.setLayoutParams(params);
        card.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener receives the tapped card view, not a slot, so the handler has to map the
        // view to its position.
        card.setOnClickListener(onClick);
        return new Holder(card);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AppInfo item = getItem(position);
        ImageView card = (ImageView) holder.itemView;
        card.setSelected(position == currentPosition);
        // Only a running process (type 2) gets the app background; the no-app, Pro and starting
        // slots share the other one.
        card.setBackgroundResource(item.getType() == 2 ? R.drawable.x_shape_main_app_bg : R.drawable.x_shape_main_no_app_bg);
        if (item.getType() == 2 && item.getPackName() != null) {
            GlideRequestHelper.with(card).load(item.getPackName()).into(card);
        } else {
            // Cards are recycled, so this branch clears an icon left by an earlier slot. A type 2
            // slot without an icon also lands here.
            card.setImageDrawable(null);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
