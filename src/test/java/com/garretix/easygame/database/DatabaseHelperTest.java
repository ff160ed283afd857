/*
 * Builds a version 1 easygame.db by hand and puts a games list and a search history into
 * preferences. The first access through GameCache and the DAOs then opens the database through the
 * app, which moves the data into the current schema. The assertions check the result: games read
 * from the database, the preference games list emptied, the search history still readable, two of
 * the three play rows marked local, and an empty token table.
 */
package com.garretix.easygame.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.easygame.database.dao.TokenDao;
import com.garretix.easygame.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** §16: easygame.db v5 — an old (v1) database and the preference lists move into the current schema. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
    }

    @Test
    public void version1DatabaseAndPreferenceListsAreMigrated() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Deleting first makes openOrCreateDatabase write a fresh file instead of reusing a
        // database left at the current version by an earlier test.
        ctx.deleteDatabase("easygame.db");
        File file = ctx.getDatabasePath("easygame.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE play_history(game_id TEXT, last_play_duration LONG, last_play_time LONG)");
        // Two rows share g1, so three rows go in and the test expects two back.
        old.execSQL("INSERT INTO play_history VALUES ('g1', 100, 1000), ('g1', 200, 2000), ('g2', 300, 3000)");
        // SQLiteOpenHelper compares this stored version with its own and upgrades when the stored
        // one is lower, which is what runs the migration on the next open.
        old.setVersion(1);
        old.close();
        PreferenceUtils.putString("game_list", "{\"game_list\":[{\"item_id\":\"g1\"},{\"item_id\":\"g2\"}]}");
        PreferenceUtils.putString("search_history", "[{\"data\":\"racing\",\"type\":1}]");

        // the games list now comes from the database, and the history rows survive with is_local
        assertEquals(2, GameCache.getInstance().getGames().size());
        // An empty string and not the null default comes back, so the key is left holding an empty
        // value after the move.
        assertEquals("", PreferenceUtils.getString("game_list", null));
        assertEquals("racing", PreferenceUtils.getHistorySearchList("search_history").get(0).data);
        List<HistoryPlay> rows = new PlayHistoryDao(ctx).findNonLocal();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).isLocal);
        assertTrue(new TokenDao(ctx).findAllNewestFirst().isEmpty()); // the token table is there
    }
}
