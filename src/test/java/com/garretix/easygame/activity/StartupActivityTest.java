/*
 * Starts StartupActivity with privacy already agreed and push extras that name a tag page. It
 * expects the tag list to start first with the push id, then MainActivity, the app-wide appStarted
 * flag to be set, and the activity to be finishing.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void agreedStartOpensHomeWithPushExtras() {
        // Agreement is stored before the activity is built, because setup() runs the start logic
        // right away.
        PreferenceUtils.putBoolean("privacy_agreed", true);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class)
                .putExtra("page", "tag").putExtra("id", "7");
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, push).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity(); // the push's page, over home
        assertEquals(TagListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
        // MainActivity comes out second, beneath the tag page.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(EGApplication.appStarted);
        assertTrue(activity.isFinishing());
    }
}
