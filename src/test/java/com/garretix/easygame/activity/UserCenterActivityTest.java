/*
 * Drives UserCenterActivity while logged in and while anonymous, and checks what its name field,
 * its edit and logout controls and its menu rows do. A changed nickname is sent to the server and
 * still shows after the activity is destroyed and a new one is built. Logout clears the login and
 * hides the edit and logout controls. An anonymous user can open history, but the like row opens
 * the login dialog instead. A name that is too long is refused with a toast and the old name
 * stays.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.TokenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The profile screen against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** ButterKnife takes one click per main-looper turn. */
    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the edit dialog, types the name and confirms it; the latest dialog is the one the
     * first click just opened.
     */
    private static void rename(UserCenterActivity profile, String name) {
        click(profile.findViewById(R.id.iv_edit_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(name);
        click(dialog.findViewById(R.id.btn_ok));
    }

    @Test
    public void nicknameIsKeptAcrossARestartAndLogoutReturnsToAnonymous() throws Exception {
        StandIn.login("13800000031");
        ActivityController<UserCenterActivity> first = Robolectric.buildActivity(UserCenterActivity.class).setup();
        TextView name = first.get().findViewById(R.id.tv_user_name);
        // A fresh login shows a default name built from the last four digits of the phone number.
        StandIn.waitFor(() -> "玩家0031".equals(name.getText().toString()));

        rename(first.get(), "星海旅人");
        StandIn.waitFor(() -> "星海旅人".equals(name.getText().toString()));
        // The rename dialog closes once the new name is accepted.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Runs the rest of the lifecycle, so the next screen must load the name on its own.
        first.pause().stop().destroy();

        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView again = profile.findViewById(R.id.tv_user_name);
        StandIn.waitFor(() -> "星海旅人".equals(again.getText().toString())); // from the server, not the screen

        click(profile.findViewById(R.id.tv_login_out));
        // The confirm dialog is found by its fragment tag and confirmed with its ok button.
        DialogFragment confirm = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("exit");
        click(confirm.getDialog().findViewById(R.id.btn_ok));
        assertFalse(TokenManager.getInstance().isLogin());
        // After logout, the name field shows the not-logged-in text.
        assertEquals(profile.getString(R.string.text_not_login), again.getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.iv_edit_name).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.tv_login_out).getVisibility());
    }

    @Test
    public void likesNeedALoginAndAnOverlongNicknameIsRefused() throws Exception {
        UserCenterActivity anonymous = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(anonymous.findViewById(R.id.history)); // footprints need no login
        Intent history = shadowOf(anonymous).getNextStartedActivity();
        assertEquals("history", history.getStringExtra("page"));
        click(anonymous.findViewById(R.id.like));
        // No screen starts for likes while anonymous; the login dialog is shown instead.
        assertNull(shadowOf(anonymous).getNextStartedActivity());
        assertNotNull(anonymous.getSupportFragmentManager().findFragmentByTag("login"));

        StandIn.login("13800000032");
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView name = profile.findViewById(R.id.tv_user_name);
        StandIn.waitFor(() -> "玩家0032".equals(name.getText().toString()));
        // A seventeen-character name, which is refused.
        rename(profile, "一二三四五六七八九十一二三四五六七");
        StandIn.waitFor(() -> ShadowToast.showedToast("修改失败"));
        // The shown name stays as it was after the refusal.
        assertEquals("玩家0032", name.getText().toString());
        click(profile.findViewById(R.id.like));
        // Once logged in, the like row opens a screen with page "like".
        assertEquals("like", shadowOf(profile).getNextStartedActivity().getStringExtra("page"));
    }
}
