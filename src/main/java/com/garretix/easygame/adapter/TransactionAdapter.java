/*
 * Binds transaction records in one of three layouts chosen by type. Coin and wallet rows show a
 * title, a date-time and a signed amount colored by sign. Wallet rows also show the order number
 * and a status badge for processing or failed entries. Picked-item rows show the consumed coins
 * and an optional code area with copy and usage-intro buttons, and those clicks go to the host
 * through child-click listeners.
 */
package com.garretix.easygame.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.wallet.TransactionItem;
import com.garretix.easygame.util.DateUtil;

import java.util.List;

public class TransactionAdapter extends BaseQuickAdapter<TransactionItem, BaseViewHolder> {
    // 0: coin details, 1: picked items, 2: money details
    private int type;

    public TransactionAdapter(@Nullable List<TransactionItem> data, int type) {
        // Type 1 selects the pick layout and 0 the coin layout, while any other value falls
        // through to the wallet layout.
        super(type == 1 ? R.layout.rv_transaction_pick_item : type == 0 ? R.layout.rv_transaction_coin_item : R.layout.rv_transaction_wallet_item, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransactionItem item) {
        bindTransaction(helper, item);
    }

    protected void bindTransaction(BaseViewHolder holder, TransactionItem item) {
        if (type != 1) {
            // Zero counts as positive, so 0 shows as "+0" in coin rows and gets the positive
            // color.
            boolean isPositive = item.getCnt() >= 0;
            // Timestamps are in seconds and are multiplied by 1000L to get milliseconds as a long,
            // which avoids int overflow.
            holder.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_time, DateUtil.formatDateTime(item.getTs() * 1000L))
                    .setText(R.id.tv_transaction_value, type == 2 ? formatMoney(item.getCnt()) : (isPositive ? "+" : "") + item.getCnt());

            holder.setTextColor(R.id.tv_transaction_value, mContext.getResources().getColor(isPositive ? R.color.play_coins_text_color : R.color.dark_text_color));

            if (type == 2) {
                // status 1: success, 0: processing, otherwise failed
                boolean isSuccess = item.getStatus() == 1;
                AppCompatTextView textView = holder.getView(R.id.tv_status);
                AppCompatTextView tv_order_num = holder.getView(R.id.tv_oder_num);
                // The order-number view is hidden when empty, but its text is still set by the
                // branches below.
                if (TextUtils.isEmpty(item.getOrderno())) {
                    tv_order_num.setVisibility(View.GONE);
                } else {
                    tv_order_num.setVisibility(View.VISIBLE);
                }
                if (isSuccess) {
                    textView.setVisibility(View.GONE);
                    tv_order_num.setText("订单号：" + item.getOrderno());
                } else {
                    boolean processing = item.getStatus() == 0;
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(processing ? "入账中" : "失败");
                    textView.setSupportBackgroundTintList(ContextCompat.getColorStateList(mContext, processing ? R.color.play_coins_text_color : R.color.dark_text_color));
                    // A processing entry gets the labeled order number, while a failed entry shows
                    // the bare value.
                    tv_order_num.setText(processing ? "订单号：" + item.getOrderno() : item.getOrderno());
                }
            }
        } else {
            holder
                    .setText(R.id.tv_consume, item.getTitle())
                    .setText(R.id.tv_time, DateUtil.formatDate(item.getTs() * 1000L))
                    .setText(R.id.tv_transaction_value, item.getConsume() + "玩币");

            // Ext text with a fixed prefix shows the copy and usage-intro buttons. Other text gets
            // a customer-service contact line appended, and both buttons are hidden.
            if (!TextUtils.isEmpty(item.getExt())) {
                boolean isKami = item.getExt().startsWith("卡密");
                holder.setGone(R.id.fl_code_container, true)
                        .setText(R.id.tv_code, item.getExt() + (isKami ? "" : "，请联系客服QQ:123456789"))
                        .setGone(R.id.btn_copy, isKami)
                        .setGone(R.id.tv_use_intro, isKami)
                        .addOnClickListener(R.id.btn_copy)
                        .addOnClickListener(R.id.tv_use_intro);
            } else {
                // Only the container and the intro are hidden here, so the copy button keeps its
                // last state from a recycled row.
                holder.setGone(R.id.fl_code_container, false).setGone(R.id.tv_use_intro, false);
            }
        }
    }

    // amounts are in cents
    private String formatMoney(int money) {
        // -250 gives "￥-2.5", 12345 gives "￥123.45", and 100 gives "￥1.0", following Java's double
        // formatting.
        if (money < 0) {
            return "￥" + "-" + (Math.abs(money) / 100.0);
        } else {
            return "￥" + money / 100.0;
        }
    }
}
