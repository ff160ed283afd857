package com.garretix.easygame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.adapter.FragmentListAdapter;
import com.garretix.easygame.activity.PlayCoinsActivity;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.api.ContentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The game box's owned and liked tabs, hosted by an activity. */
@RunWith(RobolectricTestRunner.class)
public class GameBoxFragmentTest {
    /**
     * Set by open(), so a test must call open before tab or before reading box's view.
     */
    private AppCompatActivity host;
    private GameBoxFragment box;

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private void open() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        box = new GameBoxFragment();
        // commitNow attaches the fragment synchronously, so box.getView() can be used as soon as
        // open returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, box).commitNow();
    }

    private BaseQuickAdapter<?, ?> tab(int position) {
        ViewPager pager = box.getView().findViewById(R.id.vp_game_box);
        pager.setCurrentItem(position);
        // Idling lets the pager's posted work run, so the selected page's view exists before it is
        // read.
        ShadowLooper.idleMainLooper();
        // Takes the page fragment from the pager's adapter and returns the adapter of its rv_list.
        Fragment page = ((FragmentListAdapter) pager.getAdapter()).getItem(position);
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) page.getView().findViewById(R.id.rv_list)).getAdapter();
    }

    @Test
    public void ownedAndLikedGames() throws Exception {
        StandIn.login("13800000031");
        // Adds the like at the server before the box opens, so the liked tab loads it on first
        // show.
        ApiClient.getInstance().createService(ContentApi.class).postToUrl("0/userdata/like/add", ApiParams.gameUserParams("g1004")).blockingFirst();
        open();
        BaseQuickAdapter<?, ?> owned = tab(0);
        StandIn.waitFor(() -> owned.getData().size() == 9); // nothing bought: a grid of blanks
        // A blank cell is a GameItem whose item_id is null.
        assertNull(((GameItem) owned.getItem(0)).item_id);

        BaseQuickAdapter<?, ?> liked = tab(1);
        // Waits for the liked game to fill the first cell; the next checks show it is the liked
        // game and the cell after it stays blank.
        StandIn.waitFor(() -> liked.getData().size() == 9 && ((GameItem) liked.getItem(0)).item_id != null);
        assertEquals("迷雾古堡", ((GameItem) liked.getItem(0)).name);
        assertNull(((GameItem) liked.getItem(1)).item_id);

        box.getView().findViewById(R.id.btn_exchange).performClick();
        // When logged in, the exchange button starts PlayCoinsActivity.
        assertEquals(PlayCoinsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutBoxAsksForLogin() throws Exception {
        open();
        // Without a login, the owned tab still holds nine blank cells.
        assertEquals(9, tab(0).getData().size());
        box.getView().findViewById(R.id.btn_exchange).performClick();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("login"));
        // The button shows the login dialog and starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
