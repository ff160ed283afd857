/*
 * Opens PlayVideoActivity with key, position, title and page extras, then checks the games its
 * list holds, its title and its counter text. The first case names a tag whose games must first
 * load, and starts at position 1. The second passes a game id with position -1 and no title, and
 * expects that one game alone with an empty counter.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;


import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.MyVideoPlayer;

import cn.jzvd.JZVideoPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The video pager over a list's trailers, with its "n/N" counter. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.start(null, true);
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /**
     * Builds the intent with page fixed to "tag" and runs the activity through setup(), which
     * creates, starts and resumes it before returning it.
     */
    private static PlayVideoActivity open(String key, int position, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("key", key).putExtra("position", position).putExtra("title", title).putExtra("page", "tag");
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
    }

    /**
     * Reads the names of the rows held by the adapter behind the given list view; a row that is
     * not a GameItem fails the cast.
     */
    private static List<String> games(View list) {
        List<String> names = new ArrayList<>();
        for (Object g : Screens.adapter(list).getData()) names.add(((GameItem) g).name);
        return names;
    }

    @Test
    public void aTagNotYetLoadedIsFetchedAndOpensAtTheTappedTrailer() throws Exception {
        PlayVideoActivity pager = open("冒险", 1, "冒险");
        // The tag's games arrive asynchronously, so the test polls until both names are listed in
        // this order.
        StandIn.waitFor(() -> games(pager.findViewById(R.id.rv_list)).equals(List.of("迷雾古堡", "深海回响")));
        // Runs pending main-looper work so the pager settles on the tapped position before the
        // title, counter and current player are read.
        ShadowLooper.idleMainLooper();
        assertEquals("冒险", pager.tvTitle.getText().toString());
        // Position 1 of two games reads "2/2", because the counter is one-based.
        assertEquals("2/2", pager.tvCount.getText().toString());
        assertEquals("深海回响", ((MyVideoPlayer) JZVideoPlayerManager.getCurrentJzvd()).getGameItem().name); // its trailer starts
    }

    @Test
    public void aSingleGameFromSearchOrPushShowsAloneWithoutCounter() {
        // A game id with position -1 instead of a tag. The list is checked straight after setup
        // with no wait, so this single game is already in place by then.
        PlayVideoActivity pager = open("g1005", -1, null);
        assertEquals(List.of("像素农场"), games(pager.findViewById(R.id.rv_list)));
        assertEquals("", pager.tvCount.getText().toString());
    }
}
