/*
 * Shows a paged list of game orders loaded through the SmsController presenter, turning each
 * TransactionRecord into an OrderItem that OrderAdapter displays. initData sets up the list, hooks
 * the row help button and requests page 1. The presenter answers through onTransactionsLoaded,
 * which appends only the page matching the current page counter. Once the first page fills at
 * least 20 rows, it installs a load-more listener that advances that counter. The other wallet
 * callbacks do nothing here.
 */
package com.garretix.easygame.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garretix.easygame.R
import com.garretix.easygame.base.BaseActivity
import com.garretix.easygame.bean.OrderItem
import com.garretix.easygame.bean.wallet.TransactionPage
import com.garretix.easygame.bean.wallet.TransactionRecord
import com.garretix.easygame.bean.wallet.Wallet
import com.garretix.easygame.fragment.UserCenterFragment
import com.garretix.easygame.mvp.SmsController
import com.garretix.easygame.mvp.WalletContract
import com.garretix.easygame.util.StatsUtils
import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : BaseActivity<WalletContract.WalletView, SmsController>(), WalletContract.WalletView {
    override fun createPresenter() = SmsController()

    // Page currently shown or requested; only the load-more listener increments it, and responses
    // for any other page are dropped.
    private var page = 1
    private val mOrderAdapter by lazy { OrderAdapter() }

    override fun initData() {
        // order list
        recyclerView_order.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView_order.adapter = mOrderAdapter
        mOrderAdapter.run {
            setEmptyView(R.layout.empty_view, recyclerView_order)
            bindToRecyclerView(recyclerView_order)
        }
        // Only the help view is handled, and it reaches this listener only because the adapter
        // registers it with addOnClickListener.
        mOrderAdapter.setOnItemChildClickListener { _, view, position ->
                when(view.id) {
                    R.id.tv_order_help -> {
                        val orderItem = mOrderAdapter.getItem(position) as OrderItem?
                        val orderStr = getString(R.string.text_order_no) + "\n 交易号：%d"
                        // The order number fills the placeholder from text_order_no and the
                        // transaction number fills the appended one, in that order; a null item
                        // passes nulls to both.
                        val str = String.format(orderStr, orderItem?.orderNo, orderItem?.transactionNo)
                        UserCenterFragment.openCustomerService(this, str)
                        StatsUtils.onSingleEvent(this, "click_cus_ser_order")
                    }
                    else -> {}
                }
        }
        (presenter as SmsController).loadTransactions("gameorder", page)
    }

    override fun onStatusChanged(message: String?, code: Int, success: Boolean) {}
    override fun onBalanceLoaded(info: Wallet.WalletObj?) {}
    override fun onWalletLoaded(wallet: Wallet?) {}

    // Tapping the empty view requests page 1 again without resetting the page counter.
    override fun setupEmptyView() {
        super.setupEmptyView()
        run {
            showEmptyView(mOrderAdapter.emptyView, R.string.empty_not_transaction,
                R.drawable.ic_logo, R.color.hot_footer_icon_color)
            mOrderAdapter.emptyView.setOnClickListener {
                (presenter as SmsController).loadTransactions("gameorder", 1)
            }
        }
    }

    override fun onTransactionsLoaded(transaction: TransactionPage, page: Int) {
        // Example: with page 1 and a page-1 response of 20 records, the rows are appended and
        // itemCount reaches 20, so the check below attaches load-more.
        if (this@OrderActivity.page == page) { appendOrders(transaction.records) }
        // Load-more is attached only while still on page 1, so a first page with 15 rows never
        // offers more. Each trigger bumps page to 2, 3 and so on and requests that page.
        if (this@OrderActivity.page < 2 && mOrderAdapter.itemCount >= 20) {
            mOrderAdapter.setOnLoadMoreListener({
                this@OrderActivity.page++
                (presenter as SmsController).loadTransactions("gameorder", this@OrderActivity.page)
            }, recyclerView_order)
        }
    }

    private fun appendOrders(transactions: List<TransactionRecord>?) {
        // An empty or missing page ends paging for good, and the end footer is not clickable.
        if (transactions == null || transactions.isEmpty()) {
            mOrderAdapter.loadMoreEnd()
            mOrderAdapter.enableLoadMoreEndClick(false)
        } else {
            val orderList: MutableList<OrderItem> = ArrayList<OrderItem>()
            for (t in transactions) {
                val orderItem = OrderItem()
                orderItem.iconUrl = t.iconUrl
                orderItem.gameName = t.gameName
                orderItem.duration = t.duration
                // Scaled by 1000 into a Long (5 becomes 5000) before the adapter formats it as a
                // date.
                orderItem.payTime = t.createTime * 1000L
                val totalFee = t.totalFee.toFloat()
                orderItem.price = totalFee
                val payWayPair: Pair<Int, String> =
                    resolvePayWay(t.from, this@OrderActivity)
                orderItem.payWay = payWayPair.second
                orderItem.payType = payWayPair.first
                orderItem.orderNo = t.orderNo
                orderItem.status = t.status
                orderItem.extraInfo = t.extraInfo
                orderItem.transactionNo = t.transactionNo
                orderList.add(orderItem)
            }
            // loadMoreComplete after adding lets the next scroll trigger another load.
            mOrderAdapter.addData(orderList)
            mOrderAdapter.loadMoreComplete()
        }
    }

    // Maps a payment source code to a pair of (payType, label): WeChat codes give 1, Alipay codes
    // give 2 and QQ codes give 3. COIN and any unknown code give 0 with the play-coin label, which
    // the adapter shows unscaled.
    private fun resolvePayWay(payWay: String, context: Context): Pair<Int, String> {
        var str: String= ""
        var payType = 0
        when(payWay){
            "NATIVE", "APP" -> {
                payType = 1
                str = context.getString(R.string.pay_way_wechat)
            }
            "ALI_APP", "ALI_F2F" ->{
                payType = 2
                str = context.getString(R.string.pay_way_alipay)
            }
            "QQNATIVE", "QQAPP" ->{
                payType = 3
                str = context.getString(R.string.pay_way_qq)
            }
            "COIN" ->{
                str = context.getString(R.string.pay_way_play_coin)
            }
            else -> {
                str = context.getString(R.string.pay_way_play_coin)
            }
        }
        return Pair(payType, str)
    }

    override fun getLayoutId() = R.layout.activity_order

    companion object {
        /**
         * Extras are copied only when a bundle is given.
         */
        fun start(ctx: Context, bundle: Bundle?) {
            val intent = Intent(ctx, OrderActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            ctx.startActivity(intent)
        }
    }
}
