/*
 * Drives the login screen through SMS-code login and through the WeChat and QQ buttons, checking
 * that the agreement checkbox gates each path and that the login gift is reported once per
 * account. typeCode fills in the phone number and asks for a code. It then reads back the code
 * RestServer recorded for that phone and types it until the login button turns clickable.
 * loginGivesGift logs in and reads the gift flag from the result intent. Each test starts from a
 * reset app and a freshly started StandIn.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.LoginDialog;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.RestServer;

/** The full login screen, its agreement checkbox, login gift and WeChat/QQ sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Asks for a code and types the one the stand-in sent; the agreement is ticked if asked. */
    private static LoginActivity typeCode(String phone, boolean agree) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_sms).performClick();
        // The code exists only once the request has reached RestServer, so the test waits for it
        // before typing.
        StandIn.waitFor(() -> RestServer.smsCode(phone) != null);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(agree);
        EditText code = login.findViewById(R.id.et_sms_code);
        // The code is set again on every pass of the wait, not once, so each clickable check
        // follows a fresh text change.
        StandIn.waitFor(() -> {
            code.setText(RestServer.smsCode(phone)); // enables login once the SMS token is back
            return login.findViewById(R.id.btn_login).isClickable();
        });
        return login;
    }

    private static boolean loginGivesGift(String phone) throws Exception {
        LoginActivity login = typeCode(phone, true);
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the activity with a result, so waiting on isFinishing covers
        // the network round trip.
        StandIn.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(TokenManager.getInstance().isLogin());
        // A missing extra reads as false, so no gift flag counts as no gift.
        return shadowOf(login).getResultIntent().getBooleanExtra("is_show_gift_dialog", false);
    }

    @Test
    public void smsLoginNeedsTheAgreementAndGetsTheLoginGiftOnce() throws Exception {
        LoginActivity unticked = typeCode("13800000051", false);
        unticked.findViewById(R.id.btn_login).performClick();
        // Flushes the main looper so the toast the click posted is recorded.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("请先阅读并同意协议"));
        assertFalse(TokenManager.getInstance().isLogin());
        assertFalse(unticked.isFinishing());

        assertTrue(loginGivesGift("13800000051"));
        assertFalse(loginGivesGift("13800000051")); // the server says already claimed (10001)
        // Whichever login claimed it, the gift key ends up true in preferences.
        assertTrue(PreferenceUtils.getBoolean(LoginDialog.getLoginGiftKey(), false));
    }

    @Test
    public void weChatAndQqSignInNeedTheAgreementAndSayWhenTheAppIsMissing() {
        // No login is needed here: with the agreement unticked, the first tap only shows a toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_wechat).performClick();
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.iv_wechat).performClick(); // the real WeChat SDK finds no WeChat
        assertTrue(ShadowToast.showedToast("微信登录失败"));
        login.findViewById(R.id.iv_qq).performClick();
        assertTrue(ShadowToast.showedToast("QQ登录失败"));
        // Neither failed sign-in leaves the user logged in.
        assertFalse(TokenManager.getInstance().isLogin());
    }
}
