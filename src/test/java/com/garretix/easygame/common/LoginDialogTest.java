/*
 * Goes through SMS login from the profile screen. Tapping the name opens LoginDialog, asking for a
 * code fills smsToken, and the login button sends the phone number and the code. Logging in before
 * a code has been requested shows the SMS-token error toast. A code with its first digit changed
 * is refused and the dialog stays open. The right code logs in, sets the shown name, removes the
 * dialog and starts the history report service.
 */
package com.garretix.easygame.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.UserCenterActivity;
import com.garretix.easygame.service.StatReportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** SMS login from the profile screen (LoginDialog, LoginPresenter and its observers). */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
        // Registers Picasso's content provider so that Picasso has a context during this test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneLogsIn() throws Exception {
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        screen.findViewById(R.id.tv_user_name).performClick();
        ShadowLooper.idleMainLooper();
        LoginDialog dialog = (LoginDialog) screen.getSupportFragmentManager().findFragmentByTag("login");
        dialog.getDialog().findViewById(R.id.btn_login).performClick(); // no code asked for yet
        ShadowLooper.idleMainLooper();
        // The error appears at once, with no request, because no token has been obtained yet.
        assertEquals(screen.getString(R.string.toast_error_sms_token), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getDialog().findViewById(R.id.et_phone)).setText("13800000021");
        dialog.getDialog().findViewById(R.id.tv_get_sms).performClick();
        // The code request is answered asynchronously; a non-null smsToken marks it done.
        StandIn.waitFor(() -> dialog.smsToken != null);

        // Reads back the code the server issued for this phone number.
        String code = standin.RestServer.smsCode("13800000021");
        EditText codeField = dialog.getDialog().findViewById(R.id.et_sms_code);
        // Changes only the first digit, to 0 if it was 9 and to 9 otherwise, so a code such as
        // 4821 becomes 9821 and keeps its length.
        codeField.setText(code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        // Clears earlier toasts so that the wait below matches only the refusal.
        ShadowToast.reset();
        dialog.getDialog().findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TokenManager.getInstance().isLogin());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("login"));

        codeField.setText(code);
        dialog.getDialog().findViewById(R.id.btn_login).performClick();
        TextView name = screen.findViewById(R.id.tv_user_name);
        StandIn.waitFor(() -> name.getText().toString().equals("玩家0021"));
        assertTrue(TokenManager.getInstance().isLogin());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("login"));
        boolean historySent = false;
        // Drains every service intent started so far and checks that at least one carries the
        // history report action.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            historySent |= StatReportService.ACTION_REPORT_HISTORY.equals(i.getAction());
        }
        assertTrue(historySent);
    }
}
