/*
 * Checks TagListActivity for a single tag, and TagGroupListActivity for a group of tags sent as
 * one string joined by ";;". A known tag lists its games, and the action bar shows the tag with
 * its count. An unknown tag leaves the list empty and shows the empty-list warning. The group
 * screen makes one tab per tag and opens on the tab named by the id extra. On both screens,
 * tapping row 1 starts PlayVideoActivity keyed by the tag at position 1.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.GameItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The games of a tag, and a discover tag group's tags as tabs. */
@RunWith(RobolectricTestRunner.class)
public class TagListActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.start(null, true);
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    private static List<String> games(View list) {
        List<String> names = new ArrayList<>();
        for (Object g : Screens.adapter(list).getData()) names.add(((GameItem) g).name);
        return names;
    }

    /**
     * Taps the second row and checks the pager intent: the tag is the key and the position is 1,
     * the index of the tapped row.
     */
    private static void tapOpensPager(Activity screen, View list, String tag) {
        Screens.tap(list, 1, 0);
        Intent pager = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(tag, pager.getStringExtra("key"));
        assertEquals(1, pager.getIntExtra("position", 0));
    }

    @Test
    public void aTagListsItsGamesAndAnUnknownTagNone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("id", "多人");
        TagListActivity tag = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        View list = tag.findViewById(R.id.rv_list);
        StandIn.waitFor(() -> games(list).size() == 2);
        assertEquals(List.of("疾风赛道", "剑影江湖"), games(list));
        // The title is the tag followed by the game count in brackets.
        assertEquals("多人 (2款)", ((TextView) tag.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString());
        tapOpensPager(tag, list, "多人");

        intent.putExtra("id", "无此标签"); // the server knows no such tag
        // The same intent object, now carrying the new id, builds a second screen.
        View none = Robolectric.buildActivity(TagListActivity.class, intent).setup().get().findViewById(R.id.rv_list);
        TextView empty = Screens.adapter(none).getEmptyView().findViewById(R.id.tv_empty_text);
        // The list is empty from the start, so the test waits on the empty view's text, which is
        // set once loading ends.
        StandIn.waitFor(() -> tag.getString(R.string.warnning_empty).equals(empty.getText().toString()));
        assertTrue(games(none).isEmpty());
    }

    @Test
    public void aTagGroupOpensOnThePickedTag() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagGroupListActivity.class)
                .putExtra("tag_group", "策略;;休闲;;冒险;;多人").putExtra("id", "冒险");
        TagGroupListActivity group = Robolectric.buildActivity(TagGroupListActivity.class, intent).setup().get();
        TabLayout tabs = group.findViewById(R.id.tags_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("休闲", tabs.getTabAt(1).getText().toString());
        ViewPager pages = group.findViewById(R.id.tag_view_page);
        // The picked tag is the third of four in the string, so the pager opens on index 2.
        assertEquals(2, pages.getCurrentItem());

        // The current page's fragment already exists, so instantiateItem hands it back, and its
        // view holds that tag's list.
        View list = ((androidx.fragment.app.Fragment) pages.getAdapter().instantiateItem(pages, 2)).getView().findViewById(R.id.rv_list);
        StandIn.waitFor(() -> games(list).equals(List.of("迷雾古堡", "深海回响")));
        tapOpensPager(group, list, "冒险");
        assertTrue(tabs.getTabAt(2).isSelected());
    }
}
