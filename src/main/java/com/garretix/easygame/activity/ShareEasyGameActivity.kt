/*
 * Shows the invite web page in a WebView and links it to native code in both directions. initData
 * loads the page with the user's invitation code, registers a JsBridge under the name "invite",
 * and asks the presenter for invitation data. onPageFinished and onData both call setInviteData,
 * which does nothing until the page has finished, so the page gets its data once both have
 * happened. Bind requests from the page go to the presenter, and the result comes back to the page
 * through bindResult, from onData on success or from handleEvent on error. Back presses first step
 * through web history and close an open bind dialog before leaving the screen.
 */
package com.garretix.easygame.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garretix.easygame.R
import com.garretix.easygame.base.BasePresenter
import com.garretix.easygame.base.BaseActivity
import com.garretix.easygame.base.BaseView
import com.garretix.easygame.bean.wallet.Invitation
import com.garretix.easygame.stat.StatEvents
import com.garretix.easygame.common.TokenManager
import com.garretix.easygame.common.nettest.SpeedTester
import com.garretix.easygame.service.StatReportService
import com.garretix.easygame.utils.ClipboardUtils
import com.garretix.easygame.util.DialogUtil
import com.garretix.easygame.utils.FormatUtils
import com.garretix.easygame.util.PreferenceUtils
import com.garretix.easygame.util.StatsUtils
import com.garretix.easygame.utils.ToastUtils
import com.garretix.easygame.widget.ProgressWebView
import com.garretix.sdk.common.Logger
import kotlinx.android.synthetic.main.activity_web_view.*
import org.json.JSONObject
import java.lang.ref.WeakReference

class ShareEasyGameActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {

    /**
     * Read lazily on first use, which is when initData builds the page URL.
     */
    private val mInviteCode by lazy { TokenManager.getInstance().invitationCode }

    private var pageLoaded = false
    private var invitation: Invitation? = null
    /**
     * Read once in initData, so the preference that setInviteData writes only takes effect on a
     * later launch.
     */
    private var shouldShowBindDialog = false

    companion object {
        private const val EXTRA = "extra"
        private const val INVITE_PAGE = "https://h5.example/h5/eg-invite/invite.html"

        /**
         * The page string is only reported as the "from" value in the enter statistics.
         */
        fun start(ctx: Context, page: String) {
            val intent = Intent(ctx, ShareEasyGameActivity::class.java)
            intent.putExtra(EXTRA, page)
            ctx.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun createPresenter() = BasePresenter<BaseView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch without the extra is counted as coming from "user-center".
        val extra = intent.getStringExtra(EXTRA) ?: "user-center"
        StatsUtils.onEventWithValue(this, "enter_invite", extra)
        val event = hashMapOf(Pair("type", "enter_invite"),
                Pair("from", extra))
        Logger.d("ShareEasyGameActivity", "isp ${SpeedTester.getInstance().bestSecIsp}, delay ${SpeedTester.getInstance().bestDelay}")
        StatReportService
                .startReport(this,
                        event as HashMap<String, Any>)
    }

    override fun initData() {
        shouldShowBindDialog = !PreferenceUtils.getBoolean("bind_dialog_already_show", false)
        web_view.loadUrl("$INVITE_PAGE?invitation=$mInviteCode")
        web_view.addJavascriptInterface(JsBridge(this), "invite")
        web_view.webViewClient = object : WebViewClient() {
            // Always returns true, so the WebView never navigates on its own. HTTPS links on the
            // invite page's host are loaded in this WebView, other links go to the system as
            // ACTION_VIEW, and a null URL is dropped.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null) {
                    return true
                }
                if (isInvitePageHost(url)) {
                    view?.loadUrl(url)
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        Logger.w("ShareEasyGameActivity", "no activity for $url")
                    }
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.d("ShareEasyGameActivity", "webview onPageFinished")
                // This is set before setInviteData so that the call is not rejected. If invitation
                // is still null here, the page gets "null" now and the real data later from
                // onData.
                pageLoaded = true
                setInviteData("onPageFinished")
                super.onPageFinished(view, url)
            }
        }

        loadData()
    }

    private fun isInvitePageHost(url: String): Boolean {
        val uri = Uri.parse(url)
        val page = Uri.parse(INVITE_PAGE)
        return "https".equals(uri.scheme, ignoreCase = true) &&
                page.host.equals(uri.host, ignoreCase = true)
    }

    private fun loadData() {
        Logger.d("ShareEasyGameActivity", "loadData")
        presenter.loadInvitation("invitation")
    }

    /**
     * caller is only used in the log.
     */
    private fun setInviteData(caller: String) {
        if (!pageLoaded) {
            Logger.w("ShareEasyGameActivity", "webview not load finish")
            return
        }

        val json = Gson().toJson(invitation)
        Logger.d("ShareEasyGameActivity", "setInviteData caller $caller json: $json")
        // JSONObject.quote turns the JSON into a JavaScript string literal, so setData receives a
        // string and not an object.
        web_view.evaluateJavascript("javascript:setData(${JSONObject.quote(json)})", null)
        // The page is asked to show the bind dialog only before it has been shown once, and only
        // when the loaded invitation has isUpdate equal to 0.
        val showBind = shouldShowBindDialog && invitation != null && invitation!!.isUpdate == 0
        web_view.evaluateJavascript("javascript:showBind($showBind)", null)
        PreferenceUtils.putBoolean("bind_dialog_already_show", true)
    }

    override fun onBackPressed() {
        // Until the page has loaded, isBindShowing cannot answer, so the activity simply closes.
        if (!pageLoaded) {
            super.onBackPressed()
            return
        }
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            // a bind dialog open in the page is closed first instead of leaving
            web_view.evaluateJavascript("javascript:isBindShowing()", { value: String? ->
                Logger.d("ShareEasyGameActivity", "onBackPressed $value")
                // evaluateJavascript passes the result JSON-encoded, for example "\"show\"", so a
                // substring check is used.
                if (FormatUtils.isNotEmpty(value) && value!!.contains("show")) {
                    web_view.evaluateJavascript("javascript:showBind(false)", null)
                } else {
                    super.onBackPressed()
                }
            })
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        web_view.destroy()
        super.onDestroy()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onData(data: Any?) {
        // An Invitation is stored and pushed to the page. A Boolean is reported to the page as a
        // successful bind with code 0 and an empty message.
        if (data is Invitation) {
            invitation = data
            setInviteData("onSuccess")
        } else if (data is Boolean) {
            Logger.w("ShareEasyGameActivity", "onSuccess bind code $data")
            web_view.evaluateJavascript("javascript:bindResult(0, '')", null)
        }
        super.onData(data)
    }

    /**
     * For example, the message "1001-Code invalid" shows the toast "Code invalid", while the page
     * receives the code and the full message. A message without '-' is shown whole.
     */
    override fun handleEvent(code: Int, vararg args: Any?) {
        super.handleEvent(code, *args)
        if (args.isNotEmpty()) {
            val message = args[0].toString()
            // the toast shows only the text after the first '-'
            var toast = message
            val index = message.indexOf("-")
            if (index != -1) {
                toast = message.substring(index + 1)
            }
            ToastUtils.showToast(toast)
            web_view.evaluateJavascript("javascript:bindResult($code, ${JSONObject.quote(message)})", null)
        }
    }

    /**
     * Methods called from JavaScript run off the main thread, so UI work is posted with
     * runOnUiThread. The weak reference lets the activity be collected, and calls made after that
     * do nothing.
     */
    class JsBridge internal constructor(activity: ShareEasyGameActivity) {

        private var activityRef: WeakReference<ShareEasyGameActivity> = WeakReference(activity)

        @JavascriptInterface
        fun share(title: String, content: String, url: String, result: String) {
            val activity: ShareEasyGameActivity? = activityRef.get()
            if (activity != null) {
                activity.runOnUiThread {
                    DialogUtil.showWebShareDialog(activity, title, content, url, result)
                }
                StatsUtils.onSingleEvent(activity, "click_share_app")
                StatReportService.startReport(activity, StatEvents.createEvent("click_share_app"))
            }
        }

        @JavascriptInterface
        fun bind(code: String) {
            val activity: ShareEasyGameActivity? = activityRef.get()
            if (activity != null) {
                Logger.d("ShareEasyGameActivity", "bind invite code $code")
                activity.presenter.bindInviteCode(code)
            }
        }

        @JavascriptInterface
        fun copy(content: String) {
            val activity: ShareEasyGameActivity? = activityRef.get()
            // Called even when the activity reference has already been cleared.
            ClipboardUtils.copy(activity, content, R.string.toast_copy_invite_success)
        }

        @JavascriptInterface
        fun jumpGameBox() {
            val activity: ShareEasyGameActivity? = activityRef.get()
            activity?.runOnUiThread {
                val intent = Intent(activity, MainActivity::class.java)
                // Opens MainActivity at position 2 with its guide flag and closes this screen.
                intent.putExtra("position", 2)
                intent.putExtra("show_guide", true)
                activity.startActivity(intent)
                activity.finish()
            }
        }

        @JavascriptInterface
        fun jump(cls: String, extra: String?, finishCurrent: Boolean) {
            val activity: ShareEasyGameActivity? = activityRef.get()
            activity?.let {
                val intent = Intent();
                intent.setClassName(it.packageName, cls)
                if (extra != null) {
                    intent.putExtra("extra", extra)
                }
                activity.startActivity(intent)
                Logger.d("ShareEasyGameActivity", "jump: $intent , finish: $finishCurrent")
                if (finishCurrent) activity.finish()
            }
        }

        @JavascriptInterface
        fun stat(type: String, data: String?) {
            var event = hashMapOf<String, Any>()
            Logger.d("ShareEasyGameActivity", "stat: $type $data")
            val activity: ShareEasyGameActivity? = activityRef.get()
            if (activity != null) {
                // With no data, the event is recorded under its type alone. Otherwise the data is
                // parsed as a JSON object into a map, where Gson turns numbers into Double.
                if (data == null || data.isEmpty()) {
                    StatsUtils.onSingleEvent(activity, type)
                } else {
                    event = Gson()
                            .fromJson<Any>(data,
                                    object : TypeToken<HashMap<String, Any>>() {}.type)
                            as HashMap<String, Any>
                    StatsUtils.onEventWithParams(activity, type, event)
                }

                // The type is added after the statistics call, so only the report carries it. For
                // example, stat("x", "{\"a\":1}") reports {a=1.0, type=x}.
                event["type"] = type
                StatReportService.startReport(activity, event)
            }
        }

    }
}
