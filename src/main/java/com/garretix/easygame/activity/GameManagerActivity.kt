/*
 * Management screen for one cached game, looked up by the game_id extra that start puts in the
 * intent. initData fills the header from the cached GameItem and wires the rows for start, buy
 * time, detail video, download and remove. Removal goes through a confirm dialog to the presenter,
 * and success comes back in onData, which drops the game from GameCache, sets RESULT_OK and closes
 * the screen. The buy, download and remove rows report an event through reportEvent before they
 * act, and so does the detail row when it has a video.
 */
package com.garretix.easygame.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.garretix.easygame.R
import com.garretix.easygame.adapter.GameItemAdapter
import com.garretix.easygame.base.BaseActivity
import com.garretix.easygame.bean.GameItem
import com.garretix.easygame.model.GameListContract
import com.garretix.easygame.model.GameListResult
import com.garretix.easygame.model.GameManagerPresenter
import com.garretix.easygame.model.GameStatus
import com.garretix.easygame.common.GameCache
import com.garretix.easygame.fragment.StartGameDialog
import com.garretix.easygame.service.StatReportService
import com.garretix.easygame.util.AppContext
import com.garretix.easygame.util.DateUtil
import com.garretix.easygame.util.DialogUtil
import com.garretix.easygame.utils.FileSizeUtils
import com.garretix.easygame.utils.FormatUtils
import com.garretix.easygame.util.ImageLoader
import com.garretix.easygame.util.NetworkUtils
import com.garretix.easygame.util.StatsUtils
import com.garretix.easygame.util.StatusBarUtils
import com.garretix.easygame.utils.ToastUtils
import com.garretix.easygame.widget.SettingTextItem
import com.garretix.easygame.widget.TipDialog
import com.garretix.easygame.stat.StatEvents
import com.garretix.sdk.common.Logger

class GameManagerActivity : BaseActivity<GameListContract.GameListView, GameManagerPresenter>(), GameListContract.GameListView {

    companion object {
        fun start(context: Context, gameId: String) {
            val intent = Intent(context, GameManagerActivity::class.java)
            intent.putExtra("game_id", gameId)
            context.startActivity(intent)
        }
    }

    /**
     * Stored by createPresenter so the remove dialog can call it. It stays null until
     * createPresenter runs.
     */
    private var presenter: GameManagerPresenter? = null
    /**
     * Looked up once, on first access. If GameCache has no entry for the id, this is null and
     * initData sets none of the game views or click listeners.
     */
    private val gameItem: GameItem? by lazy {
        return@lazy GameCache.getInstance().getGame(intent.getStringExtra("game_id"))
    }

    override fun getLayoutId(): Int = R.layout.activity_game_manager

    override fun createPresenter(): GameManagerPresenter {
        val presenter = GameManagerPresenter()
        this.presenter = presenter
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.initStatusBar(this)
    }

    override fun initData() {
        // Fallback height for the cover spacer on releases before Lollipop, where the real status
        // bar height is not read.
        val statusBarHeight = resources.getDimensionPixelSize(R.dimen.dp_24)
        findViewById<TextView>(R.id.tv_cover).height =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) StatusBarUtils.getStatusBarHeight(this) else statusBarHeight
        gameItem?.let { data ->
            ImageLoader.loadUrlImage(this, data.thumb, R.drawable.shape_loading_bg, findViewById<AppCompatImageView>(R.id.iv_image))
            ImageLoader.loadRoundedUrlImage(this, data.logo, 12, R.drawable.ic_game_logo_default, findViewById<AppCompatImageView>(R.id.iv_icon))
            findViewById<AppCompatTextView>(R.id.tv_name).text = data.name
            val pair: Pair<Int, String> = GameItemAdapter.getExpireStatus(data, true)
            // getExpireStatus returns a status code and a price text. A status of 0 or below shows
            // the expiry date, 3 shows a purchase prompt, and any other value shows an icon
            // instead of text.
            val status: Int = pair.first
            if (status <= 0) {
                // expireTime is multiplied by 1000, so it is stored in seconds and passed to
                // formatDate in milliseconds.
                findViewById<AppCompatTextView>(R.id.tv_expire).text = String.format(getString(R.string.expire_time_to_date), DateUtil.formatDate(data.expireTime * 1000))
                findViewById<AppCompatTextView>(R.id.tv_expire).setTextColor(ContextCompat.getColor(this, R.color.sub_dark_text_color))
            } else if (3 == status) {
                // Status 3: the service has to be bought first
                findViewById<AppCompatTextView>(R.id.tv_expire).text = "购买服务后可解锁"
                findViewById<AppCompatTextView>(R.id.tv_expire).setTextColor(ContextCompat.getColor(this, R.color.play_coins_text_color2))
            } else {
                findViewById<AppCompatTextView>(R.id.tv_expire).text = ""
                // Status 1 picks the overdue icon. Every other status that reaches this branch
                // picks the cleared-progress icon.
                val resId = if (1 == status) R.drawable.ic_had_overdue else R.drawable.ic_had_clear_process
                findViewById<AppCompatTextView>(R.id.tv_expire).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
            }
            findViewById<AppCompatImageView>(R.id.action_bar_back).setColorFilter(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.btn_sale_service).setOnClickListener {
                WebViewActivity.start(this, "https://i0.example/h5/agreement/game_manager_intro.html")
            }
            findViewById<AppCompatImageView>(R.id.action_bar_back).setOnClickListener {
                finish()
            }
            findViewById<SettingTextItem>(R.id.item_start_game).setItemOnClickListener(object : SettingTextItem.ItemClickListener {
                override fun onItemClick(view: View?) {
                    StartGameDialog.show(data, this@GameManagerActivity)
                }
            })
            val itemPurchase = findViewById<SettingTextItem>(R.id.item_length_purchase)
            itemPurchase.setItemOnClickListener(object : SettingTextItem.ItemClickListener {
                override fun onItemClick(view: View?) {
                    reportEvent("click_gamemanager_buy", data.name, data.package_name)
                    PayActivity.start(this@GameManagerActivity, data.item_id, "", 0)
                }
            })
            val price = pair.second
            // The price is skipped for status 3 or when it is empty. Its line breaks are removed
            // so it shows on one line. Status 0 uses the light text colour, and other statuses use
            // the gift-button colour.
            if (3 != status && FormatUtils.isNotEmpty(price)) {
                itemPurchase.setText(price.replace("\n", ""))
                itemPurchase.setTextColor(if (0 == status) R.color.light_text_color else R.color.get_gift_btn_color)
            }
            findViewById<SettingTextItem>(R.id.item_game_detail).setItemOnClickListener(object : SettingTextItem.ItemClickListener {
                override fun onItemClick(view: View?) {
                    // The video opens only when videoStatus is nonzero and a video URL is present.
                    // Otherwise the tap is logged and a maintenance toast is shown, with no event
                    // reported.
                    val hasVideo = data.videoStatus != 0 && !data.video.isNullOrEmpty()
                    if (hasVideo) {
                        reportEvent("click_gamemanager_detail ", data.name, data.package_name)
                        val intent = Intent(this@GameManagerActivity, PlayVideoActivity::class.java)
                        intent.putExtra("key", data.item_id)
                        intent.putExtra("position", -1)
                        intent.putExtra("page", "gameManager")
                        startActivity(intent)
                    } else {
                        Logger.log("GameManagerActivity", "click game detail ${data.item_id}, ${data.package_name}")
                        ToastUtils.showToast("内容维护中")
                    }
                }
            })
            val itemDownload = findViewById<SettingTextItem>(R.id.item_game_download)
            itemDownload.setItemOnClickListener(object : SettingTextItem.ItemClickListener {
                override fun onItemClick(view: View?) {
                    // The event is reported before the network check, so taps made while offline
                    // are counted too.
                    reportEvent("click_gamemanager_donwload", data.name, data.package_name)
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.showToast(R.string.empty_not_network_tip)
                        return
                    }
                    // With a download URL the game downloads directly. Without one, the download
                    // dialog opens for the item.
                    if (FormatUtils.isNotEmpty(data.downloadUrl)) {
                        DialogUtil.downloadGame(this@GameManagerActivity, data.downloadUrl, data.item_id, data)
                    } else {
                        DialogUtil.showDownloadDialog(this@GameManagerActivity, data.item_id, "gamemanager", null, false, null)
                    }
                }
            })
            // Every "M" is removed before formatting, so "120M" becomes "120" before it goes to
            // formatSize.
            var apkSize = data.sizeText
            if (FormatUtils.isNotEmpty(apkSize) && apkSize.contains("M")) {
                apkSize = apkSize.replace("M", "")
            }
            itemDownload.setText(FileSizeUtils.formatSize(apkSize, true))
            findViewById<SettingTextItem>(R.id.item_remove_game).setItemOnClickListener(object : SettingTextItem.ItemClickListener {
                override fun onItemClick(view: View?) {
                    reportEvent("click_gamemanager_remove", data.name, data.package_name)
                    val warnningDialog: TipDialog = DialogUtil.createTipDialog(R.drawable.ic_dialog_warnning,
                            "确认移除游戏", "移除后找回需重新购买服务", "确认", "取消")
                    warnningDialog.setClickListener(object : TipDialog.ButtonClickListener {
                        override fun onConfirm() {
                            // The dialog is dismissed first. The removal result arrives later
                            // through onData.
                            warnningDialog.dismiss()
                            presenter!!.removeGame(data.package_name, data.deviceId)
                        }

                        override fun onCancel() {
                            warnningDialog.dismiss()
                        }

                    })
                    warnningDialog.show(supportFragmentManager, "delete_game")
                }
            })
        }

    }

    /**
     * Sends one event to two sinks. StatsUtils gets the map before the type key is added, and then
     * the same map, now with type set to the event name, goes to StatReportService.
     */
    private fun reportEvent(event: String, gameName: String, packageName: String) {
        val map = StatEvents.createEventMap(gameName, packageName, null)
        StatsUtils.onEventWithParams(AppContext.getContext(), event, map)
        map["type"] = event
        StatReportService.startReport(AppContext.getContext(), map)
    }

    /**
     * Runs when removal succeeds. It removes the game from the cache, and if the cache still
     * returns an entry for that id, it sets that entry's expireTime to 0. It then returns
     * RESULT_OK to the caller and closes.
     */
    override fun onData(event: Any?) {
        super.onData(event)
        ToastUtils.showToast("移除成功")
        gameItem?.let { data ->
            GameCache.getInstance().removeGame(data.item_id)
            val gameItem = GameCache.getInstance().getGame(data.item_id)
            gameItem?.expireTime = 0
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The three list callbacks are left empty because this screen acts only on onData.
     */
    override fun onGameListLoaded(list: List<GameItem>) {}

    override fun onStartGameResult(available: Boolean, result: GameStatus) {}

    override fun onGameInfoLoaded(result: GameListResult?) {}
}
