/*
 * Lists GameItems for promotion, each with a name, a thumbnail, a buy button and its prices. An
 * item whose price is null shows blank price fields and no discount label. Any other item shows
 * its discount price in a span from ClipboardUtils.buildSizeSpan, its original price, and a
 * discount label only when the discount text is non-empty. Taps on the buy button reach the
 * adapter's child click listener.
 */
package com.garretix.easygame.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.utils.ClipboardUtils;
import com.garretix.easygame.util.ImageLoader;

import java.util.List;

public class PromoteGameAdapter extends BaseQuickAdapter<GameItem, BaseViewHolder> {

    public PromoteGameAdapter(List<GameItem> data) {
        super(R.layout.rv_promote_game_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItem item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, GameItem item) {
        if(item == null){
            return;
        }
        helper.setText(R.id.tv_name,item.name);
        helper.addOnClickListener(R.id.btn_buy);
        ImageView imgView = helper.getView(R.id.iv_img);
        ImageLoader.loadUrlImage(mContext,item.thumb,R.drawable.shape_loading_bg,imgView);

        // With a null price, binding stops after the name and image, and the price and discount
        // views are cleared.
        if(item.priceInfo.price == null){
            helper.setText(R.id.tv_discount_price,"");
            helper.setText(R.id.tv_price,"");
            helper.setGone(R.id.tv_discount,false);
            return;
        }

        TextView priceView = helper.getView(R.id.tv_discount_price);
        // The span is built with the view's current text color passed in.
        CharSequence priceValue = ClipboardUtils.buildSizeSpan(item.priceInfo.discountPrice + " 玩币",priceView.getCurrentTextColor(),
                2.4F,false);
        priceView.setText(priceValue);
        helper.setText(R.id.tv_price,item.priceInfo.price + "玩币");
        String discount = item.priceInfo.discount;
        // The discount label is hidden when the price info gives no discount text; null
        // and empty both count as none.
        boolean hasDiscount = !TextUtils.isEmpty(discount);
        // In BaseViewHolder, setGone with true shows the view and false removes it from layout.
        // The text below is set even when the label is hidden.
        helper.setGone(R.id.tv_discount,hasDiscount);
        helper.setText(R.id.tv_discount,discount);
    }
}
