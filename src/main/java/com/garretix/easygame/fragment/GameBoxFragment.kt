/*
 * Hosts the game box screen: a two-page pager of owned and liked games, an exchange button that
 * opens the play coins screen, and a fix button that submits unfixed game sessions. Exchange is
 * gated by login, and pendingExchange defers the request until onResult reports a successful
 * login. Fixing asks for confirmation, sends session ids through the presenter, and then runs a
 * three-minute countdown shown on the fix button. Further fix clicks are refused while it runs,
 * and when it ends the fix records are cleared and MyGameFragment stops fixing.
 */
package com.garretix.easygame.fragment

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garretix.easygame.R
import com.garretix.easygame.common.LoginDialog.LoginCallback
import com.garretix.easygame.activity.PlayCoinsActivity
import com.garretix.easygame.adapter.GameBoxPagerAdapter
import com.garretix.easygame.base.BaseFragment
import com.garretix.easygame.bean.GameItem
import com.garretix.easygame.bean.Token
import com.garretix.easygame.common.TokenManager
import com.garretix.easygame.model.GameFixState
import com.garretix.easygame.model.GameFlagUtils
import com.garretix.easygame.model.GameListContract
import com.garretix.easygame.model.GameListResult
import com.garretix.easygame.model.GameManagerPresenter
import com.garretix.easygame.model.GameStatus
import com.garretix.easygame.utils.ClipboardUtils
import com.garretix.easygame.util.DialogUtil
import com.garretix.easygame.utils.FormatUtils
import com.garretix.easygame.util.NetworkUtils
import com.garretix.easygame.util.StatsUtils
import com.garretix.easygame.utils.ToastUtils
import com.garretix.easygame.widget.TipDialog
import com.garretix.sdk.common.Logger

class GameBoxFragment : BaseFragment<GameListContract.GameListView, GameManagerPresenter>(), View.OnClickListener, LoginCallback,
    GameListContract.GameListView {

    /**
     * createPresenter returns this same instance, so the fixGames call below reaches the presenter
     * handed to the base class.
     */
    private val presenterLazy by lazy { GameManagerPresenter() }

    private var myGameFragment: MyGameFragment? = null
    private var likeFragment: LikeFragment? = null
    /**
     * Set when exchange is clicked while logged out, and consumed by onResult after a successful
     * login.
     */
    private var pendingExchange = false
    /**
     * True while a login dialog opened by requireLogin awaits its result.
     */
    private var waitingLogin = false

    companion object {
        /**
         * 3 * 60 * 1000 = 180000 ms, the length of the fix countdown.
         */
        private const val FIX_DURATION_MILLIS = 3 * 60L * 1000
    }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Non-zero only while the fix countdown runs, and btn_fix uses it to refuse a second request.
     */
    private var remainingMillis = 0L //剩余时间（倒计时）

    override fun onData(message: Any?) {
        super.onData(message)
        Logger.log("GameBoxFragment", "fix game onSuccess")
    }

    override fun handleEvent(code: Int, vararg args: Any?) {
        super.handleEvent(code, *args)
        val error = args[0]
        Logger.log("GameBoxFragment", "onCodeError args = $args")
        // Only the first argument is shown as a toast, and only when its text is not empty.
        if (FormatUtils.isNotEmpty(error?.toString())) {
            ToastUtils.showToast("${args[0]}")
        }
    }

    override fun createPresenter(): GameManagerPresenter {
        return presenterLazy
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_box
    }

    override fun initView(mRoot: View) {
        myGameFragment = MyGameFragment.createFragment()
        likeFragment = LikeFragment.newInstance()
        val fragments = ArrayList<Fragment>(2)
        fragments.add(myGameFragment!!)
        fragments.add(likeFragment!!)
        val titles = arrayOf("已拥有", "我喜欢")
        val adapter = GameBoxPagerAdapter(childFragmentManager, fragments, titles)
        val tabLayout: TabLayout = mRoot.findViewById(R.id.tab_game_box)
        // Tab and pager listeners are registered both ways, so a tab tap moves the pager and a
        // swipe moves the tab.
        tabLayout.setupWithViewPager(mRoot.findViewById(R.id.vp_game_box))
        tabLayout.addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(mRoot.findViewById(R.id.vp_game_box))
        )
        mRoot.findViewById<ViewPager>(R.id.vp_game_box)?.apply {
            this.adapter = adapter
            addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(mRoot.findViewById(R.id.tab_game_box))
            )
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Each page change sends an analytics event: click_game_box_own for position 0 and
                // click_game_box_like otherwise.
                override fun onPageSelected(position: Int) {
                    val tag = if (position == 0)
                        "click_game_box_own"
                    else
                        "click_game_box_like"
                    StatsUtils.onSingleEvent(activity, tag)
                }
            })
        }
        mRoot.findViewById<AppCompatTextView>(R.id.btn_exchange).setOnClickListener(
            this
        )
        mRoot.findViewById<AppCompatTextView>(R.id.tv_game_duration).setOnClickListener(
            this
        )
        mRoot.findViewById<AppCompatTextView>(R.id.btn_fix).setOnClickListener(
            this
        )
        mRoot.findViewById<LinearLayout>(R.id.ll_total_duration).setOnClickListener(
            this
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_exchange -> {
                StatsUtils.onSingleEvent(activity, "click_game_box_exchange")
                // requireLogin clears pendingExchange first, so the flag must be set after it
                // returns true.
                val needLogin = requireLogin(true)
                //游戏时长充值页面将在回调中执行显示
                if (needLogin) {
                    pendingExchange = true
                    return
                }
                PlayCoinsActivity.start2(activity, null)
            }
            R.id.ll_time, R.id.tv_game_duration -> {
            }
            R.id.btn_fix -> {
                if (!TokenManager.getInstance().isLogin()) {
                    return
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(R.string.toast_start_play_error)
                    return
                }
                if (remainingMillis > 0) {
                    ToastUtils.showToast(R.string.game_fixing)
                    return
                }
                // This map only tells whether anything needs fixing, and onConfirm rebuilds it
                // from the records current at confirmation.
                val map = buildSessionMap()
                if (map.isEmpty()) {
                    ToastUtils.showToast("暂无待修复游戏")
                    return
                }
                getActivity()?.apply {
                    val dialog = DialogUtil.createTipDialog(
                        R.drawable.ic_dialog_warnning,
                        getString(R.string.dialog_fix_game_title),
                        getString(R.string.text_fix_game_content),
                        getString(R.string.dialog_fix_ok_btn_text),
                        null
                    )
                    dialog.show(supportFragmentManager, "game_box_fix")
                    dialog.setClickListener(object : TipDialog.ButtonClickListener {
                        override fun onCancel() {
                        }

                        override fun onConfirm() {
                            presenterLazy.fixGames(buildSessionMap())
                            startCountDown()
                        }

                    })
                }
            }
        }
    }

    /**
     * Collects session ids of records not marked fixed, using each id as both key and value, so
     * records that share a session id collapse into one entry.
     */
    private fun buildSessionMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        val records = GameFixState.getRecords()
        val games = records.filter {
            !GameFlagUtils.isFixed(it.value)
        }
        games.forEach {
            Logger.log("GameBoxFragment", "packetName = ${it.key}")
            map[it.value.sessionId] = it.value.sessionId
        }
        return map
    }

    private fun startCountDown() {
        // Ticks every second, and onTick shows the seconds left; for example, 125000 ms becomes
        // formatSeconds(125). onFinish restores the label, clears all fix records and ends fixing
        // in the owned-games list.
        countDownTimer = object : CountDownTimer(FIX_DURATION_MILLIS, 1000) {
            override fun onFinish() {
                remainingMillis = 0L
                view?.findViewById<AppCompatTextView>(R.id.btn_fix)?.apply {
                    text = getString(R.string.text_fix_game)
                }
                GameFixState.getRecords().clear()
                myGameFragment?.endFixingGames()
            }

            override fun onTick(millisUntilFinished: Long) {
                remainingMillis = millisUntilFinished
                view?.findViewById<AppCompatTextView>(R.id.btn_fix)?.apply {
                    text = ClipboardUtils.formatSeconds(millisUntilFinished.div(1000))
                }
            }
        }
        // The owned-games list enters its fixing state before the timer starts.
        myGameFragment?.startFixingGames()
        countDownTimer?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops ticks from touching a destroyed view, and zeroing remainingMillis lets
        // a recreated view accept a new fix.
        countDownTimer?.cancel()
        remainingMillis = 0L
        GameFixState.release()
    }

    /**
     * Returns true when the caller must wait for login. With force false, a login already awaited
     * counts as still pending and its flag is cleared without a new dialog. Otherwise, a
     * logged-out user gets the login dialog.
     */
    fun requireLogin(force: Boolean): Boolean {
        pendingExchange = false
        if (waitingLogin && !force) {
            waitingLogin = false
            return true
        }
        if (!TokenManager.getInstance().isLogin()) {
            waitingLogin = true
            DialogUtil.showLoginDialog(this)
            return true
        }
        return false
    }

    fun showDuration(duration: Long) {
        // Uses requireView, so it may only be called while the view exists; the duration is shown
        // in hours with one decimal.
        requireView().findViewById<AppCompatTextView>(R.id.tv_duration).text =
            FormatUtils.formatNumber(FormatUtils.toHours(duration), 1)
    }

    override fun onResult(isSuccess: Boolean, result: Token?) {
        waitingLogin = false
        // A failed login leaves the tabs alone, while success refreshes both tabs with force true.
        if (isSuccess) {
            if (pendingExchange) {
                pendingExchange = false
                PlayCoinsActivity.start2(activity, null)
            }
            refreshTabs(false, true)
        }
    }

    fun resetTab() {
        view?.findViewById<ViewPager>(R.id.vp_game_box)?.apply {
            setCurrentItem(0)
        }
    }

    fun refreshTabs(onlyOwner: Boolean = false, force: Boolean = false) {
        // onlyOwner limits the refresh to the owned-games page, and force is passed to each page's
        // refreshData.
        myGameFragment?.refreshData(force)
        if (onlyOwner) return
        likeFragment?.refreshData(force)
    }

    override fun onGameInfoLoaded(result: GameListResult?) {}

    override fun onStartGameResult(flag: Boolean, result: GameStatus) {}

    override fun onGameListLoaded(list: List<GameItem>) {}

}
