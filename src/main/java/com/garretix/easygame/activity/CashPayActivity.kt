/*
 * Shows a list of cash top-up packages, lets the user pick one and a payment way, and runs the
 * payment through GamePayPresenter. The presenter answers through the View2 callbacks (onPayItems,
 * onPayWays, onProcessEvent, onPayError), which fill the list, the dialogs and the coin balance.
 * Control runs from initData loading the packages, to a row click selecting one, to the pay button
 * opening PaymentWayDialog, whose choice calls startPayment. App payments then wait for a
 * CashPayResultEvent from the event bus, while code payments show a QR dialog and ask the
 * presenter to check the order when it closes. orderNo, payAmount, coinCount, bonusCount and
 * totalCoinCount are shared across these steps, and finish hands totalCoinCount and resultCode
 * back to the caller.
 */
package com.garretix.easygame.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garretix.easygame.R
import com.garretix.easygame.base.BaseActivity
import com.garretix.easygame.bean.PayItem
import com.garretix.easygame.bean.PayStage
import com.garretix.easygame.bean.PayType
import com.garretix.easygame.bean.ProcessEvent
import com.garretix.easygame.bean.CashPayItem
import com.garretix.easygame.bean.PayWay
import com.garretix.easygame.bean.event.CashPayResultEvent
import com.garretix.easygame.bean.wallet.Wallet
import com.garretix.easygame.presenter.GamePayPresenter
import com.garretix.easygame.presenter.PayContract
import com.garretix.easygame.service.StatReportService
import com.garretix.easygame.stat.StatEvents
import com.garretix.easygame.util.AppContext
import com.garretix.easygame.util.PreferenceUtils
import com.garretix.easygame.util.StatsUtils
import com.garretix.easygame.util.StatusBarUtils
import com.garretix.easygame.utils.ToastUtils
import com.garretix.easygame.utils.fromHtml
import com.garretix.easygame.utils.inflate
import com.garretix.easygame.utils.subscribeEvent
import com.garretix.easygame.utils.toDecimalString
import com.garretix.easygame.utils.unsubscribe
import com.garretix.easygame.widget.BaseDialog
import com.garretix.sdk.common.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class CashPayActivity : BaseActivity<PayContract.View2, GamePayPresenter>(), PayContract.View2 {

    companion object {
        /**
         * Launches the screen for a result; need_pay_coin_count is only read back when page is
         * "gamePay".
         */
        fun start(context: Activity, totalCoinCount: Int, needPayCoinCount: Int, requestCode: Int, page: String) {
            val intent = Intent(context, CashPayActivity::class.java).apply {
                putExtra("total_coin_count", totalCoinCount)
                putExtra("need_pay_coin_count", needPayCoinCount)
                putExtra("from_page", page)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    private val adapter by lazy { CashPayAdapter() }
    /**
     * createPresenter returns this same lazily built instance.
     */
    private val gamePayPresenter by lazy { GamePayPresenter() }
    private val paymentWayDialog by lazy { PaymentWayDialog(this) }
    private val codePaymentDialog by lazy { CodePaymentDialog(this) }
    /**
     * Memo of findViewById lookups keyed by view id; created on first use inside findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    //等待支付结果回调
    private var awaitingPayment = false
    //完成时的返回码 -1完成
    private var resultCode = 1
    //订单号
    private var orderNo: String? = null
    //支付金额
    private var payAmount = 0f
    //玩币
    private var coinCount = 0
    //赠送玩币
    private var bonusCount = 0
    //总玩币
    private var totalCoinCount = 0
    //需要支付的玩币
    private var needPayCoinCount = -1
    /**
     * True only when from_page equals "gamePay"; a successful payment then closes this screen
     * instead of opening the result screen.
     */
    private var isFromGamePay = false
    /**
     * Set by the payment way dialog just before startPayment; also read by reportPayStat and by
     * the QR dialog to pick its title and icon state.
     */
    private var payType: PayType = PayType.TYPE_WECHAT
    //支付结果事件订阅
    private var subscription: Disposable? = null

    override fun createPresenter(): GamePayPresenter = gamePayPresenter

    override fun getLayoutId() = R.layout.activity_cash_pay

    /**
     * Besides the default handling, the adapter's empty view is styled and made clickable so a tap
     * reloads the packages.
     */
    override fun showEmptyView() {
        super<PayContract.View2>.showEmptyView()
        adapter.emptyView?.run {
            showEmptyView(this, R.string.warnning_empty, R.drawable.ic_logo, R.color.hot_footer_icon_color)
            setOnClickListener { loadPayWays() }
        }
    }

    private lateinit var headView: View
    private lateinit var footView: View
    private lateinit var payButton: Button


    /**
     * Wires the views first, then reads the intent extras, starts loading, and subscribes to
     * payment results; the subscription stays until onPause while finishing or onDestroy.
     */
    override fun initData() {
        StatusBarUtils.initStatusBar(this)
        //状态栏高度
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.getStatusBarHeight(this)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_24)
        }
        (findCachedView(R.id.tv_cover) as AppCompatTextView).height = statusHeight
        (findCachedView(R.id.action_bar_back) as AppCompatImageView).setOnClickListener { finish() }
        (findCachedView(R.id.rv_list) as RecyclerView).run {
            layoutManager = LinearLayoutManager(this@CashPayActivity, RecyclerView.VERTICAL, false)
            adapter = this@CashPayActivity.adapter
        }
        this.adapter.run {
            // The empty view is attached before the adapter is bound, so it is ready when an empty
            // list arrives.
            setEmptyView(R.layout.empty_view, findCachedView(R.id.rv_list) as RecyclerView)
            bindToRecyclerView(findCachedView(R.id.rv_list) as RecyclerView)
            setOnItemClickListener { _, _, position ->
                if (this@CashPayActivity.adapter.setSelectedPosition(position)) {
                    updatePayButton()
                }
            }
        }

        // Header and footer are inflated once here but only attached in onPayItems, after a
        // non-empty list arrives.
        this.headView = inflate(R.layout.layout_game_pay_head)
        this.headView.findViewById<TextView>(R.id.tv_content).text = getString(R.string.text_pay_way)
        this.headView.findViewById<TextView>(R.id.tv_my_balance).visibility = View.GONE
        this.headView.findViewById<TextView>(R.id.tv_balance).visibility = View.GONE

        this.footView = inflate(R.layout.layout_game_pay_foot)
        this.footView.findViewById<TextView>(R.id.tv_agreement).run {
            val agreementText = getString(R.string.open_game_agreement)
            text = fromHtml(agreementText)
            setOnClickListener {
                WebViewActivity.start(this@CashPayActivity, "https://www.app.example/h5/agreement/user_service.html")
            }
        }

        this.payButton = findCachedView(R.id.btn_pay) as Button
        // The tap records a "cash_pay_start" stat (cancel = true gives an empty result); the
        // payment itself starts only after a way is picked in the dialog.
        this.payButton.setOnClickListener {
            reportPayStat(success = false, cancel = true)
            this.paymentWayDialog.show()
        }
        (findCachedView(R.id.top_bar) as ConstraintLayout).post {
            val recyclerView = findCachedView(R.id.rv_list) as RecyclerView
            val topBar = findCachedView(R.id.top_bar) as ConstraintLayout
            val bottomPadding = resources.getDimensionPixelSize(R.dimen.main_page_bottom_play_btn_anim_width)
            recyclerView.setPadding(0, topBar.height, 0, bottomPadding)
        }
        totalCoinCount = intent.getIntExtra("total_coin_count", 0)
        val page = intent.getStringExtra("from_page")
        isFromGamePay = page == "gamePay"
        if (isFromGamePay) {
            // Only the game pay flow needs a target amount; otherwise needPayCoinCount stays -1.
            needPayCoinCount = intent.getIntExtra("need_pay_coin_count", -1)
        }
        showBalance()
        loadPayWays()

        // The loading dialog is hidden for every event, but the event is acted on only while
        // awaitingPayment is true. Resetting awaitingPayment afterwards makes a repeated event a
        // no-op. Code -2 counts as a user cancel; RESULT_CANCELED (0) with a known order number
        // goes to the presenter for a server-side check; any other code is reported as not
        // completed.
        subscription = subscribeEvent(CashPayResultEvent::class.java, Consumer { event ->
            hideLoading()
            if (!awaitingPayment) {
                return@Consumer
            }
            Logger.i("CashPayActivity", "CashPayResultEvent.resultCode = ${event.resultCode}--orderNo = $orderNo")
            when {
                event.resultCode == -2 -> {
                    ToastUtils.showToast(getString(R.string.payment_cancel))
                    reportPayStat(success = false)
                }
                // For example, resultCode 0 with orderNo "A1" calls checkOrder("A1"), and no toast
                // or stat is sent here.
                event.resultCode == Activity.RESULT_CANCELED && !TextUtils.isEmpty(orderNo) -> presenter.checkOrder(orderNo!!)
                else -> {
                    ToastUtils.showToast(getString(R.string.payment_not_complete))
                    reportPayStat(success = false)
                }
            }
            awaitingPayment = false
        })

        // The map goes to StatsUtils before "type" is added, so only the StatReportService call
        // receives the "type" entry.
        HashMap<String, Any>().run {
            put("from_page", page)
            StatsUtils.onEventWithParams(this@CashPayActivity, "enter_cash_recharge", this)
            put("type", "enter_cash_recharge")
            StatReportService.startReport(this@CashPayActivity, this)
        }
    }

    private fun showBalance() {
        (findCachedView(R.id.tv_balance) as TextView).text = "$totalCoinCount 玩币"
    }

    private fun loadPayWays() {
        // The result arrives asynchronously in onPayItems.
        gamePayPresenter.loadPayItems("0", true)
    }

    override fun onResume() {
        super.onResume()
        //等待回调时，5秒后隐藏加载
        if (awaitingPayment && !TextUtils.isEmpty(orderNo)) {
            payButton.postDelayed(timeoutRunnable, 5 * 1000L)
        }
    }

    override fun onPause() {
        super.onPause()
        // The subscription and timeout stay alive through ordinary pauses, because the result
        // event arrives while another app has the foreground; they are released when the
        // activity is finishing or destroyed.
        if (isFinishing) {
            payButton.run {
                removeCallbacks(timeoutRunnable)
            }
            subscription?.let { unsubscribe(it) }
        }
    }

    override fun onDestroy() {
        // Repeats the release done in onPause, covering a destroy that was not preceded by a
        // finishing pause.
        payButton.removeCallbacks(timeoutRunnable)
        subscription?.let { unsubscribe(it) }
        super.onDestroy()
    }

    override fun finish() {
        // The current total is written into this activity's own intent, which is returned as the
        // result data, so the caller sees the balance after any successful top-ups.
        intent.putExtra("total_coin_count", totalCoinCount)
        setResult(resultCode, intent)
        super.finish()
    }

    private fun updatePayButton() {
        // Does nothing when no package is selected; otherwise the price is formatted with
        // toDecimalString(2) into the payment label.
        adapter.selectedItem?.run {
            val text = getString(R.string.open_game_payment)
            payButton.text = String.format(text, price.toDecimalString(2))
        }
    }

    private fun startPayment(payType: PayType) {
        // Snapshots price, coins and bonus of the selected package, so PAY_FINISH credits the
        // package that was actually paid even if the selection changes meanwhile. Nothing happens
        // when no package is selected.
        adapter.selectedItem?.run {
            payAmount = price
            coinCount = coins.toInt()
            bonusCount = bonus
            presenter.pay(this@CashPayActivity, payType, id, "0", "", true)
        }
    }

    override fun onPayError(code: Int, msg: String) {
        // Ends the payment attempt: the loading dialog is hidden and a failed result is reported.
        ToastUtils.showErrorToast(msg)
        hideLoading()
        reportPayStat(success = false)
    }

    override fun onWarning(code: Int, msg: String) {
    }

    override fun onProcessEvent(processEvent: ProcessEvent) {
        // PAY_PREPARE shows the paying message; PAY_TUNEUP_APP records the order number and either
        // shows the QR code or starts waiting for the result event; PAY_FINISH applies the
        // outcome.
        processEvent.run {
            when (stage) {
                PayStage.PAY_PREPARE -> showPayingMessage(isCodePay)
                PayStage.PAY_TUNEUP_APP            -> {
                    orderNo = orderId
                    //二维码支付
                    if (isCodePay) {
                        hideLoading()
                        showCodeDialog(codeBitmap)
                    } else {
                        // Only app payments set this, so the result-event handler and the onResume
                        // timeout ignore QR payments.
                        awaitingPayment = true
                    }
                    if (!TextUtils.isEmpty(orderNo)) {
                        handlePayUrl(orderNo, payAmount)
                    }
                }
                PayStage.PAY_FINISH                -> {
                    hideLoading()
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showErrorToast(message)
                    }
                    if (isSuccess) {
                        // Clearing the order number stops onResume from posting the timeout and
                        // the QR dialog from checking the order again.
                        orderNo = ""
                        resultCode = Activity.RESULT_OK
                        val wallet = PreferenceUtils.getObject("wallet_info", Wallet::class.java)
                        if (wallet?.mWallet != null) {
                            // Example: total 100, coins 60, bonus 6 gives a new total of 166,
                            // which is also stored as the cached wallet's mCoin. The total is only
                            // raised when a cached wallet with mWallet exists.
                            totalCoinCount += coinCount + bonusCount
                            wallet.mWallet.mCoin = totalCoinCount
                        }
                        PreferenceUtils.putObject("wallet_info", wallet)
                        reportPayStat(success = true)
                        // From game pay the screen finishes at once with RESULT_OK and the new
                        // total; otherwise the balance label is refreshed and the result screen is
                        // opened.
                        if (isFromGamePay) {
                            finish()
                        } else {
                            showBalance()
                            CashPayResultActivity.start(this@CashPayActivity, payAmount, coinCount + bonusCount, totalCoinCount)
                        }
                    }
                }
            }
        }
    }

    private fun reportPayStat(success: Boolean, cancel: Boolean = false) {
        // cancel gives an empty result under "cash_pay_start"; otherwise "success" or "fail" under
        // "cash_pay_result". Coins and price come from the current selection and default to 0 when
        // nothing is selected.
        val result = if (cancel) "" else if (success) "success" else "fail"
        val eventId = if (cancel) "cash_pay_start" else "cash_pay_result"
        val map = StatEvents.buildPayParams(adapter.selectedItem?.coins?.toInt()
                ?: 0, adapter.selectedItem?.price ?: 0.0f, result, payType)
        StatsUtils.onEventWithParams(AppContext.get(), eventId, map)
        // "type" is put only after the StatsUtils call, so only StatReportService receives it.
        map["type"] = eventId
        StatReportService.startReport(AppContext.get(), map)
        Logger.d("CashPayActivity", "statPayResult map = $map")
    }


    /**
     * Lists the payment ways. Its onCreate requests them from the presenter, and onPayWays fills
     * the list.
     */
    inner class PaymentWayDialog(context: Context) : BaseDialog(context) {

        val paymentWayAdapter by lazy { PaymentWayAdapter() }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setContentView(R.layout.dialog_cash_payment_way)
            findViewById<View>(R.id.iv_close)!!.setOnClickListener { dismiss() }
            findViewById<RecyclerView>(R.id.rv_list_way).run {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = paymentWayAdapter
            }
            paymentWayAdapter.run {
                bindToRecyclerView(findViewById(R.id.rv_list_way))
                // Picking a way stores it in the activity's payType before starting the payment;
                // the dialog is dismissed even if the row has no item.
                setOnItemClickListener { _, _, position ->
                    paymentWayAdapter.getItem(position)?.run {
                        payType = type
                        startPayment(payType)
                    }
                    dismiss()
                }
            }
            gamePayPresenter.loadPaymentWays()
        }
    }

    private fun handlePayUrl(orderNo: String?, amount: Float) {
    }

    private fun showPayingMessage(inOne: Boolean) {
        // inOne selects the QR-code wording instead of the general paying text.
        showLoadingDialog(getString(if (inOne) R.string.text_paying_code else R.string.text_paying))
    }

    private fun showCodeDialog(codeBitmap: Bitmap?) {
        // While the dialog is already showing, a new bitmap is not swapped in, so the QR code on
        // screen stays unchanged.
        if (!codePaymentDialog.isShowing) {
            codePaymentDialog.qrBitmap = codeBitmap
            codePaymentDialog.show()
        }
    }

    /**
     * Shows the QR code for a code payment. Touches outside are ignored, and closing it through
     * either button can trigger an order check.
     */
    inner class CodePaymentDialog(context: Context) : BaseDialog(context) {

        var qrBitmap: Bitmap? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setContentView(R.layout.activity_qr_code_payment)

            findViewById<View>(R.id.iv_close)!!.run {
                // Closing always asks the presenter to check the order when one is known.
                setOnClickListener {
                    dismiss()
                    if (!TextUtils.isEmpty(orderNo)) {
                        presenter.checkOrder(orderNo!!)
                    }
                }
            }
            findViewById<View>(R.id.btn_back)!!.run {
                setOnClickListener {
                    // The back button frees the QR bitmap, and it checks the order only when a
                    // bitmap was present and not yet recycled.
                    if (qrBitmap != null) {
                        if (!qrBitmap!!.isRecycled) {
                            qrBitmap!!.recycle()
                            if (!TextUtils.isEmpty(orderNo)) {
                                presenter.checkOrder(orderNo!!)
                            }
                        }
                    }
                    dismiss()
                }
            }
        }

        /**
         * onStart runs on every show, so the current bitmap and payType are applied each time the
         * dialog appears.
         */
        override fun onStart() {
            super.onStart()
            findViewById<AppCompatImageView>(R.id.iv_code)?.run {
                qrBitmap?.run {
                    if (!isRecycled) {
                        setImageBitmap(qrBitmap)
                        setBackgroundResource(R.drawable.bg_code_payment)
                    }
                }
            }
            val alipay = payType == PayType.TYPE_ALIPAY_CODE
            val qq = payType == PayType.TYPE_QQ_CODE
            // isSelected marks Alipay and isActivated marks QQ; for WeChat both are false, leaving
            // the default drawable state.
            findViewById<AppCompatImageView>(R.id.iv_way)?.run {
                isSelected = alipay
                isActivated = qq
            }
            findViewById<View>(R.id.btn_back)?.run {
                isSelected = alipay
                isActivated = qq
            }
            findViewById<AppCompatTextView>(R.id.tv_title)?.run {
                // The title format receives the payment way's name and payAmount, which is set in
                // startPayment.
                text = String.format(getString(R.string.code_payment_title),
                        if (alipay) {
                            getString(R.string.text_alipay)
                        } else if (qq) {
                            "QQ"
                        } else {
                            getString(R.string.text_wechat)
                        },
                        payAmount)
            }
        }
    }

    class PaymentWayAdapter : BaseQuickAdapter<PayWay, BaseViewHolder>(R.layout.adapter_cash_payment_way) {

        override fun convert(helper: BaseViewHolder?, item: PayWay) {
            // Each row shows the way's icon and title.
            helper?.setImageResource(R.id.iv_way, item.icon)?.setText(R.id.tv_title, item.title)
        }
    }

    override fun onPayItems(list: List<CashPayItem>) {
        (findCachedView(R.id.root_btn_pay) as ConstraintLayout).visibility =
                if (list.isNotEmpty()) View.VISIBLE else View.GONE
        if (list.isEmpty()) {
            return
        }
        // A parent check ensures repeated loads attach the header and footer only once.
        if (headView.parent == null) {
            adapter.setHeaderView(headView)
        }

        if (footView.parent == null) {
            adapter.setFooterView(footView)
        }

        // The presenter's coin count replaces the total that came in through the intent.
        totalCoinCount = gamePayPresenter.getCoinCount()
        showBalance()

        // In game pay the shortfall is passed to setDataAndSelect, e.g. need 50 with total 30
        // gives 20; otherwise -1 is passed.
        val selectedCoinCount = if (isFromGamePay) {
            needPayCoinCount - totalCoinCount
        } else {
            -1
        }
        adapter.setDataAndSelect(list, selectedCoinCount)
        updatePayButton()
    }

    override fun onPayItemList(list: List<PayItem>) {

    }

    override fun onPayWays(list: List<PayWay>) {
        // Fills the way dialog's list, whose adapter is created lazily on first access.
        paymentWayDialog.paymentWayAdapter.setNewData(list)
    }

    fun findCachedView(resId: Int): View? {
        // A lookup that returns null is stored as null and, since null counts as a miss, is
        // retried on the next call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheView = viewCache!![resId]
        if (cacheView == null) {
            cacheView = findViewById<View>(resId)
            viewCache!![resId] = cacheView
        }
        return cacheView
    }

    /**
     * Posted with a delay from onResume and removed in onPause while finishing and in onDestroy.
     */
    private val timeoutRunnable = Runnable {
        hideLoading()
    }
}
