package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.GameCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job 4: a tapped push notification opens home and the page it names. */
@RunWith(RobolectricTestRunner.class)
public class PushDeliverActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.start(null, false);
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    private static PushDeliverActivity push(String page, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDeliverActivity.class).putExtra("page", page).putExtra("id", id);
        return Robolectric.buildActivity(PushDeliverActivity.class, intent).setup().get();
    }

    /** The home screen runs in the app's task, as after a normal start. */
    private static void homeRunning() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** The last started screen not yet looked at (startActivities starts home first, under the target). */
    private static Intent next(PushDeliverActivity push, Class<?> screen) {
        Intent intent = shadowOf(push).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void withoutHomeTheExtrasGoToTheLauncher() {
        PushDeliverActivity push = push("tag", "休闲");
        Intent start = next(push, StartupActivity.class);
        assertEquals("tag", start.getStringExtra("page"));
        assertEquals("休闲", start.getStringExtra("id"));
        assertTrue(push.isFinishing());
    }

    @Test
    public void withHomeRunningOpensHomeAndTheTargetAndRefreshesTheGames() throws Exception {
        homeRunning();
        PushDeliverActivity push = push("tag", "休闲");
        assertEquals("休闲", next(push, TagListActivity.class).getStringExtra("id"));
        next(push, MainActivity.class);
        assertTrue(push.isFinishing());
        StandIn.waitFor(() -> GameCache.getInstance().getGame("g1001") != null); // the game list came from the server

        PushDeliverActivity subject = push("subject", "s202");
        assertEquals("s202", next(subject, SubjectInfoActivity2.class).getStringExtra("id"));
        next(subject, MainActivity.class);

        PushDeliverActivity video = push("play_video", "g1004");
        Intent pager = next(video, PlayVideoActivity.class);
        assertEquals("g1004", pager.getStringExtra("key"));
        assertEquals(-1, pager.getIntExtra("position", 0));
        next(video, MainActivity.class);

        PushDeliverActivity unknown = push("play_video", "g9999"); // no such game: home only
        next(unknown, MainActivity.class);
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals("未找到该游戏", ShadowToast.getTextOfLatestToast());
    }
}
