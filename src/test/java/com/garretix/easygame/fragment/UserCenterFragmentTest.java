package com.garretix.easygame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.ShareEasyGameActivity;
import com.garretix.easygame.bean.postbean.Task;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.AccountApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.RestServer;

/** The profile tab (hosted here in a bare activity, as nothing in this version hosts it). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Each call builds a new activity and fragment; the tests cast the view's context back to that
     * activity to reach its fragment manager.
     */
    private static View host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserCenterFragment tab = new UserCenterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per main-looper turn
    }

    @Test
    public void showsTheUsersCoinsAndInviteCodeUntilLogout() throws Exception {
        StandIn.login("13800000061");
        Task gift = new Task();
        gift.task = "upgrade_award";
        // Claims the upgrade award at the server before the tab is built, so the coin count the
        // tab loads is 50.
        ApiClient.getInstance().createService(AccountApi.class).receiveTaskAward(gift).blockingFirst();
        // The invite code is expected to be the user id in upper case.
        String code = TokenManager.getInstance().getUserId().toUpperCase();

        View tab = host();
        // Waits until the invite summary shows that code, a sign that the profile has loaded.
        StandIn.waitFor(() -> text(tab, R.id.tv_invite_summary).contains(code));
        assertEquals("玩家0061", text(tab, R.id.tv_user_name));
        assertEquals("50", text(tab, R.id.tv_coins));
        assertEquals(code, TokenManager.getInstance().getInvitationCode());

        // The logout link opens a confirm dialog tagged exit, and pressing OK on it logs the user
        // out.
        click(tab.findViewById(R.id.tv_login_out));
        DialogFragment confirm = (DialogFragment) ((AppCompatActivity) tab.getContext()).getSupportFragmentManager().findFragmentByTag("exit");
        click(confirm.getDialog().findViewById(R.id.btn_ok));
        // After logout, the name falls back to the not-logged-in text, coins read 0, the code
        // disappears and the logout link is hidden.
        assertFalse(TokenManager.getInstance().isLogin());
        assertEquals(tab.getContext().getString(R.string.text_not_login), text(tab, R.id.tv_user_name));
        assertEquals("0", text(tab, R.id.tv_coins));
        assertFalse(text(tab, R.id.tv_invite_summary).contains(code));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_login_out).getVisibility());
    }

    @Test
    public void inviteAsksForLoginFirstAndOpensAfterIt() throws Exception {
        View tab = host();
        AppCompatActivity activity = (AppCompatActivity) tab.getContext();
        click(tab.findViewById(R.id.invite_container));
        // Tapping invite while logged out starts nothing and shows the login dialog instead.
        assertNull(shadowOf(activity).getNextStartedActivity());

        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login")).getView();
        String phone = "13800000062";
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
        // Asking for a code makes the server record one for that phone, which RestServer.smsCode
        // reads back.
        click(dialog.findViewById(R.id.tv_get_sms));
        StandIn.waitFor(() -> RestServer.smsCode(phone) != null);
        ((EditText) dialog.findViewById(R.id.et_sms_code)).setText(RestServer.smsCode(phone));
        // The click sits inside the wait, so it is repeated on every check until TokenManager
        // reports a login.
        StandIn.waitFor(() -> {
            click(dialog.findViewById(R.id.btn_login)); // once the SMS token is back
            return TokenManager.getInstance().isLogin();
        });
        // The invite tap goes through once login succeeds: ShareEasyGameActivity starts with
        // user-center as its extra.
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareEasyGameActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("user-center", invite.getStringExtra("extra"));
        assertTrue(TokenManager.getInstance().isLogin());
    }
}
