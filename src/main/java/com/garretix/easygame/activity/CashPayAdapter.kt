/*
 * Binds coin-pack items to a two-layout list and keeps one selected row. setDataAndSelect picks
 * the starting row from the balance, setSelectedPosition moves the selection, and selectedItem
 * reads it back.
 */
package com.garretix.easygame.activity

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garretix.easygame.R
import com.garretix.easygame.bean.CashPayItem
import com.garretix.easygame.utils.FormatUtils
import java.math.BigDecimal

class CashPayAdapter : BaseMultiItemQuickAdapter<CashPayItem, BaseViewHolder>(null) {
    /**
     * Index in data of the row flagged selected. It starts at 0, and setDataAndSelect keeps it
     * unchanged when the balance is not positive.
     */
    private var currentPosition: Int = 0

    init {
        addItemType(0, R.layout.adapter_cash_pay_item)
        addItemType(1, R.layout.adapter_cash_pay_item_pre)
    }

    override fun convert(helper: BaseViewHolder, item: CashPayItem) {
        convertItem(helper, item)
    }

    private fun convertItem(helper: BaseViewHolder, item: CashPayItem) {
        when (helper.itemViewType) {
            // Both view types bind the same fields; only their layouts differ.
            0, 1 -> {
                helper.setImageResource(R.id.iv_icon, item.icon)
                        .setText(R.id.tv_tag, "赠:${item.bonus}玩币")
                        .setText(R.id.tv_count, FormatUtils.formatCount(item.coins))

                val priceStr = "￥%s".format(FormatUtils.formatPrice(item.price, 2, BigDecimal.ROUND_DOWN))
                helper.setText(R.id.tv_single_price, priceStr)
            }
        }
    }

    fun setSelectedPosition(position: Int): Boolean {
        // Choosing the current row again does nothing and returns false, so callers can tell
        // whether the selection changed.
        if (position == currentPosition) {
            return false
        }
        // The new row is flagged before the old one is cleared, and the whole list is redrawn so
        // that both rows rebind.
        data[position].selected = 1
        data[currentPosition].selected = 0
        currentPosition = position
        notifyDataSetChanged()

        return true
    }

    fun setDataAndSelect(newData: List<CashPayItem>, balance: Int) {
        if (balance > 0) {
            // Select the first item whose coin count exceeds the balance, otherwise the last one
            val index = newData.indexOfFirst { it.coins > balance }
            // For example, with coins 100, 500 and 1000 and a balance of 300, index 1 is chosen;
            // with a balance of 2000 none is larger, so the last index, 2, is used.
            currentPosition = if (-1 == index) {
                newData.size - 1
            } else {
                index
            }
        }
        // The flag is set before setNewData so the chosen row is drawn as selected on its first
        // bind.
        newData[currentPosition].selected = 1
        setNewData(newData)
    }

    val selectedItem: CashPayItem? get() {
        // This is null when the list is shorter than the stored position, for example an empty
        // list.
        return if (data.size > currentPosition) {
            data[currentPosition]
        } else {
            null
        }
    }
}
