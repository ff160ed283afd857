package com.garretix.easygame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.MainActivity;
import com.garretix.easygame.activity.NetworkErrorActivity;
import com.garretix.easygame.activity.PlayVideoActivity;
import com.garretix.easygame.activity.SubjectInfoActivity2;
import com.garretix.easygame.activity.TagGroupListActivity;
import com.garretix.easygame.activity.VipPlayActivity;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.SectionMultiFindItem;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.ContentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The discover page (home page 0) against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    /**
     * The activity under test, its discover page and that page's recycler view; setUp fills them
     * in this order because each is found inside the one before.
     */
    private MainActivity home;
    private View page;
    private View list;

    @Before
    public void setUp() throws Exception {
        // the alpha promotion's game (星海远征) needs a login to play
        Screens.start(StandIn.data(d -> d.getAsJsonArray("games").get(0).getAsJsonObject().addProperty("need_login", true)), false);
        // setup() takes the activity through create, start and resume, so the view pager's pages
        // exist when the next line reads child 0.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0);
        list = page.findViewById(R.id.rv_list);
        // Tests assume more than two rows are loaded and that GameCache already holds g1001, so
        // setUp waits on both rather than let a test read a half-filled list.
        StandIn.waitFor(() -> Screens.adapter(list).getData().size() > 2 && GameCache.getInstance().getGame("g1001") != null);
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /**
     * Reads the adapter's live data on each call, so results reflect any reload since the previous
     * call.
     */
    private List<SectionMultiFindItem> rows() {
        return Screens.<SectionMultiFindItem>adapter(list).getData();
    }

    /**
     * Returns the index of the first non-header row with a matching item type, and fails the test
     * with an AssertionError instead of returning -1 when there is none.
     */
    private int first(int type) {
        for (int i = 0; i < rows().size(); i++) if (!rows().get(i).isHeader && rows().get(i).getItemType() == type) return i;
        throw new AssertionError("no row of type " + type);
    }

    /**
     * Collects, in list order, the names of the type 11 rows that form the hot ranking, so an
     * equality check also tests the order.
     */
    private List<String> hotGames() {
        List<String> names = new ArrayList<>();
        for (SectionMultiFindItem row : rows()) if (!row.isHeader && row.getItemType() == 11) names.add(((GameItem) row.item).name);
        return names;
    }

    /**
     * Pops the next activity Robolectric recorded and asserts its class; if nothing was started,
     * the null intent fails here with a NullPointerException.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The user pulls the list down: the refresh layout tells its listener. */
    private void pull() throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, so the helper reads it by
        // reflection and calls onRefresh directly, as a pull gesture would; if the library renames
        // the field, this helper breaks.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.refresh_layout))).onRefresh();
    }

    @Test
    public void listsTheStandInsGamesAndRefreshesOnPull() throws Exception {
        // The three names expected in this order before any extra watches are reported.
        List<String> ranking = Arrays.asList("剑影江湖", "疾风赛道", "星海远征"); // by likes
        assertEquals(ranking, hotGames());
        assertEquals(4, count(3)); // the first tag group's four game cells

        // 60 watches lift 深海回响 (267 likes) into the server's top three; the page shows it once pulled
        ContentApi api = ApiClient.getInstance().createService(ContentApi.class);
        // Each blockingFirst waits for its report to be answered, so all 60 reach the server
        // before the page is checked.
        for (int i = 0; i < 60; i++) api.postToUrl("0/userdata/report/video", Collections.singletonMap("game_id", "g1008")).blockingFirst();
        ShadowLooper.idleMainLooper();
        // The page has not reloaded yet, so its ranking stays unchanged until the pull.
        assertEquals(ranking, hotGames());
        pull();
        // After the refresh, the third place changes while the first two keep their order.
        StandIn.waitFor(() -> hotGames().equals(Arrays.asList("剑影江湖", "疾风赛道", "深海回响")));
    }

    /**
     * Counts the non-header rows of one type; used here for the tag group's four cells.
     */
    private int count(int type) {
        int n = 0;
        for (SectionMultiFindItem row : rows()) n += !row.isHeader && row.getItemType() == type ? 1 : 0;
        return n;
    }

    @Test
    public void tapsOpenSubjectVideoPagerAndPromotedPlay() throws Exception {
        // Taps the item view (child id 0) of the first type 2 row, which opens the subject screen
        // with that subject's id and title as extras.
        Screens.tap(list, first(2), 0);
        Intent subject = started(SubjectInfoActivity2.class);
        assertEquals("s201", subject.getStringExtra("id"));
        assertEquals("本周新游", subject.getStringExtra("title"));

        Screens.tap(Screens.row(list, first(5)).findViewById(R.id.rv_list), 1, 0); // a card of the subject strip
        assertEquals("s202", started(SubjectInfoActivity2.class).getStringExtra("id"));

        Screens.tap(list, first(11) + 1, 0); // second of the ranking
        Intent pager = started(PlayVideoActivity.class);
        assertEquals("试玩人气榜", pager.getStringExtra("key"));
        assertEquals("g1003", pager.getStringExtra("game_id"));
        // The position extra is the tapped row's offset within the ranking: first(11) + 1 gives 1,
        // and that row's game is g1003.
        assertEquals(1, pager.getIntExtra("position", 0));

        // The promoted row is tapped once on the row itself and then three times on its play
        // button.
        int alpha = first(8);
        Screens.tap(list, alpha, 0);
        assertEquals("g1001", started(PlayVideoActivity.class).getStringExtra("key"));

        Screens.tap(list, alpha, R.id.iv_play_btn); // needs a login first
        ShadowLooper.idleMainLooper();
        // While logged out, the play button shows the login dialog and starts no activity.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("login"));
        assertNull(shadowOf(home).getNextStartedActivity());
        // After login, the same tap starts VipPlayActivity with the game's id.
        StandIn.login("13800000021");
        Screens.tap(list, alpha, R.id.iv_play_btn);
        assertEquals("g1001", started(VipPlayActivity.class).getStringExtra("gameid"));
        // With Wi-Fi off, the third tap opens the network error screen instead.
        StandIn.wifi(false);
        Screens.tap(list, alpha, R.id.iv_play_btn);
        started(NetworkErrorActivity.class);
    }

    @Test
    public void tagGroupChipsSwapItsGamesAndMoreOpensTheGroup() {
        // Scans from the top for the first header containing ";;", which is the tag group's
        // header; its chips row holds the group's tag names.
        int group = 0;
        while (!rows().get(group).isHeader || !rows().get(group).header.contains(";;")) group++;
        ViewGroup chips = Screens.row(list, group).findViewById(R.id.fl_tag);
        assertEquals("策略", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("星海远征", "方块守卫"), cells());
        // Starts just after the header and walks to the first row with no item, which is the
        // group's empty cell.
        int empty = group + 1;
        while (rows().get(empty).item != null) empty++;
        Screens.tap(list, empty, 0); // the group's cell with no game opens nothing
        assertNull(shadowOf(home).getNextStartedActivity());

        chips.getChildAt(1).performClick(); // 休闲
        assertEquals(Arrays.asList("山海小馆", "像素农场"), cells());
        // Tapping more after switching chips sends the whole joined header as tag_group and the
        // chosen chip's tag as id.
        Screens.tap(list, group, R.id.more);
        Intent tags = started(TagGroupListActivity.class);
        assertEquals("策略;;休闲;;冒险;;多人", tags.getStringExtra("tag_group"));
        assertEquals("休闲", tags.getStringExtra("id"));
    }

    @Test
    public void maintenanceAnswersKeepOneLock() {
        DiscoverFragment discover = null;
        // Picks the DiscoverFragment among the activity's fragments; if none is attached, the next
        // line fails with a NullPointerException.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof DiscoverFragment) discover = (DiscoverFragment) f;
        discover.handleEvent(10011, "周五恢复"); // the first show asks twice (initData, onResume): both answers
        // Delivered once without a message, between the two events that carry one.
        discover.handleEvent(10012);
        ShadowLooper.idleMainLooper();
        discover.handleEvent(10011, "周五恢复"); // resumed under the lock with its list empty: asks again
        ShadowLooper.idleMainLooper();
        List<DialogFragment> locks = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if ("maintenance".equals(f.getTag())) locks.add((DialogFragment) f);
        // However many answers arrived, exactly one dialog tagged maintenance is attached and
        // shown.
        assertEquals(1, locks.size());
        assertTrue(locks.get(0).getDialog().isShowing());
        // The dialog's text ends with the message carried by the event.
        assertEquals("维护升级中，周五恢复", ((TextView) locks.get(0).getDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    /** Names of the games in the tag group's cells. */
    private List<String> cells() {
        // Skips type 3 rows whose item is null, which are the group's empty cells, so only filled
        // cells are named.
        List<String> names = new ArrayList<>();
        for (SectionMultiFindItem row : rows()) if (!row.isHeader && row.getItemType() == 3 && row.item != null) names.add(((GameItem) row.item).name);
        return names;
    }
}
