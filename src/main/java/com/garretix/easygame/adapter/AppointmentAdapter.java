/*
 * Shows a list of GameItem rows, each with a name, a rounded logo, a description and an
 * appointment button. A full bind goes from convert to bindItem and fills the whole row. A bind
 * that carries a payload only resets the button's appointed state from the GameItem in that
 * payload, leaving the rest of the row as it was. Taps on the button are registered as child
 * clicks, so a listener set on the adapter handles them with the row's position.
 */
package com.garretix.easygame.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.widget.DoubleStatusButton;

import java.util.List;

public class AppointmentAdapter extends BaseQuickAdapter<GameItem, BaseViewHolder> {

    public AppointmentAdapter() {
        super(R.layout.rv_appointment_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItem item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, GameItem item) {
        // A null item leaves the row showing whatever the recycled view held before.
        if(item == null){
            return;
        }
        helper.setText(R.id.tv_name,item.name);
        helper.addOnClickListener(R.id.btn_appointment);
        DoubleStatusButton btnView = helper.getView(R.id.btn_appointment);
        // The appointed state is set even when the button is hidden just below.
        btnView.setAppointment(item.isAppointed());
        String desc;
        // A game already on the shelf gets a fixed label and no button; any other game shows its
        // expected online time, or the unknown text when onlineTime is null or empty, and keeps
        // the button.
        if (item.isOnShelf()) {
            desc = mContext.getString(R.string.game_already_on_the_shelf);
            btnView.setVisibility(View.GONE);
        } else {
            desc = "预计上线：" + (TextUtils.isEmpty(item.onlineTime) ? mContext.getString(R.string.text_unknown) : item.onlineTime);
            btnView.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.tv_desc, desc);
        ImageView imgView = helper.getView(R.id.item_icon);
        ImageLoader.loadRoundedUrlImage(mContext,item.logo,12,R.drawable.ic_game_logo_default,imgView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Every bind, with or without a payload, goes through bindWithPayloads, so payload
        // handling stays in one method.
        bindWithPayloads((BaseViewHolder)holder, position, payloads);
    }

    // A non-empty payload carries the updated GameItem; only the appointment state is refreshed then.
    public void bindWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the first payload is read, and it must be a GameItem or the cast throws
            // ClassCastException.
            GameItem gameItem = (GameItem) payloads.get(0);
            if(gameItem!= null){
                DoubleStatusButton btnView = holder.getView(R.id.btn_appointment);
                btnView.setAppointment(gameItem.isAppointed());
            }
        }
    }
}
