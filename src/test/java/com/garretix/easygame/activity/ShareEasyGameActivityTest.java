/*
 * Logs in two users in turn, takes the first user's id as an inviter code, then opens
 * ShareEasyGameActivity from the user center as the second user. It checks that the web view loads
 * the invite page with the user's invitation code in the query. It then calls the "invite"
 * JavaScript bridge directly: copy puts the text on the clipboard and shows a toast, and bind
 * reports back to the page through bindResult. The first bind answers code 0 with an empty
 * message, and a second bind answers 10004 and shows the server's message as a toast.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The H5 invite page and its "invite" bridge (copy, bind an inviter's code). */
@RunWith(RobolectricTestRunner.class)
public class ShareEasyGameActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void pageGetsTheUsersCodeAndTheBridgeCopiesAndBindsOnce() throws Exception {
        StandIn.login("13800000081");
        // The inviter code is the first user's id in upper case, read before the second login
        // replaces the current user.
        String inviter = TokenManager.getInstance().getUserId().toUpperCase();
        StandIn.login("13800000082");
        TokenManager.getInstance().setInviteCode(TokenManager.getInstance().getUserId().toUpperCase()); // as the profile tab keeps it

        Intent intent = new Intent(AppContext.getContext(), ShareEasyGameActivity.class).putExtra("extra", "user-center");
        ShareEasyGameActivity page = Robolectric.buildActivity(ShareEasyGameActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_view));
        assertEquals("https://h5.example/h5/eg-invite/invite.html?invitation=" + TokenManager.getInstance().getInvitationCode(),
                web.getLastLoadedUrl());
        // The object registered under "invite" is taken from the shadow and called the same way
        // the page's script would call it.
        ShareEasyGameActivity.JsBridge bridge = (ShareEasyGameActivity.JsBridge) web.getJavascriptInterface("invite");

        bridge.copy("MY-CODE");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MY-CODE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(page.getString(R.string.toast_copy_invite_success)));

        bridge.bind(inviter);
        // bind answers the page asynchronously, so the test waits on the last evaluated script.
        StandIn.waitFor(() -> "javascript:bindResult(0, '')".equals(web.getLastEvaluatedJavascript()));
        bridge.bind(inviter); // a second inviter is refused, and the page is told why
        // String.valueOf lets the wait run while no script has been evaluated yet; only the
        // error-code prefix is matched.
        StandIn.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("javascript:bindResult(10004,"));
        assertTrue(ShadowToast.showedToast("invitation already bound"));
    }
}
