/*
 * Opens SubjectInfoActivity2 with an id, a title and an optional type extra, and checks the games
 * or subjects its list shows. The first case follows a subject into the pager, then into
 * SubjectMoreActivity, then back to a picked subject. The second opens the hot ranking by its name
 * with type 2. The last restarts the server with a price on every game and checks that buying a
 * promoted subject's game first asks for login and, once logged in, opens PayActivity.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.SubjectItem;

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

/** A subject (topic) page, the hot ranking as one, all subjects, and a promoted subject's gate. */
@RunWith(RobolectricTestRunner.class)
public class SubjectInfoActivity2Test {

    @Before
    public void setUp() throws Exception {
        Screens.start(null, true);
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    private static SubjectInfoActivity2 open(String id, String title, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectInfoActivity2.class).putExtra("id", id).putExtra("title", title);
        // A negative type leaves the extra out altogether.
        if (type >= 0) intent.putExtra("type", type);
        return Robolectric.buildActivity(SubjectInfoActivity2.class, intent).setup().get();
    }

    private static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        // Lists hold GameItem rows on a subject page and SubjectItem rows on the all-subjects
        // page; any other row fails the cast.
        for (Object o : Screens.adapter(list).getData()) names.add(o instanceof GameItem ? ((GameItem) o).name : ((SubjectItem) o).name);
        return names;
    }

    private static Intent next(Activity screen, Class<?> cls) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void subjectShowsItsGamesOpensThePagerAndAllSubjects() throws Exception {
        SubjectInfoActivity2 subject = open("s201", "", -1);
        View list = subject.findViewById(R.id.rv_list);
        StandIn.waitFor(() -> names(list).equals(List.of("深海回响", "迷雾古堡", "疾风赛道")));
        Screens.adapter(list);
        // The header title is read from the loaded subject, not from the empty title extra.
        assertEquals("本周新游", ((TextView) list.findViewById(R.id.tv_subject_title)).getText().toString());
        // The header shows the game count in brackets, here three games.
        assertEquals("(3款)", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());

        Screens.tap(list, 2, 0);
        Intent pager = next(subject, PlayVideoActivity.class);
        assertEquals("本周新游", pager.getStringExtra("key"));
        // The pager is keyed by the subject's title rather than its id, and opens at the tapped
        // row's index, here 2.
        assertEquals(2, pager.getIntExtra("position", 0));

        list.findViewById(R.id.more).performClick();
        SubjectMoreActivity more = Robolectric.buildActivity(SubjectMoreActivity.class, next(subject, SubjectMoreActivity.class)).setup().get();
        View subjects = more.findViewById(R.id.rv_list);
        StandIn.waitFor(() -> names(subjects).equals(List.of("本周新游", "周末休闲时光", "组队开黑")));
        Screens.tap(subjects, 2, 0);
        // Row 2 of the subjects list is the third subject, and its id is passed on to the subject
        // page.
        assertEquals("s203", next(more, SubjectInfoActivity2.class).getStringExtra("id"));
    }

    @Test
    public void hotRankingIsASubjectToo() throws Exception {
        View list = open("试玩人气榜", "试玩人气榜", 2).findViewById(R.id.rv_list);
        // The ranking holds eight games; only the first three are checked for order.
        StandIn.waitFor(() -> names(list).size() == 8);
        assertEquals(List.of("剑影江湖", "疾风赛道", "星海远征"), names(list).subList(0, 3));
    }

    @Test
    public void promotedGameNeedsLoginThenItsPurchase() throws Exception {
        // The server from setUp is stopped so that it can be started again with altered data.
        StandIn.stop();
        // Every game in the data gets the same price_info object before the server starts serving.
        Screens.start(StandIn.data(d -> d.getAsJsonArray("games").forEach(g -> g.getAsJsonObject().add("price_info",
                com.google.gson.JsonParser.parseString("{\"price\": \"300\", \"discount_price\": \"240\", \"discount\": \"8折\"}")))), true);
        SubjectInfoActivity2 promo = open("s202", "周末休闲时光", 1);
        View list = promo.findViewById(R.id.rv_list);
        StandIn.waitFor(() -> names(list).size() == 3);
        Screens.tap(list, 0, R.id.btn_buy);
        // Runs main-looper work so the login dialog fragment is committed before the lookup.
        ShadowLooper.idleMainLooper();
        assertNotNull(promo.getSupportFragmentManager().findFragmentByTag("login"));
        // No screen opens while the user is not logged in.
        assertNull(shadowOf(promo).getNextStartedActivity());

        StandIn.login("13800000041");
        Screens.tap(list, 0, R.id.btn_buy); // not bought: the purchase page, not play
        assertEquals("g1002", next(promo, PayActivity.class).getStringExtra("game_id"));
    }
}
