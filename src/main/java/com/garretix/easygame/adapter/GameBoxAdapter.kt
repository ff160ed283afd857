/*
 * Binds game entries into grid boxes, drawing either a filled box with name and rounded logo or an
 * empty placeholder slot when the entry or its item_id is missing. The mode chosen at construction
 * sets how much is drawn. In DEFAULT_MODE only the name and logo appear. Any other mode also shows
 * an arrow, a lock and a status label, built from GameStatusUtils and the item's fixing flag.
 */
package com.garretix.easygame.adapter

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garretix.easygame.R
import com.garretix.easygame.bean.GameItem
import com.garretix.easygame.utils.FormatUtils
import com.garretix.easygame.util.ImageLoader

class GameBoxAdapter : BaseQuickAdapter<GameItem, BaseViewHolder> {
    /**
     * Starts at 0, which is not DEFAULT_MODE (1), so the one-argument constructor gives the full
     * status view.
     */
    private var mode = 0
    private val tag = "GameBoxAdapter"

    companion object {
        var DEFAULT_MODE = 1
            private set
    }

    constructor(data: List<GameItem>?) : super(R.layout.rv_game_box_item, data)
    constructor(data: List<GameItem>?, mode: Int) : super(R.layout.rv_game_box_item, data) {
        this.mode = mode
    }

    override fun convert(helper: BaseViewHolder, item: GameItem?) {
        bindItem(helper, item)
    }


    protected fun bindItem(helper: BaseViewHolder, item: GameItem?) {
        val tvName: TextView = helper.getView(R.id.tv_name)
        val ivIcon: ImageView = helper.getView(R.id.iv_icon)
        // A null item and an item without item_id both render as an empty slot, and every status
        // view is hidden so a recycled holder keeps nothing from its previous game.
        if (item?.item_id == null) {
            tvName.text = null
            ivIcon.setImageDrawable(null)
            helper.setGone(R.id.iv_arrow, false)
                .setGone(R.id.iv_background, false)
                .setGone(R.id.tv_state, false)
                .setGone(R.id.iv_lock, false)
            helper.setGone(R.id.blank, true)
            // Resource 0 leaves the blank image empty in DEFAULT_MODE, while other modes show a
            // plus icon.
            val placeHolderRid = if (mode == DEFAULT_MODE)
                0 else R.drawable.ic_game_box_empty_plus
            helper.setImageResource(R.id.blank, placeHolderRid)
            applyBoxPadding(helper)
            return
        }
        tvName.text = item.name

        ImageLoader.loadRoundedUrlImage(
            mContext,
            item.logo,
            12,
            R.drawable.ic_game_logo_default,
            ivIcon
        )
        // In BaseViewHolder, setGone(id, true) shows the view and false hides it, so the arrow
        // appears only outside DEFAULT_MODE.
        helper.setGone(R.id.iv_arrow, mode != DEFAULT_MODE).setGone(R.id.blank, false)
        if (mode == DEFAULT_MODE) return

        val tipPair = GameStatusUtils.getStatusTip(item)
        val code = tipPair.first
        helper.addOnClickListener(R.id.iv_icon)
            .setGone(R.id.iv_lock, 3 == code)
        val tvState: TextView = helper.getView(R.id.tv_state)
        // Fixing overrides only codes -1 and 0. For example, fixing with code 0 becomes (1,
        // "修复中"), which hides iv_background and centers the label on bg_game_box_item_full2. The
        // lock still follows the original code.
        var state = tipPair
        if (item.fixing && (-1 == code || 0 == code)) {
            state = Pair(1, "修复中")
        }
        if (FormatUtils.isNotEmpty(state.second)) {
            helper.setGone(
                R.id.iv_background,
                0 == state.first
            ).setGone(R.id.tv_state, true)
                .setText(
                R.id.tv_state, if (3 == state.first) "" else state.second)
            // Non-zero codes get a centered label on a full background (full2 for 1 and 3), while
            // code 0 shows iv_background with a bottom-aligned, unbacked label.
            if (0 != state.first) {
                tvState.gravity = Gravity.CENTER
                val bgRid =
                    if (1 == state.first || 3 == state.first) R.drawable.bg_game_box_item_full2 else R.drawable.bg_game_box_item_full
                tvState.background = ContextCompat.getDrawable(mContext, bgRid)
            } else {
                tvState.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                tvState.background = null
            }
        } else {
            helper.setGone(R.id.iv_background, false)
                .setGone(R.id.tv_state, false)
        }
        applyBoxPadding(helper)

    }

    private fun applyBoxPadding(helper: BaseViewHolder) {
        val paddingStart = mContext.resources.getDimensionPixelOffset(R.dimen.common_padding_6dp)
        val paddingTop = mContext.resources.getDimensionPixelOffset(R.dimen.common_padding_6dp)
        val paddingBottom = mContext.resources.getDimensionPixelOffset(R.dimen.common_padding_14dp)
        helper.getView<FrameLayout>(R.id.box).setPadding(
            paddingStart,
            paddingTop,
            paddingStart,
            paddingBottom
        )
    }
}
