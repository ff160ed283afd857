/*
 * Shows the result of a cash purchase. start puts the paid price and the bought and total coin
 * counts into the intent, and initData reads them back under the same keys to fill three labels
 * and wires a button that closes the screen.
 */
package com.garretix.easygame.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.garretix.easygame.R
import com.garretix.easygame.base.BaseActivity
import com.garretix.easygame.base.BasePresenter
import com.garretix.easygame.base.BaseView
import com.garretix.easygame.utils.FormatUtils
import java.math.BigDecimal

class CashPayResultActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    companion object {
        /**
         * These extra keys must match the ones read in initData exactly, including the mixed-case
         * pay_Price.
         */
        fun start(context: Context, price: Float, buyCoinCount: Int, totalCoinCount: Int) {
            val intent = Intent(context, CashPayResultActivity::class.java)
            intent.putExtra("pay_Price", price)
            intent.putExtra("buy_coin_count", buyCoinCount)
            intent.putExtra("total_coin_count", totalCoinCount)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cash_pay_result
    }

    /**
     * Returns null because the screen only shows values passed in the intent.
     */
    override fun createPresenter(): BasePresenter<BaseView>? {
        return null
    }

    /**
     * Calls createPresenter, so it also returns null.
     */
    fun getPresenter(): BasePresenter<BaseView>? {
        return createPresenter()
    }

    override fun initData() {
        // Missing extras fall back to zero, so a launch without them shows zero price and zero
        // coins.
        val price = intent.getFloatExtra("pay_Price", 0.00f)
        val buyCoinCount = intent.getIntExtra("buy_coin_count", 0)
        val totalCoinCount = intent.getIntExtra("total_coin_count", 0)
        // The price is passed to formatPrice with a scale of 2 and ROUND_DOWN.
        findViewById<AppCompatTextView>(R.id.tv_price).text = "￥ %s".format(FormatUtils.formatPrice(price, 2, BigDecimal.ROUND_DOWN))
        findViewById<AppCompatTextView>(R.id.tv_buy_count).text = "$buyCoinCount 玩币"
        findViewById<AppCompatTextView>(R.id.tv_current_count).text = "$totalCoinCount 玩币"

        findViewById<AppCompatButton>(R.id.btn_finish).setOnClickListener {
            finish()
        }
    }
}
