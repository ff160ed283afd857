/*
 * Checks the history and likes lists of PlayHistoryActivity. When logged in, the lists show what
 * the server holds for the user. When logged out, they show the device's play history, leaving out
 * games that GameCache doesn't know. shown opens the screen with a page name and an expected
 * total, waits until the adapter holds that many rows, and returns the game names in order. played
 * builds a HistoryPlay record with the given game and time and a fixed duration.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.bean.postbean.PostHistoryList;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.easygame.mvp.DiscoverPresenter;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.easygame.net.api.MiscApi;
import com.garretix.easygame.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The history and likes lists, from the server when logged in, from the device when not. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static List<String> shown(String page, long total) throws Exception {
        Intent intent = new Intent(AppContext.getContext(), PlayHistoryActivity.class)
                .putExtra("page", page).putExtra("totalCount", total);
        PlayHistoryActivity list = Robolectric.buildActivity(PlayHistoryActivity.class, intent).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter();
        // The wait needs at least total rows, so any extra row would still be returned and would
        // fail the list comparison.
        StandIn.waitFor(() -> adapter.getData().size() >= total);
        List<String> names = new ArrayList<>();
        for (Object game : adapter.getData()) names.add(((GameItem) game).name);
        return names;
    }

    private static HistoryPlay played(String gameId, long when) {
        HistoryPlay h = new HistoryPlay();
        h.gameId = gameId;
        h.lastTime = when;
        h.duration = 60_000;
        return h;
    }

    @Test
    public void listsWhatTheUserPlayedAndLiked() throws Exception {
        StandIn.login("13800000041");
        // Reports two plays in this user's name; g1004 at time 2000 is newer than g1002 at 1000,
        // so it leads the history list. execute sends the report at once.
        ApiClient.getInstance().createService(MiscApi.class).reportPlayedCache(new PostHistoryList(
                TokenManager.getInstance().getUserId(), Arrays.asList(played("g1002", 1000), played("g1004", 2000)))).execute();
        // Adds g1001 to the user's likes through the generic postToUrl call.
        ApiClient.getInstance().createService(ContentApi.class)
                .postToUrl("0/userdata/like/add", ApiParams.gameUserParams("g1001")).blockingFirst();

        assertEquals(Arrays.asList("迷雾古堡", "山海小馆"), shown("history", 2)); // newest first
        assertEquals(Arrays.asList("星海远征"), shown("like", 1));
    }

    @Test
    public void loggedOutShowsTheDevicesHistoryWithoutGamesNoLongerOffered() throws Exception {
        // Fills GameCache with the game list; the device history is resolved against this cache.
        new DiscoverPresenter().loadGameList();
        StandIn.waitFor(() -> GameCache.getInstance().getGame("g1003") != null);
        PlayHistoryDao dao = new PlayHistoryDao(AppContext.getContext());
        dao.save(played("g1003", 0));
        dao.save(played("g0000", 0)); // a game the server no longer has

        assertEquals(Arrays.asList("疾风赛道"), shown("like", 1)); // logged out: local history whatever the page
        // The unknown game's row is still stored on the device and only left out of the list.
        assertEquals(1, dao.countAll());
    }
}
