/*
 * Runs when the user confirms the play-coin purchase dialog that PayActivity shows, and asks the
 * activity's presenter to pay for the chosen item with the activity's current game id and session.
 */
package com.garretix.easygame.activity

import com.garretix.easygame.bean.PayItem
import com.garretix.easygame.bean.PayType
import com.garretix.easygame.widget.TipDialog

internal class CoinPayListener(
        private val payItem: PayItem,
        private val activity: PayActivity,
        private val recharge: Boolean,
        private val payType: PayType
) : TipDialog.ButtonClickListener {
    override fun onConfirm() {
        activity.mGamePayPresenter.pay(activity, payType, payItem.id, activity.gameId, activity.gameSession, false)
    }

    override fun onCancel() {

    }
}
