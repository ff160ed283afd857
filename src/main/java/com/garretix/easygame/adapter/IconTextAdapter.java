/*
 * Binds invitation participation entries into rows of a title and an icon loaded from each entry's
 * URL.
 */
package com.garretix.easygame.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.wallet.Invitation;
import com.garretix.easygame.util.ImageLoader;

import java.util.List;

public class IconTextAdapter extends BaseQuickAdapter<Invitation.Participation, BaseViewHolder> {

    public IconTextAdapter(List<Invitation.Participation> data) {
        super(R.layout.rv_icon_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Invitation.Participation item) {
        bindParticipation(helper, item);
    }

    protected void bindParticipation(BaseViewHolder holder, Invitation.Participation item) {
        holder.setText(R.id.tv_text, item.title);
        // The placeholder depends on layout position: row 1 gets the download image and every
        // other row gets the active image.
        ImageLoader.loadUrlImage(mContext, item.icon, holder.getLayoutPosition() == 1 ? R.drawable.ic_invite_page_download : R.drawable.ic_invite_page_active, holder.getView(R.id.iv_icon));

    }
}
