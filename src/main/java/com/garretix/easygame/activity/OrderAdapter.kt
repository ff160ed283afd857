/*
 * Binds the OrderItem rows built by OrderActivity into rv_order_item, formatting order number,
 * duration, time, price, refund mark and icon for each row. Items are stored as Any and cast on
 * bind, so every item added must be an OrderItem.
 */
package com.garretix.easygame.activity

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garretix.easygame.R
import com.garretix.easygame.bean.OrderItem
import com.garretix.easygame.util.ImageLoader
import com.garretix.easygame.utils.formatDecimal
import com.garretix.easygame.utils.formatTime
import com.garretix.sdk.common.Logger

internal class OrderAdapter @JvmOverloads constructor(layoutId: Int = R.layout.rv_order_item)
    : BaseQuickAdapter<Any, BaseViewHolder>(layoutId) {

        override fun convert(helper: BaseViewHolder,  item: Any?) {
                // A null or non-OrderItem item makes this cast throw.
                convertOrder(helper, item as OrderItem)
        }

        protected fun convertOrder(helper: BaseViewHolder, item: OrderItem) {
            // The order number shows only the text after the first "-"; without a "-" the whole
            // number shows. The refund icon is visible only for status 9.
            helper.addOnClickListener(R.id.tv_order_help)
                .setText(R.id.tv_order_no, String.format(mContext.getString(R.string.text_order_no), item.orderNo?.substringAfter("-")))
                .setText(R.id.tv_game_name, item.gameName)
                .setText(R.id.tv_buy_time, String.format(mContext.getString(R.string.length_of_purchase), formatDuration(item.duration)))
                .setText(R.id.tv_date, item.payTime.formatTime("yyyy-MM-dd HH:mm:ss"))
                .setText(R.id.tv_pay_way, item.payWay)
                .setGone(R.id.iv_refund, 9 == item.status)

            // A payType of 0 means coins and prints the price as is, so 5 prints "5.00". Other
            // types are in cents: 1250 prints "12.50".
            if (item.payType == 0) {
                helper.setText(R.id.tv_unit, "币")
                    .setText(R.id.tv_price_value, item.price.formatDecimal(2))
            } else {
                helper.setText(R.id.tv_unit, "元")
                    .setText(R.id.tv_price_value, item.price.div(100F).formatDecimal(2))
            }

            // drop anything in front of the "http" scheme
            var iconUrl = item.iconUrl
            val url = item.iconUrl
            if (url != null && url.contains("http") && !url.startsWith("http")) {
                iconUrl = "http" + url.substringAfter("http", url)
            }
            Logger.log(TAG, "iconUrl = $iconUrl")
            ImageLoader.loadRoundedUrlImage(mContext, iconUrl, 12, R.drawable.ic_game_logo_default, helper.getView<ImageView>(R.id.iv_logo))
        }

    private fun formatDuration(duration: Int): String {
        // A whole number of days shows in days and anything else in hours: 48 gives "2天", while
        // 30, 12 or 0 stay in hours.
        return if (duration >= 24 && duration % 24 == 0) String.format("%d天", duration / 24) else String.format("%d小时", duration)
    }
}
