/*
 * Runs the login screen, which offers two routes: an SMS code sent to a phone number, or QQ or
 * WeChat authorization through ShareManager and the Tencent SDK. On the phone route, a click on
 * the get-code view asks LoginPresenter for an SMS token, which arrives in showSmsToken. A later
 * click on the login button sends that token, now holding the typed code, back to the presenter
 * for checking. A successful login ends in showToken, which starts sync work, saves the phone and
 * then either finishes straight away or first asks SmsController for a one-time award. The
 * activity returns the Token to its caller through setResult, together with a flag that says
 * whether that award was granted.
 */
package com.garretix.easygame.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garretix.easygame.R
import com.garretix.easygame.base.BaseActivity
import com.garretix.easygame.bean.SmsToken
import com.garretix.easygame.bean.Token
import com.garretix.easygame.common.LoginDialog
import com.garretix.easygame.common.TokenManager
import com.garretix.easygame.net.ErrorMessages
import com.garretix.easygame.presenter.ApiTask
import com.garretix.easygame.presenter.CloudSyncTask
import com.garretix.easygame.presenter.ConfigSyncTask
import com.garretix.easygame.model.GameManagerPresenter
import com.garretix.easygame.mvp.LoginContract
import com.garretix.easygame.mvp.LoginPresenter
import com.garretix.easygame.mvp.SmsController
import com.garretix.easygame.service.StatReportService
import com.garretix.easygame.share.SharePlatform as Platform
import com.garretix.easygame.share.ShareConfig
import com.garretix.easygame.share.ShareManager
import com.garretix.easygame.share.callback.ShareCallback
import com.garretix.easygame.util.AppContext
import com.garretix.easygame.utils.ClipboardUtils
import com.garretix.easygame.utils.FormatUtils
import com.garretix.easygame.util.NetworkUtils
import com.garretix.easygame.util.PhoneUtils
import com.garretix.easygame.util.PreferenceUtils
import com.garretix.easygame.util.StatusBarUtils
import com.garretix.easygame.utils.ToastUtils
import com.garretix.easygame.widget.VerifyCodeTimer
import com.garretix.sdk.common.Logger
import com.tencent.connect.common.Constants
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : BaseActivity<LoginContract.LoginView, LoginPresenter>(), View.OnClickListener,
    LoginContract.LoginView, ShareCallback {

    /**
     * Set by the presenter through showSmsToken once a code has been requested; both the login
     * button's enabled state and submitSmsCode depend on it being non-null with a non-empty
     * smsToken.
     */
    private var smsToken: SmsToken? = null

    /**
     * Holds the token from showToken while the award request is pending, so that mCoinWalletView
     * can pass it to finishLogin when the request completes.
     */
    private var loginToken: Token? = null

    /**
     * Created on the first get-code click and reused for every later click, and cancelled in
     * onDestroy.
     */
    private var countDownTimer: VerifyCodeTimer? = null

    /**
     * Stays null until getSmsController is first called, which only happens when an award is
     * requested.
     */
    private var smsController: SmsController? = null

    /**
     * Captured from the phone field on each get-code click and written to preferences in
     * showToken; if that click never happened it is still empty.
     */
    private var phone = ""

    private var wechatEnabled = false

    private var qqEnabled = false

    /**
     * The same instance is returned by createPresenter and called directly in onAuthSuccess, so
     * both routes share one presenter.
     */
    private val mLoginPresenter by lazy { LoginPresenter() }

    /**
     * Receives the result of the award request made in checkLoginGift; every path here that
     * finishes the activity passes the stored loginToken.
     */
    private val mCoinWalletView by lazy {
        object : ApiTask.ApiTaskCallback() {
            override fun onSuccess(requestTag: String?, code: Int, isHandle: Boolean) {
                super.onSuccess(requestTag, code, isHandle)
                // The gift flag is true only while the activity is still alive and not finishing;
                // otherwise finishLogin runs with the default false.
                if (!isFinishing && !isDestroyed) {
                    finishLogin(loginToken, true)
                } else {
                    finishLogin(loginToken)
                }
            }

            override fun onErrorCode(errorCode: Int, vararg positionArgs: Any) {
                super.onErrorCode(errorCode, *positionArgs)
                Logger.debug("LoginActivity", "postTask onCodeError code = $errorCode")
                // Only error code 10001 finishes the login, and it also marks the gift key as done
                // so that checkLoginGift skips the award on later logins; other codes leave the
                // screen open.
                if (10001 == errorCode) {
                    finishLogin(loginToken)
                    PreferenceUtils.putBoolean(LoginDialog.getLoginGiftKey(), true)
                }
            }

            override fun onError(e: Throwable, isInvokeSuper: Boolean) {
                super.onError(e, isInvokeSuper)
                // Hides the loading indicator unless the activity is gone; the activity stays open
                // so the user can try again.
                if (!isDestroyed) {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Handles QQ results delivered through onActivityResult and converts them into the
     * ShareCallback methods that the ShareManager route also uses.
     */
    private val mIUiListener by lazy {
        object : IUiListener {
            override fun onComplete(p0: Any?) {
                // A null or non-JSON payload is treated as an authorization error, with no
                // message.
                if (p0 == null || p0 !is JSONObject) {
                    onAuthError(Platform.QQ, null)
                } else {
                    Log.d("LoginActivity", "onComplete = ${p0.toString()}")
                    onAuthSuccess(
                        Platform.QQ,
                        Gson().fromJson<Map<String, String>>(
                            p0.toString(),
                            object : TypeToken<HashMap<String, Any>>() {}.type
                        )
                    )
                }
            }

            override fun onCancel() {
                onAuthCancel(Platform.QQ)
            }

            override fun onError(p0: UiError?) {
                onAuthError(Platform.QQ, p0?.errorMessage)
            }
        }
    }

    override fun createPresenter() = mLoginPresenter

    override fun getLayoutId() = R.layout.activity_login

    /**
     * Sets up the screen: it sets the cover height, wires input watchers and clicks, starts both
     * buttons disabled and lets a touch on the background close the keyboard.
     */
    override fun initData() {
        wechatEnabled = true
        qqEnabled = true
        // Sets the WeChat and QQ app ids on ShareConfig before any authorize call from onClick can
        // use them.
        ShareConfig.setWeixinAppId("WECHAT_APP_ID")
        ShareConfig.setQqAppId("QQ_APP_ID")
        val defaultCoverHeight = resources.getDimensionPixelSize(R.dimen.dp_24)
        // From Lollipop on, the cover is as tall as the status bar; older versions use the 24dp
        // dimension.
        tv_cover.height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.getStatusBarHeight(this)
        } else {
            defaultCoverHeight
        }
        action_bar_back.setOnClickListener {
            finish()
        }
        iv_logo.setBackgroundResource(R.drawable.ic_main_lef_logo)
        //当编缉框的内容不是空时，启用登录或则获取验证码按钮
        et_sms_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                val smsTokenId = smsToken
                // The login button becomes clickable only when an SMS token has arrived and the
                // code field is not empty.
                if (smsTokenId == null || TextUtils.isEmpty(smsTokenId.smsToken) || p0.isNullOrEmpty()) {
                    btn_login.doClickable(false)
                } else {
                    btn_login.doClickable(true)
                }
            }
        })
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // The get-code view is clickable only for non-empty text that PhoneUtils accepts
                // as a valid phone number.
                if (p0.isNullOrEmpty()) {
                    tv_get_sms.doClickable(false)
                } else if (PhoneUtils.isValidPhone(p0.toString())) {
                    tv_get_sms.doClickable(true)
                } else {
                    tv_get_sms.doClickable(false)
                }
            }
        })
        tv_get_sms.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        iv_qq.setOnClickListener(this)
        iv_wechat.setOnClickListener(this)
        tv_service_agreement.setOnClickListener(this)
        tv_privacy_policy.setOnClickListener(this)
        btn_login.doClickable(false)
        tv_get_sms.doClickable(false)
        setupKeyboardScroll(root_ll, ll_agreement)
        // Returning false leaves the touch unconsumed, so views further down still receive it
        // after the keyboard is hidden.
        root_ll.setOnTouchListener { _, _ ->
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                et_sms_code.windowToken, 0
            )
            false
        }
    }

    // Scrolls the root so that the given view stays above the soft keyboard
    private fun setupKeyboardScroll(scrollView: View, view: View) {
        // On each layout pass it measures how much of the root is hidden below the visible frame;
        // a value over 200 causes a scroll, anything else scrolls back to the top.
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            scrollView.getWindowVisibleDisplayFrame(rect)
            val rootInvisibleHeight = scrollView.rootView.height - rect.bottom
            if (rootInvisibleHeight > 200) {
                var navigationBarHeight = ClipboardUtils.navigationBarHeight(this)
                Logger.debug(
                    "LoginActivity",
                    "rootInvisibleHeight = $rootInvisibleHeight --navigationBarHeight = $navigationBarHeight"
                )
                // Example: root 2000 tall, rect.bottom 1200, so 800 is hidden; with scrollView
                // height 1900, view.bottom 1700 and a 100 navigation bar, scrollHeight is 300 and
                // y is 800 - 300 + 10 = 510.
                val scrollHeight = (scrollView.height - view.bottom) + navigationBarHeight
                val y = rootInvisibleHeight - scrollHeight + 10
                if (y > 0) {
                    scrollView.scrollTo(0, y)
                }
            } else {
                scrollView.scrollTo(0, 0)
            }
        }
    }

    /**
     * Disabled buttons are made unclickable and faded to 30% alpha; enabled ones are fully opaque.
     */
    fun Button.doClickable(enable: Boolean) {
        this.isClickable = enable
        this.alpha = if (enable) {
            1.0f
        } else {
            0.3f
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown and cancels and releases the award controller if one was created, so
        // no callback reaches a destroyed activity.
        countDownTimer?.cancel()
        smsController?.cancelRequest()
        smsController?.release()
    }

    /**
     * The token and gift flag are written into the activity's own intent and returned as
     * RESULT_OK; finish is skipped when the activity is already finishing or destroyed.
     */
    private fun finishLogin(token: Token?, isGot: Boolean = false) {
        Log.d("LoginActivity", "callback isShowGiftsDialog = $isGot")
        if (!isDestroyed) {
            intent.putExtra("token", token)
            intent.putExtra("is_show_gift_dialog", isGot)
            setResult(Activity.RESULT_OK, intent)
            hideLoading()
        }
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    override fun showSmsToken(token: SmsToken?) {
        this.smsToken = token
    }

    /**
     * Once the preference flag is set, the award step is skipped and the login finishes at once;
     * otherwise the token is kept and the finish waits for the "upgrade_award" request.
     */
    private fun checkLoginGift(token: Token?) {
        val isGotLoginGift = PreferenceUtils.getBoolean(LoginDialog.getLoginGiftKey(), false)
        Logger.debug("LoginActivity", "isGotLoginGift = $isGotLoginGift")
        if (isGotLoginGift) {
            finishLogin(token)
        } else {
            this.loginToken = token
            getSmsController().requestAward("upgrade_award", 0)
        }
    }

    /**
     * Called after a successful login; it starts cloud sync, game list loading and config sync,
     * saves the phone, checks the gift, starts history reporting and broadcasts LOGIN_SUCCESS
     * locally to any registered listeners.
     */
    override fun showToken(token: Token?) {
        CloudSyncTask().execute()
        GameManagerPresenter().loadGameList()
        ConfigSyncTask().start(1, Int.MAX_VALUE)
        Toast.makeText(this, R.string.toast_login_success, Toast.LENGTH_SHORT).show()
        PreferenceUtils.putString("phone", phone)
        checkLoginGift(token)
        StatReportService.startHistoryReport(applicationContext)
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(Intent("com.garretix.easygame.LOGIN_SUCCESS"))
    }

    override fun onError(e: Throwable, isInvokeSuper: Boolean) {
        super.onError(e, isInvokeSuper)
        hideLoading()
    }

    /**
     * Hides loading and shows the message that ErrorMessages maps to the code.
     */
    override fun handleEvent(errorCode: Int, vararg positionArgs: Any?) {
        super.handleEvent(errorCode, *positionArgs)
        hideLoading()
        Toast.makeText(this, ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show()
    }

    /**
     * Created on first use and attached to mCoinWalletView, so award results always reach that
     * callback.
     */
    private fun getSmsController(): SmsController {
        if (smsController == null) {
            smsController = SmsController().apply {
                attachView(mCoinWalletView)
            }
        }
        return smsController!!
    }

    //点击事件
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_get_sms -> {
                // The number is read again at click time rather than taken from the watcher, and
                // is checked again before any request is sent.
                phone = et_phone.text.toString()
                if (!PhoneUtils.isValidPhone(phone)) {
                    Toast.makeText(this, R.string.toast_input_conrrect_phone, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(
                        this, getString(R.string.please_connect_to_the_network_first),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                et_sms_code.requestFocus()
                val token = TokenManager.getInstance()
                (presenter as LoginPresenter).loginWithPhone(token.deviceId, phone)
                if (countDownTimer == null) {
                    // 60 * 1000 gives a 60000 ms countdown that runs on the get-code view.
                    countDownTimer = VerifyCodeTimer(tv_get_sms, 60 * 1000)
                }
                countDownTimer?.start()
            }
            R.id.iv_wechat, R.id.iv_qq -> {
                if (checkAgreementChecked()) {
                    // The clicked view decides the platform: iv_qq maps to QQ, and iv_wechat, the
                    // only other id here, maps to WEIXIN.
                    val loginType = if (p0?.id == R.id.iv_qq) {
                        Platform.QQ
                    } else {
                        Platform.WEIXIN
                    }
                    ShareManager.getInstance(AppContext.get())
                        .authorize(this, loginType, this)
                    showAndHideKeyboard()
                }
            }
            R.id.btn_login -> {
                submitSmsCode()
            }
            R.id.tv_service_agreement -> WebViewActivity.start(
                this, "https://docs.example/h5/agreement/service.html" //用户服务协议
            )
            R.id.tv_privacy_policy -> WebViewActivity.start(
                this, "https://docs.example/h5/agreement/privacy_policy.html"
            )
        }
    }

    /**
     * Returns true only if the agreement checkbox is ticked; otherwise it shows a toast and
     * returns false, and the caller stops.
     */
    private fun checkAgreementChecked(): Boolean {
        var checked = false
        if (checkbox.isChecked) {
            checked = true
        } else {
            ToastUtils.showToast("请先阅读并同意协议")
        }
        return checked
    }

    private fun submitSmsCode() {
        // The checks run in order (token present, code entered, keyboard hidden, agreement
        // ticked), and the typed code is written into the token object before it is sent for
        // verification.
        if (smsToken == null || TextUtils.isEmpty(smsToken!!.smsToken)) {
            Toast.makeText(this, R.string.toast_error_sms_token, Toast.LENGTH_SHORT).show()
            return
        }
        smsToken?.smsCode = et_sms_code.text.toString()
        if (TextUtils.isEmpty(smsToken!!.smsCode)) {
            Toast.makeText(this, R.string.toast_empty_sms_code, Toast.LENGTH_SHORT).show()
            return
        }
        showAndHideKeyboard()
        if (!checkAgreementChecked()) {
            return
        }
        (presenter as LoginPresenter).verifySmsToken(smsToken)
    }

    /**
     * Clears focus from the code field, then shows and immediately hides the keyboard through
     * InputMethodManager.
     */
    private fun showAndHideKeyboard() {
        et_sms_code.clearFocus()
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(et_sms_code, InputMethodManager.SHOW_FORCED)
        manager.hideSoftInputFromWindow(et_sms_code.windowToken, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only REQUEST_LOGIN results go to the Tencent SDK, which reports back through
        // mIUiListener; super is called for every request code.
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(
                requestCode, resultCode, data, mIUiListener
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * An empty map, or a missing WeChat "code" or QQ "access_token", shows a retry toast instead
     * of logging in.
     */
    override fun onAuthSuccess(platform: Platform?, map: Map<String, String>?) {
        if (map.isNullOrEmpty()) {
            ToastUtils.showToast("请重试")
        } else {
            // login type: 1 for WeChat, 2 for QQ
            var pair: Pair<Int, String?>? = null
            when (platform) {
                Platform.WEIXIN -> {
                    pair = Pair(1, map["code"])
                }
                Platform.QQ -> {
                    pair = Pair(2, map["access_token"])
                }
                else -> {}
            }
            if (!FormatUtils.isNotEmpty(pair?.second)) {
                ToastUtils.showToast("请重试")
            } else {
                // A missing openid becomes an empty string; for example, a QQ map with
                // access_token "abc" and no openid leads to loginByThirdParty(2, "abc", "").
                var openId = map["openid"]
                if (openId.isNullOrEmpty())
                    openId = ""
                mLoginPresenter.loginByThirdParty(pair!!.first, pair.second, openId)
                Log.d("LoginActivity", "code = ${pair.second}")
            }
        }
    }

    /**
     * A toast is shown only for WEIXIN or QQ; for a null or other platform the message stays empty
     * and nothing appears.
     */
    override fun onAuthCancel(platform: Platform?) {
        var tips = ""
        when (platform) {
            Platform.WEIXIN -> {
                tips = "微信登录已取消"
            }
            Platform.QQ -> {
                tips = "QQ登录已取消"
            }
            else -> {}
        }
        if (FormatUtils.isNotEmpty(tips)) {
            ToastUtils.showToast(tips)
        }
    }

    /**
     * The error text is only logged; the user sees a fixed failure toast for the platform, and
     * nothing for any other platform.
     */
    override fun onAuthError(platform: Platform?, errMsg: String?) {
        Logger.debug("LoginActivity", "onError: err_msg = $errMsg")
        var tips = ""
        when (platform) {
            Platform.WEIXIN -> {
                tips = "微信登录失败"
            }
            Platform.QQ -> {
                tips = "QQ登录失败"
            }
            else -> {}
        }
        if (FormatUtils.isNotEmpty(tips)) {
            ToastUtils.showToast(tips)
        }
    }

    companion object
}
