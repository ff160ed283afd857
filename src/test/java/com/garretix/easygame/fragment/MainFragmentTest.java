/*
 * Robolectric tests for the hot video feed, the second page of MainActivity's view pager. setUp
 * starts the server through Screens, waits for eight items, switches to the hot tab and keeps the
 * first row's video player as top, which both tests use. One test checks which trailer plays, that
 * its comments button opens the detail sheet on the comments tab, and that leaving the tab
 * releases the player. The other checks that liking needs a login and then adds and removes the
 * like at the server.
 */
package com.garretix.easygame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.MainActivity;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.MyVideoPlayer;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.ContentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The hot video feed (home page 1): trailers, likes that need a login, the detail sheet. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private MainActivity home;
    private MyVideoPlayer top;

    @Before
    public void setUp() throws Exception {
        Screens.start(null, false);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 1 of the pager is the hot page; its list is found before the tab is selected.
        RecyclerView hot = ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.rv_list);
        StandIn.waitFor(() -> Screens.adapter(hot).getData().size() == 8);
        home.findViewById(R.id.top_tab_hot).performClick();
        // The holder at layout position 0 is read only after the list is filled and the hot tab is
        // selected.
        top = hot.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.video_player);
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /**
     * Reads the like count shown on the top player's favorite item, as text.
     */
    private String likes() {
        return ((TextView) top.findViewById(R.id.favorite_item).findViewById(R.id.item_text)).getText().toString();
    }

    /**
     * Fetches the user's like list from the server, page 1 with up to 20 games, passing
     * System.nanoTime() as the last argument so each call sends a different value.
     */
    private List<String> likedAtServer() {
        List<String> ids = new ArrayList<>();
        for (GameItem g : ApiClient.getInstance().createService(ContentApi.class)
                .getUserGameList("like", TokenManager.getInstance().getUserId(), 1, 20, System.nanoTime()).blockingFirst().content.game_list) ids.add(g.item_id);
        return ids;
    }

    @Test
    public void mostLikedTrailerPlaysAndItsCommentsOpenTheDetailSheet() throws Exception {
        // The player Screens reports as playing must be the top row's player.
        MyVideoPlayer playing = (MyVideoPlayer) Screens.play();
        assertEquals(top, playing);
        assertEquals("剑影江湖", playing.getGameItem().name);
        // Only the end of the data source is compared, so the check covers just the trailer's file
        // name.
        assertTrue(String.valueOf(cn.jzvd.JZMediaManager.getCurrentDataSource()).endsWith("g1006.mp4"));

        top.findViewById(R.id.comment_item).performClick();
        ShadowLooper.idleMainLooper();
        DetailTabDialogFragment sheet = (DetailTabDialogFragment) home.getSupportFragmentManager().findFragmentByTag("detail");
        // Index 1 of the sheet's pager is the comments tab.
        assertEquals(1, sheet.mViewPager.getCurrentItem()); // the comments tab

        home.findViewById(R.id.top_tab_explore).performClick(); // leaving the tab releases the trailer
        // After switching to the explore tab, no player is current.
        assertNull(cn.jzvd.JZVideoPlayerManager.getCurrentJzvd());
    }

    @Test
    public void likeNeedsLoginThenTogglesAtTheServer() throws Exception {
        View like = top.findViewById(R.id.favorite_item);
        // The starting count; each logged-in tap moves it by one, from 502 to 503 and back.
        assertEquals("502", likes());
        like.performClick();
        ShadowLooper.idleMainLooper();
        // While logged out, the tap shows the login dialog and leaves the count unchanged.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("login"));

        StandIn.login("13800000031");
        like.performClick();
        StandIn.waitFor(() -> "503".equals(likes()));
        // The server's like list then holds only g1006, the top trailer's game.
        assertEquals(List.of("g1006"), likedAtServer());
        like.performClick();
        StandIn.waitFor(() -> "502".equals(likes()));
        // A second tap removes the like at the server as well as on screen.
        assertTrue(likedAtServer().isEmpty());
    }
}
