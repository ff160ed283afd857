/*
 * Checks GameManagerActivity for single games, opened through Companion.start from a plain host
 * activity. setUp logs in and fills GameCache from the feed, and the tests read and change those
 * cached games. g1001 shows the locked text, opens PayActivity with its id, and is removed from
 * the cache once the confirm dialog is accepted. g1002 and g1004 have expireTime set directly, in
 * seconds, before the screen opens, giving an expiry that is near and one that has passed.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.easygame.util.DateUtil;
import com.garretix.easygame.widget.SettingTextItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The game manager of one game of the box. */
@RunWith(RobolectricTestRunner.class)
public class GameManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
        StandIn.login("13800000041");
        // blockingFirst fills the cache before any test looks a game up.
        GameCache.getInstance().setGames(ApiClient.getInstance().createService(ContentApi.class)
                .getFeeds(new HashMap<>()).blockingFirst().content.game_list);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * The screen is built from the Intent that start() sends, so the game id arrives the same way
     * it does from other screens.
     */
    private GameManagerActivity open(String gameId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameManagerActivity.Companion.start(host, gameId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GameManagerActivity.class, intent).setup().get();
    }

    private static String expiry(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_expire)).getText().toString();
    }

    @Test
    public void unboughtGameIsLockedAndRemovalReachesTheServer() throws Exception {
        GameManagerActivity a = open("g1001");
        assertEquals("星海远征", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // A game not yet bought shows the fixed locked text in place of an expiry.
        assertEquals("购买服务后可解锁", expiry(a));

        // Rows are SettingTextItem views and are clicked on their inner container.
        a.findViewById(R.id.item_length_purchase).findViewById(R.id.setting_item_container).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("g1001", pay.getStringExtra("game_id"));

        a.findViewById(R.id.item_remove_game).findViewById(R.id.setting_item_container).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("delete_game")).getDialog().findViewById(R.id.btn_ok).performClick();
        // Removal goes through the server, so waitFor polls until the screen finishes. RESULT_OK
        // and the game being gone from the cache then confirm it.
        StandIn.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(GameCache.getInstance().getGame("g1001") == null);
    }

    @Test
    public void expiryStatesOfABoughtGame() {
        long now = System.currentTimeMillis() / 1000;
        GameItem soon = GameCache.getInstance().getGame("g1002");
        // Two days less one minute: 172800 - 60 = 172740 s from now, which the row shows as two
        // days left.
        soon.expireTime = now + 2 * 24 * 3600 - 60;
        GameManagerActivity a = open("g1002");
        // expireTime is in seconds, so it is multiplied by 1000 before formatDate.
        assertEquals(String.format(a.getString(R.string.expire_time_to_date), DateUtil.formatDate(soon.expireTime * 1000)), expiry(a));
        assertEquals("2天后到期", ((SettingTextItem) a.findViewById(R.id.item_length_purchase)).getText());

        GameCache.getInstance().getGame("g1004").expireTime = now - 3600; // ended: no date, the overdue mark
        // An expiry an hour in the past leaves the expiry text empty.
        assertEquals("", expiry(open("g1004")));
    }
}
