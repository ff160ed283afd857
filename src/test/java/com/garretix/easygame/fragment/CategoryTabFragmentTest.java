/*
 * Hosts CategoryTabFragment in a plain AppCompatActivity and drives it against StandIn data
 * enlarged in setUp. The test waits for the tag bar to load, takes the first child
 * CategoryFragment, scrolls its grid until the second page has arrived, then clicks a game and
 * checks the PlayVideoActivity intent that is started.
 */
package com.garretix.easygame.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.PlayVideoActivity;
import com.garretix.easygame.bean.CategoryItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The category browser, hosted by an activity, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        // 26 more strategy games: 28 in all, a page of 24 and one of 4.
        StandIn.start(StandIn.data(d -> {
            JsonArray games = d.getAsJsonArray("games");
            for (int i = 0; i < 26; i++) {
                JsonObject g = games.get(0).getAsJsonObject().deepCopy();
                g.addProperty("item_id", "g2" + (100 + i));
                g.addProperty("name", "策略" + i);
                games.add(g);
            }
        }));
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void tagBarAndPagedGamesOfATag() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CategoryTabFragment tab = new CategoryTabFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView tags = tab.getView().findViewById(R.id.rv_top_bar);
        // The tag adapter fills asynchronously, so the test polls for all six tags before reading
        // the first.
        StandIn.waitFor(() -> tags.getAdapter().getItemCount() == 6);
        assertEquals("策略", ((BaseQuickAdapter<?, ?>) tags.getAdapter()).getItem(0));

        // Child fragment 0 is taken as the page of the first tag.
        CategoryFragment page = (CategoryFragment) tab.getChildFragmentManager().getFragments().get(0);
        RecyclerView grid = page.getView().findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> games = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        StandIn.waitFor(() -> games.getData().size() == 24);
        // Each round scrolls to the last item, lets 100 ms of main-looper time pass and sleeps 50
        // ms so the next-page request can answer; after 20 rounds the assertion reports any
        // shortfall.
        for (int i = 0; i < 20 && games.getData().size() < 28; i++) { // scrolled to the end: the next page
            grid.scrollToPosition(games.getItemCount() - 1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(28, games.getData().size());
        assertEquals("g1001", ((CategoryItem) games.getItem(0)).id);

        // Calls the adapter's click listener directly with position 1 instead of tapping a view.
        games.getOnItemClickListener().onItemClick(games, grid, 1);
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(((CategoryItem) games.getItem(1)).id, video.getStringExtra("game_id"));
        assertEquals("策略;;category", video.getStringExtra("page"));
    }
}
