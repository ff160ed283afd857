/*
 * Tests the privacy consent that StartupActivity shows as a PrivacyDialog fragment tagged
 * "privacy". setUp builds the activity and takes the dialog; click taps a button in its view and
 * runs the main looper so the result (toast, finish or started activity) can be seen. Refusing
 * once only warns, refusing twice finishes with nothing started and no privacy_agreed flag. The
 * text's two links open WebViewActivity with their urls, and agreeing starts MainActivity and
 * stores privacy_agreed, so a later StartupActivity shows no dialog.
 */
package com.garretix.easygame.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.activity.MainActivity;
import com.garretix.easygame.activity.StartupActivity;
import com.garretix.easygame.activity.WebViewActivity;
import com.garretix.easygame.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The privacy consent the first start asks for. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    private StartupActivity start;
    private PrivacyDialog dialog;

    @Before
    public void setUp() throws Exception {
        Screens.start(null, false);
        start = Robolectric.buildActivity(StartupActivity.class).setup().get();
        dialog = (PrivacyDialog) start.getSupportFragmentManager().findFragmentByTag("privacy");
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    private void click(int button) {
        dialog.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void refusingWarnsOnceThenLeavesWithoutConsent() {
        // The dialog can't be dismissed by back or by a tap outside, so its buttons are the only
        // way on.
        assertFalse(dialog.isCancelable());
        click(R.id.btn_cancel);
        // Read from the toast's own view because ToastUtils sets its text there.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message); // ToastUtils' own toast view
        assertEquals(start.getString(R.string.toast_need_agree_privacy), toast.getText().toString());
        // After the first refusal the activity stays open.
        assertFalse(start.isFinishing());
        click(R.id.btn_cancel);
        assertTrue(start.isFinishing());
        // Leaving without consent starts no other screen.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(PreferenceUtils.getBoolean("privacy_agreed", false));
    }

    @Test
    public void termsOpenAsPagesAndAgreeingOpensHomeForGood() {
        Spanned text = (Spanned) ((TextView) dialog.getView().findViewById(R.id.tv_dialog_content)).getText();
        // expected lists the service agreement and then the privacy policy, in the order getSpans
        // returns the links here.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {{"《轻玩软件许可及服务协议》", "https://legal.example/invitation/service.html"},
                {"《隐私政策》", "https://legal.example/invitation/privacy_policy.html"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Calling onClick directly does what a tap on the link text would.
            links[i].onClick(dialog.getView());
            Intent page = shadowOf(start).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(expected[i][1], page.getStringExtra("url"));
        }

        click(R.id.btn_ok);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceUtils.getBoolean("privacy_agreed", false));
        // A new activity built after agreeing reads the stored flag and adds no dialog.
        StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("privacy")); // asked once only
    }
}
