/*
 * Builds SearchActivity with its SearchResultFragment and checks the hot words, the history rows
 * and the result list. words reads the rows under the search field by item type, and found reads
 * the games in the result fragment. Submitting a query (setQuery with true) searches and puts the
 * word at the front of the history. Typing into the focused field without submitting searches but
 * keeps no history. Tapping a result starts PlayVideoActivity with the game id and position -1,
 * and tapping a typed result also sends a search_report whose keyword is the game's name.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.HistorySearch;
import com.garretix.easygame.bean.SectionMultiFindItem;
import com.garretix.easygame.fragment.SearchResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Search by the hot words or a typed word, the results and what a tap on one does. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The screen under test, rebuilt in each setUp.
     */
    private SearchActivity search;
    /**
     * Holds the results; it stays hidden until a search is made.
     */
    private SearchResultFragment results;
    /**
     * Root view of the results fragment, read once in setUp and passed to Screens.adapter as the
     * result list.
     */
    private View found;

    @Before
    public void setUp() throws Exception {
        Screens.start(null, true);
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        results = (SearchResultFragment) search.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        found = results.getView(); // the list, under the id of its <fragment> tag
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /** Texts of the rows of the given type under the search field: 1 hot words, 3 history. */
    private List<String> words(int type) {
        List<String> texts = new ArrayList<>();
        for (Object o : Screens.adapter(search.mRvList).getData()) {
            SectionMultiFindItem<?> row = (SectionMultiFindItem<?>) o;
            // History rows wrap a HistorySearch whose data is the word; every other row gives its
            // item's toString.
            if (row.getItemType() == type) texts.add(type == 3 ? ((HistorySearch) row.item).data : row.item.toString());
        }
        return texts;
    }

    private List<String> found() {
        List<String> names = new ArrayList<>();
        for (Object g : Screens.adapter(found).getData()) names.add(((GameItem) g).name);
        return names;
    }

    @Test
    public void aWordOfAGamesNameFindsItAndAWordNoGameHasNothing() throws Exception {
        // The hot words load asynchronously, so the test waits for all five, in order, before it
        // searches.
        StandIn.waitFor(() -> words(1).equals(List.of("星海远征", "剑影江湖", "休闲", "解谜", "疾风赛道")));
        assertTrue(results.isHidden());
        // A positive width shows that the search icon has been laid out.
        assertTrue(search.mIvSearch.getWidth() > 0);

        search.mSearchView.setQuery("海", true);
        StandIn.waitFor(() -> found().equals(List.of("星海远征", "山海小馆", "深海回响")));
        assertFalse(results.isHidden());
        assertEquals(List.of("海"), words(3)); // kept in the history
        // Taps the third result, so the pager intent is keyed by that game's id.
        Screens.tap(found, 2, 0);
        Intent pager = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals("g1008", pager.getStringExtra("key"));
        assertEquals(-1, pager.getIntExtra("position", 0));

        search.mSearchView.setQuery("赛博朋克", true);
        StandIn.waitFor(() -> found().isEmpty());
        // An empty result shows the adapter's empty view, which carries the empty-list warning
        // text.
        View empty = Screens.adapter(found).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(search.getString(R.string.warnning_empty), ((TextView) empty.findViewById(R.id.tv_empty_text)).getText().toString());
        // The newer word is listed ahead of the earlier one.
        assertEquals(List.of("赛博朋克", "海"), words(3));
    }

    @Test
    public void typingSearchesAsYouGoAndAPlayedResultIsReported() throws Exception {
        search.mSearchView.findViewById(R.id.search_src_text).requestFocus();
        search.mSearchView.setQuery("剑影", false);
        StandIn.waitFor(() -> found().equals(List.of("剑影江湖")));
        // Only a submitted query is added to the history.
        assertTrue(words(3).isEmpty()); // nothing submitted, nothing kept
        Screens.tap(found, 0, 0);
        // The report is sent asynchronously, so the test waits until exactly one is recorded under
        // that name.
        StandIn.waitFor(() -> StandIn.reports("search_report").size() == 1);
        assertEquals("剑影江湖", StandIn.reports("search_report").get(0).get("keyword").getAsString());
    }
}
