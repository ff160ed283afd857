/*
 * Shows the service items that can be bought for one game and lets the user pay with play coins or
 * recharge first. GamePayPresenter loads items and reports back through showPayItems,
 * onLoadFailed, onProcessEvent and onPayError. A coin purchase goes through a confirm dialog
 * handled by CoinPayListener. When coins are short, CashPayActivity is opened for a result.
 * Results from an external pay app arrive as PayResultEvent and are acted on only while
 * waitingForPay is set. gameSession and remainTime are shared with ResetCountDown, which counts
 * down until unsaved game progress is reset.
 */
package com.garretix.easygame.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garretix.easygame.R
import com.garretix.easygame.adapter.GamePayPriceAdapter
import com.garretix.easygame.adapter.PayTimeChecker
import com.garretix.easygame.base.BaseActivity
import com.garretix.easygame.bean.PayBonus
import com.garretix.easygame.bean.PayCoupon
import com.garretix.easygame.bean.PayItem
import com.garretix.easygame.bean.PayStage
import com.garretix.easygame.bean.PayType
import com.garretix.easygame.bean.ProcessEvent
import com.garretix.easygame.bean.event.PayResultEvent
import com.garretix.easygame.common.GameHelper
import com.garretix.easygame.common.GameRecord
import com.garretix.easygame.presenter.GamePayPresenter
import com.garretix.easygame.presenter.PayContract
import com.garretix.easygame.service.StatReportService
import com.garretix.easygame.stat.StatEvents
import com.garretix.easygame.util.AppContext
import com.garretix.easygame.util.DateUtil
import com.garretix.easygame.util.DialogUtil
import com.garretix.easygame.utils.FormatUtils
import com.garretix.easygame.util.ImageLoader
import com.garretix.easygame.util.StatsUtils
import com.garretix.easygame.util.StatusBarUtils
import com.garretix.easygame.utils.ToastUtils
import com.garretix.easygame.utils.fromHtml
import com.garretix.easygame.utils.inflate
import com.garretix.easygame.widget.BaseDialog
import com.garretix.easygame.widget.TipDialog
import com.garretix.sdk.common.Logger

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PayActivity : BaseActivity<PayContract.View2, GamePayPresenter>(), View.OnClickListener, PayContract.View2 {

    companion object Launcher {
        /**
         * The extra keys written here are the ones initData reads back. game_id must be present,
         * because initData unwraps it with !!.
         */
        fun start(context: Context, gameId: String, gameSession: String?, remainTime: Int) {
            val starter = Intent(context, PayActivity::class.java)
            starter.putExtra("game_id", gameId)
            starter.putExtra("game_session", gameSession)
            starter.putExtra("progress_remain_time", remainTime)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    /**
     * Internal so CoinPayListener can call pay. createPresenter returns this same lazy instance,
     * so the base class and this screen share one presenter.
     */
    internal val mGamePayPresenter by lazy {
        GamePayPresenter()
    }
    /**
     * Created on the first QR code and then reused. Being an inner class, it reads orderNo, price
     * and the selected pay type from this activity.
     */
    private val mCodePaymentDialog by lazy {
        CodePaymentDialog(this)
    }
    private val mAdapter by lazy {
        GamePayPriceAdapter()
    }

    /**
     * These four lateinit views are assigned in initData. Code that touches them, such as
     * stopWatchingPay using payButton, must run after initData.
     */
    private lateinit var headView: View
    private lateinit var footView: View
    private lateinit var payButton: Button
    private lateinit var totalCoinCountView: TextView

    private var waitingForPay = false// 跳转外部支付应用后置为 true，收到支付结果后复位
    /**
     * Set from processEvent.payUrl at the tune-up stage and used as the key for checkOrder. It is
     * cleared to an empty string after a successful payment.
     */
    private var orderNo: String? = null
    /**
     * Captured when the coin dialog opens. Both the stat reports and the QR dialog's tip text read
     * it.
     */
    private var price = 0f
    private var countDownTimer: CountDownTimer? = null
    private var resultSubscription: Disposable? = null
    internal var gameSession: String? = null
    /**
     * Milliseconds. refreshGameInfo compares it with 2 * 60 * 1000, and ResetCountDown overwrites
     * it on each tick.
     */
    internal var remainTime: Int = 0
    /**
     * Comes from the presenter when items load, or from CashPayActivity's result after a recharge.
     */
    private var coinCount: Int = 0
    /**
     * Internal so CoinPayListener can read it. It stays empty until initData copies the game_id
     * extra.
     */
    internal var gameId = ""

    override fun createPresenter(): GamePayPresenter {
        return mGamePayPresenter
    }

    override fun initData() {

        // On Lollipop and later the real status bar height is used. Older versions fall back to a
        // fixed dimension.
        val statusHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.getStatusBarHeight(this)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_24)
        }

        findViewById<AppCompatTextView>(R.id.tv_cover).apply {
            setHeight(statusHeight)
        }

        findViewById<ConstraintLayout>(R.id.top_bar).apply {
            // The bar is tall enough to hold the status bar area plus its own content height.
            layoutParams.height = statusHeight + resources.getDimensionPixelSize(R.dimen.play_direct_ani_width)
        }

        gameId = intent.getStringExtra("game_id")!!
        gameSession = intent.getStringExtra("game_session")
        remainTime = intent.getIntExtra("progress_remain_time", 0)

        findViewById<RecyclerView>(R.id.rv_list).run {
            layoutManager = LinearLayoutManager(this@PayActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
        // Runs after the adapter is set, so the adapter is bound to the same RecyclerView that
        // displays it.
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_list))

        // The header and footer are inflated now but attached only in showPayItems, once a
        // non-empty list arrives.
        headView = inflate(R.layout.layout_game_pay_head)
        headView.findViewById<TextView>(R.id.tv_content).run {
            text = getString(R.string.select_service_duration)
        }
        totalCoinCountView = headView.findViewById(R.id.tv_balance)

        footView = inflate(R.layout.layout_game_pay_foot)
        footView.findViewById<TextView>(R.id.tv_agreement).run {
            text = fromHtml(getString(R.string.open_game_agreement))
            setOnClickListener {
                WebViewActivity.start(this@PayActivity, "https://h5.provider.example/h5/agreement/user_service.html")
            }
        }

        payButton = findViewById(R.id.btn_pay)
        payButton.setOnClickListener(this)

        // The screen starts with the empty area visible and showing the loading state, until the
        // presenter answers.
        showLoading(true)
        setContentVisible(true)
        refreshGameInfo()
    }

    /**
     * Does nothing if GameHelper doesn't know the game. The tip title is chosen in priority order:
     * the expiry date when the game has expired; otherwise a reset countdown when there is no
     * session and remainTime is in (0, 120000]; otherwise a PayTimeChecker warning when its first
     * value is 1; otherwise the promotion text if nothing set the title. For example, with no
     * session and remainTime 90000, a 90-second countdown starts.
     */
    private fun refreshGameInfo() {
        val item = GameHelper.getInstance().getGameItem(gameId)
        if (item != null) {
            findViewById<AppCompatTextView>(R.id.tv_title).run {
                text = "《${item.name}》"
            }
            findViewById<TextView>(R.id.action_bar_title).run {
                val record = GameHelper.getInstance().records[gameId]
                text = if (record != null)
                    "续费游戏" else context.getString(R.string.add_to_game_box)
            }
            ImageLoader.loadRoundedUrlImage(this, item.logo, 18, R.drawable.ic_game_logo_default, findViewById(R.id.iv_icon))
            if (item.isExpired) {
                findViewById<AppCompatTextView>(R.id.tv_tip_title).run {
                    val s = context.getString(R.string.game_expire_time_to_date)
                    // expireTime is multiplied by 1000, so it is treated as seconds and turned
                    // into the milliseconds that formatDate receives.
                    text = String.format(s, DateUtil.formatDate(item.expireTime * 1000))
                    setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                    setBackgroundColor(ContextCompat.getColor(context, R.color.game_expire_bg))
                }
            } else {
                //当游戏没有过期时，才显示重置游戏进度倒计时
                if (FormatUtils.isEmpty(gameSession) && remainTime <= 2 * 60 * 1000 && remainTime > 0) {
                    // Ticks once per second. ResetCountDown updates remainTime and the tip title
                    // on each tick.
                    countDownTimer = ResetCountDown(remainTime.toLong(), 1000, this)
                    countDownTimer?.start()
                } else {
                    val check = PayTimeChecker.check(item, true)
                    if (check.first == 1) {
                        findViewById<AppCompatTextView>(R.id.tv_tip_title).run {
                            text = check.second + "，请及时购买服务"
                            setTextColor(ContextCompat.getColor(context, R.color.play_coins_text_color2))
                            setBackgroundColor(ContextCompat.getColor(context, R.color.bg_pay_tip_color))
                        }
                    }
                }
            }
            // This is the fallback, applied only when none of the branches above set the title.
            findViewById<AppCompatTextView>(R.id.tv_tip_title).run {
                if (text.isNullOrEmpty()) {
                    text = "限时优惠活动正在进行中！"
                    setTextColor(Color.parseColor("#A0AEBC"))
                    setBackgroundColor(ContextCompat.getColor(context, R.color.suspension_view_bg))
                }
            }
            // Posted rather than run now, so LayoutPadder reads tv_content's left edge and the top
            // bar's height after layout.
            resources.getDimensionPixelSize(R.dimen.dp_4).run {
                findViewById<AppCompatTextView>(R.id.tv_content).post(LayoutPadder(this, this@PayActivity))
            }
        }
    }


    /**
     * A warning is shown when the game is unknown or not expired, there is no session, and at
     * least one whole second is left. Because remainTime / 1000 truncates, 999 ms counts as zero
     * and no dialog appears.
     */
    override fun onBackPressed() {
        //有未过期的游戏进度时，先确认退出会重置游戏进度
        val gameItem = GameHelper.getInstance().getGameItem(gameId)
        if ((gameItem == null || !gameItem.isExpired) && FormatUtils.isEmpty(gameSession) && remainTime / 1000 > 0) {
            val createTipDialog = DialogUtil.createTipDialog(R.drawable.ic_dialog_warnning, null, "退出将重置游戏进度", "退出", getString(R.string.cancel))
            createTipDialog.setClickListener(object : TipDialog.ButtonClickListener {
                override fun onConfirm() {
                    // The session is cleared before finishing, so the screen holds no session once
                    // the user accepts the reset.
                    gameSession = ""
                    createTipDialog.dismiss()
                    finish()
                }

                override fun onCancel() {
                    createTipDialog.dismiss()
                }
            })
            createTipDialog.show(supportFragmentManager, "reset_game_progress")
            // Returning here keeps super from finishing the activity while the dialog is open.
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.initStatusBar(this)
        bindListeners()
        // gameId here is whatever initData has already set; it is still empty if initData has not
        // run yet.
        mGamePayPresenter.loadPayItems(gameId, false)

        // hideLoading runs for every event, but the rest runs only while waitingForPay is set. A
        // code of -2 shows the cancel toast. A code of 0 with a known orderNo asks the server
        // through checkOrder. Any other case shows the not-complete toast. The flag is reset after
        // every handled event.
        resultSubscription = FormatUtils.subscribe(PayResultEvent::class.java, Consumer {
            hideLoading()
            if (!waitingForPay) {
                return@Consumer
            }
            Logger.i("PayActivity", "payResultEvent.resultCode = " + it.resultCode + "--orderNo = " + orderNo)
            if (it.resultCode == -2) {
                //取消支付
                ToastUtils.showToast(getString(R.string.payment_cancel))
            } else if (it.resultCode == 0 && !TextUtils.isEmpty(orderNo)) {
                //到服务器查询订单是否已经支付完成
                mGamePayPresenter.checkOrder(orderNo!!)
            } else {
                ToastUtils.showToast(getString(R.string.payment_not_complete))
            }
            waitingForPay = false
        })
        // Reports entry to the pay page, but only for a game GameHelper knows.
        val gameItem = GameHelper.getInstance().getGameItem(gameId)
        if (gameItem != null) {
            val payParams = StatEvents.gamePayParams(gameItem.name, gameItem.item_id, null)
            StatsUtils.onEventWithParams(this, "enter_pay_page", payParams)
            // The type key is added after the StatsUtils call; the same map then goes to
            // StatReportService.
            payParams["type"] = "enter_pay_page"
            StatReportService.startReport(this, payParams)
        }
    }

    override fun onResume() {
        super.onResume()
        // On return from an external pay app with an order pending, checkPayRunnable is scheduled
        // 5000 ms later. That runnable only hides the loading dialog.
        if (waitingForPay && !TextUtils.isEmpty(orderNo)) {
            payButton.postDelayed(checkPayRunnable, 5000)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleanup happens here only when finishing, and onDestroy covers the rest. A plain pause keeps the timer, the delayed check
        // and the result subscription alive, so a pay result can still arrive while the external
        // pay app is in front.
        if (isFinishing) {
            stopWatchingPay()
        }
    }

    /**
     * Disposes the subscription through stopWatchingPay and then drops the reference.
     */
    override fun onDestroy() {
        stopWatchingPay()
        resultSubscription = null
        super.onDestroy()
    }

    /**
     * Removes the pending delayed check, cancels any countdown, and disposes the result
     * subscription. It touches payButton, so initData must have run first.
     */
    private fun stopWatchingPay() {
        payButton.removeCallbacks(checkPayRunnable)
        countDownTimer?.cancel()
        countDownTimer = null
        resultSubscription?.let {
            FormatUtils.dispose(it)
        }
    }

    /**
     * While loading, the empty area shows the progress bar and loading text. Otherwise it shows
     * the retry icon and network error text. showPayItems later replaces that text when the list
     * is empty.
     */
    private fun showLoading(loading: Boolean) {
        findViewById<ProgressBar>(R.id.progress).run {
            visibility = if (loading) View.VISIBLE else View.GONE
        }
        findViewById<AppCompatImageView>(R.id.iv_emptyIcon).run {
            visibility = if (loading) View.GONE else View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.tv_empty_content).run {
            text = getString(if (loading) R.string.text_loading else R.string.network_error)
        }
    }

    private fun bindListeners() {
        findViewById<AppCompatImageView>(R.id.action_bar_back).run {
            setOnClickListener {
                onBackPressed()
            }
        }
        findViewById<AppCompatImageView>(R.id.tv_problem).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_emptyIcon).setOnClickListener(this)
        // The pay button text is refreshed only when selectItem reports that the selection was
        // accepted.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mAdapter.selectItem(position)) {
                updatePayButtonText()
            }
        }
    }

    /**
     * True only when the selected item is of the play-coin type and its price fits the balance.
     * With no selection or any other type, it returns false and the pay button goes to
     * CashPayActivity. Example: price 30 with 25 coins returns false; price 25 returns true.
     */
    private fun isCoinEnough(): Boolean {
        mAdapter.getSelectedItem()?.let {
            if (PayType.TYPE_PLAY_COIN == it.type) {
                return it.price <= coinCount
            }
        }
        return false
    }

    override fun showBonusList(list: List<PayBonus>) {

    }

    override fun showCouponList(list: List<PayCoupon>) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 14441 is the request code that onClick passes to CashPayActivity.start. After a
        // successful result, the new balance is shown. If it now covers the price, the coin dialog
        // opens with recharge set to true.
        if (14441 == requestCode) {
            if (RESULT_OK == resultCode && null != data) {
                coinCount = data.getIntExtra("total_coin_count", 0)
                totalCoinCountView.text = "$coinCount 玩币"
                updatePayButtonText()
                if (isCoinEnough()) {
                    showCoinPayDialog(mAdapter.getSelectedType(), true)
                }
            }
        }
    }

    /**
     * With enough coins, the price is shown with two decimals in one of two formats, chosen by the
     * selected type. Otherwise the button asks the user to recharge. With no selection, the text
     * is left unchanged.
     */
    private fun updatePayButtonText() {
        mAdapter.getSelectedItem()?.let {
            val text = if (isCoinEnough()) {
                val format = if (mAdapter.getSelectedType() == PayType.TYPE_PLAY_COIN)
                    getString(R.string.open_game_payment2) else getString(R.string.open_game_payment)
                String.format(format, FormatUtils.formatPrice(it.price, 2))
            } else "玩币不足，立即充值"
            payButton.text = text
        }
    }

    override fun onClick(v: View) {
        when {
            v.id == R.id.tv_agreement -> {
                WebViewActivity.start(this, "https://h5.provider.example/h5/agreement/user_service.html")
            }
            v.id == R.id.iv_emptyIcon -> {
                showLoading(true)
                mGamePayPresenter.loadPayItems(gameId, false)
            }
            v.id == R.id.tv_problem -> {
                WebViewActivity.start(this, "https://h5.provider.example/h5/agreement/pay_intro.html")
            }
            v.id == R.id.btn_pay -> {
                if (isCoinEnough()) {//玩币充足
                    showCoinPayDialog(mAdapter.getSelectedType(), false)
                } else {
                    // The price is truncated to Int, so 12.9 becomes 12. It is -1 when nothing is
                    // selected.
                    val price = mAdapter.getSelectedItem()?.run {
                        this.price.toInt()
                    } ?: -1
                    CashPayActivity.start(this@PayActivity, coinCount, price, 14441, "gamePay")
                }
            }
        }
    }

    /**
     * Stores the price for later reports and the QR text. With recharge set, the message gets a
     * success prefix and the confirm label names the coin amount. The start stat is reported as
     * soon as the dialog is shown, before the user confirms.
     */
    private fun showCoinPayDialog(payType: PayType, recharge: Boolean) {
        mAdapter.getSelectedItem()?.let {
            price = it.price
            val text = String.format("%s即将购买%s", if (recharge) "充值成功，" else "", it.desc)
            val confirm = if (recharge) String.format("支付%s玩币", FormatUtils.formatPrice(price, 2)) else "立即支付"
            val dialog = DialogUtil.createTipDialog(R.drawable.ic_cash_pay_item2, text, null, confirm, "我再想想")
            dialog.isCancelable = true
            val listener = CoinPayListener(it, this, recharge, payType)
            dialog.setClickListener(listener)
            dialog.show(supportFragmentManager, "coin_pay")

            reportPayResult(false)
        }
    }

    /**
     * Picks the event name from two facts: whether GameHelper already has a record for gameId
     * (renew or first purchase), and the success flag. Nothing is reported for a game GameHelper
     * doesn't know.
     */
    private fun reportPayResult(success: Boolean) {
        GameHelper.getInstance().getGameItem(gameId)?.let {
            val event = if (GameHelper.getInstance().records[gameId] != null) {
                if (success) "game_pay_renew_success" else "game_pay_renew"
            } else {
                if (success) "game_pay_success" else "game_pay_start"
            }
            val selectedItem = mAdapter.getSelectedItem()
            val payItem = selectedItem?.desc ?: ""
            reportPayStat(event, it.name, it.item_id, payItem, mAdapter.getSelectedType(), price)
        }
    }

    /**
     * Same two-step pattern as the entry report: StatsUtils first, then the type key is added and
     * the map goes to StatReportService.
     */
    private fun reportPayStat(event: String, gameName: String, gameId: String, payItem: String, payType: PayType,
                              price: Float) {
        val payResultParams = StatEvents.payResultParams(gameName, gameId, payItem, payType, price)
        StatsUtils.onEventWithParams(AppContext.get(), event, payResultParams)
        payResultParams["type"] = event
        StatReportService.startReport(AppContext.get(), payResultParams)
        Logger.d("PayActivity", "statPayResult map = $payResultParams")
    }

    /**
     * A new bitmap is ignored while the dialog is already visible, so the code on screen isn't
     * swapped.
     */
    private fun showQrCode(bitmap: Bitmap?) {
        if (!mCodePaymentDialog.isShowing) {
            mCodePaymentDialog.bitmap = bitmap
            mCodePaymentDialog.show()
        }
    }

    private fun showPaying(codePay: Boolean) {
        showLoadingDialog(getString(if (codePay) R.string.text_paying_code else R.string.text_paying))
    }

    /**
     * showEmpty true shows the empty frame and hides the content, and false does the reverse.
     */
    private fun setContentVisible(showEmpty: Boolean) {
        findViewById<ConstraintLayout>(R.id.layout_content).run {
            visibility = if (showEmpty) View.GONE else View.VISIBLE
        }
        findViewById<FrameLayout>(R.id.layout_empty).run {
            visibility = if (showEmpty) View.VISIBLE else View.GONE
        }
    }

    /**
     * An empty list hides the pay button row and shows a fixed not-supported message. The retry
     * icon is made unclickable there, so the user cannot reload. Otherwise the header and footer
     * are attached only while they have no parent, which keeps a reload from adding them twice.
     * Then the balance, the list and the button text are refreshed.
     */
    override fun showPayItems(list: List<PayItem>) {
        findViewById<ConstraintLayout>(R.id.root_btn_pay).run {
            visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        setContentVisible(list.isNullOrEmpty())
        if (list.isNullOrEmpty()) {
            showLoading(false)
            findViewById<AppCompatTextView>(R.id.tv_empty_content).run {
                text = "当前游戏服务暂不支持购买"
            }
            findViewById<AppCompatImageView>(R.id.iv_emptyIcon).run {
                isClickable = false
            }
        } else {
            if (headView.parent == null) {
                mAdapter.setHeaderView(headView)
            }
            if (footView.parent == null) {
                mAdapter.setFooterView(footView)
            }
            coinCount = mGamePayPresenter.getCoinCount()
            totalCoinCountView.text = "$coinCount 玩币"
            mAdapter.setPriceList(list)
            updatePayButtonText()
            payButton.postDelayed({
                // The scroll runs after 50 ms so the list has laid out. Example: selected index 5
                // with one header gives position 6. If the last fully visible position is 4,
                // offset is 2, and scrollToPositionWithOffset(2, 0) runs. Nothing scrolls when
                // offset is 0 or less.
                val recycler = findViewById<RecyclerView>(R.id.rv_list) ?: return@postDelayed
                val layoutManager = recycler.layoutManager as LinearLayoutManager
                val headerLayoutCount = mAdapter.headerLayoutCount
                val selectedIndex = mAdapter.selected
                val selectedPosition = selectedIndex + headerLayoutCount
                val position = layoutManager.findLastCompletelyVisibleItemPosition()
                Log.d("PayActivity", "position = $position -- selectedPosition = $selectedPosition")
                val offset = selectedPosition - position
                if (offset > 0) {
                    layoutManager.scrollToPositionWithOffset(offset, 0)
                }
            }, 50)
        }
    }

    /**
     * Shows the empty area in its non-loading state, with the network error text and the clickable
     * retry icon that reloads items.
     */
    override fun onLoadFailed(code: Int, msg: String) {
        hideLoading()
        setContentVisible(true)
        showLoading(false)
    }

    /**
     * PAY_PREPARE shows the paying dialog. PAY_TUNEUP_APP stores the order and either shows a QR
     * code or marks an external app payment as pending. PAY_FINISH ends the flow, and on success
     * leaves for MainActivity. Any other stage is ignored.
     */
    override fun onProcessEvent(processEvent: ProcessEvent) {
        val stage = processEvent.stage
        when {
            PayStage.PAY_PREPARE.equals(stage) -> {
                showPaying(processEvent.isCodePay)
            }
            PayStage.PAY_TUNEUP_APP.equals(stage) -> {
                orderNo = processEvent.payUrl
                if (processEvent.isCodePay) {
                    hideLoading()
                    showQrCode(processEvent.codeBitmap)
                } else {
                    // Only app payments set the flag, so PayResultEvents arriving during a code
                    // payment are ignored. A code payment is checked when the QR dialog's close
                    // button is pressed.
                    waitingForPay = true
                }
                if (!TextUtils.isEmpty(orderNo)) {
                    handlePayUrl(orderNo!!, price)
                }
            }
            PayStage.PAY_FINISH.equals(stage) -> {
                hideLoading()
                if (!TextUtils.isEmpty(processEvent.message)) {
                    ToastUtils.showErrorToast(processEvent.message)
                }
                if (processEvent.isSuccess) {
                    orderNo = ""
                    // Without a session, a local record is stored whose expiry is now plus
                    // remainTime minus two minutes. For example, remainTime 150000 gives now +
                    // 30000 ms. The record is keyed by the item's item_id.
                    if (FormatUtils.isEmpty(gameSession)) {
                        GameHelper.getInstance().getGameItem(gameId)?.let {
                            val gameRecord = GameRecord()
                            gameRecord.gameId = it.item_id
                            gameRecord.session = gameSession
                            gameRecord.expireTime = System.currentTimeMillis() + remainTime - 2 * 60 * 1000
                            GameHelper.getInstance().records[gameRecord.gameId] = gameRecord
                        }
                    }
                    reportPayResult(true)
                    // Opens MainActivity with the game and session, then closes this screen.
                    MainActivity.start(this, gameId, gameSession, true)
                    finish()
                }
            }
        }
    }

    override fun onPayError(code: Int, msg: String) {
        ToastUtils.showErrorToast(msg)
        hideLoading()
    }

    private fun handlePayUrl(url: String, price: Float) {

    }

    private val checkPayRunnable = Runnable { hideLoading() }

    /**
     * Close via iv_action_close only dismisses. The other close button also checks the order, but
     * only the first time for a given bitmap, because it recycles the bitmap before calling
     * checkOrder.
     */
    inner class CodePaymentDialog(context: Context) : BaseDialog(context) {

        var bitmap: Bitmap? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setContentView(R.layout.activity_qr_code_payment)
            findViewById<View>(R.id.iv_action_close)!!.setOnClickListener { dismiss() }
            findViewById<View>(R.id.iv_code_payment_close)!!.setOnClickListener {
                bitmap?.let {
                    if (!it.isRecycled) {
                        it.recycle()
                        if (!TextUtils.isEmpty(orderNo)) {
                            mGamePayPresenter.checkOrder(orderNo!!)
                        }
                    }
                }
                dismiss()
            }
        }

        /**
         * The code image is set only for a bitmap that isn't recycled. Logo and close-button
         * states mark Alipay as selected and QQ as activated, and neither for other types. The tip
         * text falls back to the WeChat name for any other type and includes the stored price.
         */
        override fun onStart() {
            super.onStart()
            findViewById<AppCompatImageView>(R.id.iv_code)?.run {
                bitmap?.let {
                    if (!it.isRecycled) {
                        setImageBitmap(bitmap)
                        setBackgroundResource(R.drawable.bg_code_payment)
                    }
                }
            }
            val alipay = mAdapter.getSelectedType() == PayType.TYPE_ALIPAY_CODE
            val qq = mAdapter.getSelectedType() == PayType.TYPE_QQ_CODE
            findViewById<AppCompatImageView>(R.id.iv_logo)?.run {
                isSelected = alipay
                isActivated = qq
            }
            findViewById<View>(R.id.iv_code_payment_close)?.run {
                isSelected = alipay
                isActivated = qq
            }
            findViewById<AppCompatTextView>(R.id.tv_tip)?.run {
                val format = this@PayActivity.getString(R.string.code_payment_title)
                val type = when {
                    alipay -> this@PayActivity.getString(R.string.text_alipay)
                    qq -> "QQ"
                    else -> this@PayActivity.getString(R.string.text_wechat)
                }
                text = String.format(format, type, price)
            }
        }
    }

}
