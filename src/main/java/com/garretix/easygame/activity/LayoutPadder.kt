/*
 * Posted to run after layout, when view sizes are known. It lines the tip title up with the header
 * text and gives it equal top and bottom padding. It pads the price list top by the top bar's
 * height so items start below the bar, and adds space at the bottom.
 */
package com.garretix.easygame.activity

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garretix.easygame.R

class LayoutPadder(private val padding: Int, private val activity: PayActivity) : Runnable {

    override fun run() {
        activity.findViewById<AppCompatTextView>(R.id.tv_tip_title).run {
            val content = activity.findViewById<AppCompatTextView>(R.id.tv_content)
            setPadding(content.left + content.paddingLeft, padding, 0, padding)
        }
        activity.findViewById<RecyclerView>(R.id.rv_list).run {
            val topBar = activity.findViewById<ConstraintLayout>(R.id.top_bar)
            setPadding(0, topBar.height, 0, activity.resources.getDimensionPixelSize(R.dimen.main_page_bottom_play_btn_anim_width))
        }
    }
}
