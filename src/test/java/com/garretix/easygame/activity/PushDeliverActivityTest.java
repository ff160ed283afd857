/*
 * Drives PushDeliverActivity with page and id extras and follows, through Robolectric's record of
 * started activities, where a tapped push leads. When no home task is running, the push goes to
 * StartupActivity, which then starts the target screen and MainActivity. When homeRunning has set
 * up a task, the push starts the target and MainActivity itself and then finishes. The next helper
 * pops one started intent at a time and checks its class, so the calls must follow the order in
 * which screens are started. An unknown game id leads to home only, along with a toast.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A tapped push notification opens home and the page it names. */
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
        // One task whose base and top are both MainActivity models home already running; setTasks
        // makes the ActivityManager shadow report that task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** The last started screen not yet looked at (startActivities starts home first, under the target). */
    private static Intent next(Activity push, Class<?> screen) {
        Intent intent = shadowOf(push).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void withoutHomeTheLauncherOpensHomeAndTheTarget() throws Exception {
        // An intent with no extras at all, to check the path where no page is named.
        PushDeliverActivity bare = Robolectric.buildActivity(PushDeliverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushDeliverActivity.class)).setup().get();
        next(bare, StartupActivity.class); // a push with no extras still reaches the launcher

        PushDeliverActivity push = push("subject", "s202");
        // The launcher intent is kept so that StartupActivity can be built from it and carry the
        // push's extras.
        Intent start = next(push, StartupActivity.class);
        assertTrue(push.isFinishing());

        PreferenceUtils.putBoolean("privacy_agreed", true); // the app's cold start
        // The privacy flag was stored first, so setup() runs this start logic with agreement
        // already in place.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, start).setup().get();
        // The subject page comes out first and MainActivity second, in the order next pops them.
        Intent target = next(startup, SubjectInfoActivity2.class);
        next(startup, MainActivity.class);
        View list = Robolectric.buildActivity(SubjectInfoActivity2.class, target).setup().get().findViewById(R.id.rv_list);
        // Waits for the subject's three games to load before the header title is read from the
        // list.
        StandIn.waitFor(() -> Screens.adapter(list).getData().size() == 3);
        assertEquals("周末休闲时光", ((TextView) list.findViewById(R.id.tv_subject_title)).getText().toString());
    }

    @Test
    public void withHomeRunningOpensHomeAndTheTargetAndRefreshesTheGames() throws Exception {
        // Set before the push so that PushDeliverActivity finds home in the task list and starts
        // the target directly.
        homeRunning();
        PushDeliverActivity push = push("tag", "休闲");
        // A tag push carries the tag name itself as the id extra.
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
        // A single game from a push opens the pager at position -1, the same value a search result
        // uses.
        assertEquals(-1, pager.getIntExtra("position", 0));
        next(video, MainActivity.class);

        PushDeliverActivity unknown = push("play_video", "g9999"); // no such game: home only
        next(unknown, MainActivity.class);
        // Nothing else was started after home, so no pager opened for the unknown id.
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals("未找到该游戏", ShadowToast.getTextOfLatestToast());
    }
}
