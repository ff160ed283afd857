package com.garretix.easygame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A server errcode handed to a screen (BaseView.handleEvent, as BasePresenter's observers do)
 * locks the app on 10011/10012 with a maintenance dialog that can't be dismissed. The stand-in has no
 * maintenance mode, and the dialog's only button ends the process, so neither is driven here.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
    }

    @Test
    public void maintenanceCodesShowALockingDialog() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        screen.handleEvent(10001, "too frequent");
        ShadowLooper.idleMainLooper();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("maintenance"));

        screen.handleEvent(10011, "周五恢复");
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("maintenance");
        assertEquals("维护升级中，周五恢复", ((TextView) dialog.getDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        assertFalse(dialog.isCancelable());

        screen.handleEvent(10012); // no text from the server: the default wording
        ShadowLooper.idleMainLooper();
        dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("maintenance");
        assertEquals("维护升级中，稍后回来", ((TextView) dialog.getDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
    }
}
