/*
 * Checks two play_history rules through PlayHistoryDao: a row whose game GameCache doesn't hold is
 * deleted when it is read, and hasLongDuration turns true only once the duration reaches two
 * minutes. The cache is filled before anything is saved, because the read-time check compares rows
 * against it.
 */
package com.garretix.easygame.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.common.GameCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** §16 play_history rules: rows of games the cache no longer knows go on read; the 2-minute comment gate. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryDaoTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
    }

    private static HistoryPlay play(String gameId, long duration) {
        HistoryPlay play = new HistoryPlay();
        play.gameId = gameId;
        play.duration = duration;
        return play;
    }

    @Test
    public void unknownGamesAreDroppedOnReadAndLongPlayNeedsTwoMinutes() {
        Context ctx = RuntimeEnvironment.getApplication();
        GameItem known = new GameItem();
        known.item_id = "g1001";
        GameCache.getInstance().setGames(Collections.singletonList(known));
        PlayHistoryDao dao = new PlayHistoryDao(ctx);
        // 119 999 ms is one millisecond short of two minutes, so hasLongDuration starts false for
        // g1001; the unknown game's long duration doesn't matter because its row goes on read.
        dao.save(play("g1001", 119_999));
        dao.save(play("gone", 600_000));

        // countAll counts both rows until findByGameId reads the unknown game, returns null and
        // removes its row, leaving one.
        assertEquals(2, dao.countAll());
        assertNull(dao.findByGameId("gone"));
        assertEquals(1, dao.countAll());

        assertFalse(dao.hasLongDuration("g1001"));
        dao.updateDuration("g1001", 120_000);
        assertTrue(dao.hasLongDuration("g1001"));
    }
}
