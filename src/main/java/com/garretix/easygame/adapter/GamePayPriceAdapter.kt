/*
 * Shows pay options where the selected row uses the "pre" layout because its itemType is 1, while
 * other rows use type 0. setPriceList picks the first selection from the isDefault flag and
 * selectItem moves it. Both keep selectedIndex and selectedType in step with that row for callers
 * of selected, getSelectedType and getSelectedItem.
 */
package com.garretix.easygame.adapter

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garretix.easygame.R
import com.garretix.easygame.bean.PayItem
import com.garretix.easygame.bean.PayType
import com.garretix.easygame.utils.FormatUtils
import java.text.NumberFormat

class GamePayPriceAdapter :
    BaseMultiItemQuickAdapter<PayItem, BaseViewHolder>(null) {

    private var selectedIndex = 0
    private var selectedType = PayType.TYPE_PLAY_COIN

    init {
        addItemType(0, R.layout.adapter_payment_way_item)
        addItemType(1, R.layout.adapter_payment_way_item_pre)
    }

    override fun convert(helper: BaseViewHolder, item: PayItem) {
        bindItem(helper, item)
    }

    val selected get() = selectedIndex
    fun getSelectedType() = selectedType

    protected fun bindItem(
        helper: BaseViewHolder, item: PayItem
    ) {
        when (helper.itemViewType) {
            0, 1 -> {
                helper.setText(R.id.tv_play_time, item.playTime)
                    .setText(R.id.tv_des, item.desc)
                    .setText(R.id.tv_price, item.priceText)
                val format = NumberFormat.getInstance()
                format.setMaximumFractionDigits(2)
                val coinPrice = "x " + FormatUtils.formatPrice(item.price, 2)
                helper.setText(R.id.tv_coin_price,
                    coinPrice
                )
                val bigPrice = FormatUtils.formatPrice(item.bigPrice, 2)
                helper.setText(R.id.tv_big_price,
                    bigPrice
                )
                val bpView: TextView =
                    helper.getView(R.id.tv_big_price)
                // Assigning flags replaces every paint flag, which is why anti-aliasing is
                // switched back on right after.
                bpView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                bpView.paint.isAntiAlias = true
                // The struck-through price is hidden unless bigPrice exceeds price; for example,
                // price 8 and bigPrice 8 hides it.
                bpView.visibility = if (item.price >= item.bigPrice) View.GONE else View.VISIBLE
                if (item.tag.isNullOrEmpty()) {
                    helper.setGone(R.id.tv_tag, false)
                } else {
                    helper.setGone(R.id.tv_tag, true)
                    helper.setText(R.id.tv_tag,
                        item.tag
                    )
                }
            }
            else -> {
            }
        }
    }

    fun selectItem(pos: Int): Boolean {
        // An already selected pos returns false and triggers no redraw.
        if (pos == selectedIndex) {
            return false
        }
        // The old row is reset through selectedIndex before it is overwritten, and
        // notifyDataSetChanged is needed because the type change swaps row layouts.
        selectedType = data[pos].type
        data[pos].itemType = 1
        data[selectedIndex].itemType = 0
        selectedIndex = pos
        notifyDataSetChanged()
        return true
    }

    fun getSelectedItem(): PayItem? {
        // Returns null when no row exists at selectedIndex, such as before any list is set.
        return if (data.size > selectedIndex) {
            data[selectedIndex]
        } else null
    }

    fun setPriceList(newData: List<PayItem>) {
        // With no item marked isDefault, selectedIndex keeps its previous value, so newData must
        // contain that index.
        for (i in newData.indices) {
            val item = newData[i]
            if (item.isDefault) {
                selectedIndex = i
                break
            }
        }
        selectedType = newData[selectedIndex].type
        newData[selectedIndex].itemType = 1
        setNewData(newData)
    }
}
