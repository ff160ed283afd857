/*
 * Opens the home screen with Screens' setup and checks its two ViewPager pages, the top-bar
 * buttons and the back-press exit. The test waits for both pages' lists to load, switches to the
 * hot page, and then starts the search, user-center and report-log screens from the buttons. It
 * then presses back twice: the first press only shows the exit toast, and the second finishes the
 * activity and clears DiscoverCache's subject list. The ActivityController is kept so that the
 * destroy lifecycle can be driven afterwards.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.DiscoverCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its two pages and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.start(null, false);
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    @Test
    public void twoPagesButtonsAndDoubleBackToExit() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Both pages use the same view id rv_list, so each list is found inside its own page view:
        // page 0 holds discover, page 1 holds hot.
        RecyclerView discover = pager.getChildAt(0).findViewById(R.id.rv_list);
        RecyclerView hot = pager.getChildAt(1).findViewById(R.id.rv_list);
        // Waits until both adapters hold data, so the clicks below act on a filled screen.
        StandIn.waitFor(() -> Screens.adapter(discover).getData().size() > 2 && Screens.adapter(hot).getData().size() == 8);
        assertEquals(0, pager.getCurrentItem());
        for (View button : new View[]{home.leftLogo, home.ivSearch, home.ivMore}) assertTrue(button.getWidth() > 0); // tappable on first show
        // Tapping the hot tab moves the pager from page 0 to page 1.
        home.rbTopTabHot.performClick();
        assertEquals(1, pager.getCurrentItem());
        Screens.play(); // its trailer plays

        home.ivSearch.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(); // the buttons take one click at a time
        home.ivMore.performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.leftLogo.performLongClick();
        assertEquals(ReportLogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Each back press is sent as a down event followed by an up event, as a hardware key
        // delivers it.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(down);
        home.dispatchKeyEvent(up);
        assertEquals(home.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast()); // the first press only warns
        assertFalse(home.isFinishing());
        // The second press follows at once, with no looper idle or clock advance in between.
        home.dispatchKeyEvent(down);
        home.dispatchKeyEvent(up);
        assertTrue(home.isFinishing());
        assertNull(DiscoverCache.getInstance().getSubjectList()); // the discover cache goes with the exit
        controller.pause().stop().destroy(); // the host then destroys home, its trailer detaching
    }
}
