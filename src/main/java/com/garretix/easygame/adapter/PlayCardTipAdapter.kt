/*
 * Renders play tips as rows of a title plus either an image or a text. The first two positions use
 * the item's content as a drawable, and later positions use it as a text resource. buildCardTips
 * assembles the items from two parallel resource arrays.
 */
package com.garretix.easygame.adapter

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garretix.easygame.R
import com.garretix.easygame.bean.CardTipItem

class PlayCardTipAdapter(data:List<CardTipItem>?)
    : BaseQuickAdapter<CardTipItem, BaseViewHolder>(R.layout.rv_card_tip_item, data) {

    companion object {

        fun buildCardTips(context: Context): List<CardTipItem> {
            val items = ArrayList<CardTipItem>()
            val titles = context.resources.getStringArray(R.array.play_tip_qq_card_titles)
            val imgs = context.resources.obtainTypedArray(R.array.play_tip_qq_card_content_imgs)
            // Titles set the count, and entry i pairs titles[i] with the typed array's resource id
            // at i, or -1 if none.
            titles.indices.forEach {
                items += CardTipItem(titles[it], imgs.getResourceId(it, -1))
            }
            // The TypedArray must be recycled once the ids are read.
            imgs.recycle()
            return items
        }
    }

    override fun convert(helper: BaseViewHolder, item: CardTipItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(
        helper: BaseViewHolder, item: CardTipItem
    ) {
        if (!TextUtils.isEmpty(item.title)) {
            helper.setText(R.id.tv_play_time, item.title)
        }
        // Rows 0 and 1 show content as an image and hide tv_price, while later rows pass the same
        // int to setText as a string resource id.
        if (helper.layoutPosition < 2) {
            helper.setImageResource(R.id.item_img, item.content)
                .setGone(R.id.item_img, true)
                .setGone(R.id.tv_price, false)
        } else {
            helper.setText(R.id.tv_price, item.content)
                .setGone(R.id.tv_price, true)
                .setGone(R.id.item_img, false)
        }
    }
}
