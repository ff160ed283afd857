/*
 * Opens PlayVideoActivity for g1001 alone, taps the trailer's comment button and checks the
 * DetailTabDialogFragment it shows along with its CommentFragment. openSheet sets pager, sheet and
 * comments for the test body and returns only once comments are on screen. shown reads what the
 * list displays, while atServer asks the comment API directly, so a test can compare the screen
 * with the server. The second test walks a comment through the play-time gate, the login prompt,
 * the length check, a successful post and a refused second post.
 */
package com.garretix.easygame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.PlayVideoActivity;
import com.garretix.easygame.activity.TagListActivity;
import com.garretix.easygame.bean.CommentItem;
import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.easygame.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A game's detail sheet with its comments, opened from its trailer's comment button. */
@RunWith(RobolectricTestRunner.class)
public class DetailTabDialogFragmentTest {
    private PlayVideoActivity pager;
    private DetailTabDialogFragment sheet;
    private CommentFragment comments;

    @Before
    public void setUp() throws Exception {
        Screens.start(null, true);
        PreferenceUtils.putBoolean("disable_comment", false); // as the server's configure says
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /** The trailer of g1001 alone, as from search, and its comment button tapped. */
    private void openSheet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("key", "g1001").putExtra("position", -1);
        pager = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        View trailer = Screens.row(pager.findViewById(R.id.rv_list), 0);
        trailer.findViewById(R.id.comment_item).performClick();
        // Runs the main looper so the sheet fragment added by the click is committed before the
        // lookup by tag.
        ShadowLooper.idleMainLooper();
        sheet = (DetailTabDialogFragment) pager.getSupportFragmentManager().findFragmentByTag("detail");
        // Picks the CommentFragment by type among the sheet's child fragments; if several matched,
        // the last would be kept.
        for (Object f : sheet.getChildFragmentManager().getFragments()) if (f instanceof CommentFragment) comments = (CommentFragment) f;
        // Waiting for a non-empty list means openSheet returns only once the first comments are
        // displayed.
        StandIn.waitFor(() -> !shown().isEmpty());
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (CommentItem c : comments.commentAdapter.getData()) texts.add(c.comment);
        return texts;
    }

    private List<String> atServer() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", "g1001");
        params.put("timesup", System.nanoTime()); // past the app's response cache
        List<String> texts = new ArrayList<>();
        // blockingFirst waits for the response, so the list is complete on return, in the order
        // the server sends.
        for (CommentItem c : ApiClient.getInstance().createService(ContentApi.class).getCommentList(params).blockingFirst().content.comment_list) texts.add(c.comment);
        return texts;
    }

    private void post(String text) {
        ((EditText) comments.getView().findViewById(R.id.et_comment)).setText(text);
        // Sets the text and taps submit without running the looper, leaving it to the caller to
        // decide when results are processed.
        comments.getView().findViewById(R.id.btn_submit_comment).performClick();
    }

    @Test
    public void showsTheGamesCommentsAndItsTagsOpenTheirLists() throws Exception {
        openSheet();
        assertEquals(1, sheet.mViewPager.getCurrentItem());
        assertEquals("星海远征", sheet.tvName.getText().toString());
        assertEquals(List.of("新手引导有点长，后面很好玩。", "画面很壮观，舰队战斗很有策略感。"), shown()); // newest first
        EditText input = comments.getView().findViewById(R.id.et_comment);
        assertFalse(input.isEnabled()); // not played yet
        assertEquals(pager.getString(R.string.hint_comment_play_first), input.getHint().toString());

        Screens.tap(sheet.rvTags, 1, 0); // after the like count: the game's first tag
        Intent tag = shadowOf(pager).getNextStartedActivity();
        assertEquals(TagListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("策略", tag.getStringExtra("id"));
    }

    @Test
    public void aCommentNeedsPlayLoginAndFiveCharactersThenShowsAndIsKept() throws Exception {
        HistoryPlay play = new HistoryPlay();
        play.gameId = "g1001";
        // 150 000 ms is past the 120 000 ms at which hasLongDuration turns true, so the input is
        // enabled.
        play.duration = 150_000; // two and a half minutes played
        new PlayHistoryDao(RuntimeEnvironment.getApplication()).save(play);
        openSheet();
        assertTrue(comments.getView().findViewById(R.id.et_comment).isEnabled());

        post("舰队很好看呀"); // not logged in
        ShadowLooper.idleMainLooper();
        // The login dialog, tagged "login", is shown instead of the comment being posted.
        assertNotNull(pager.getSupportFragmentManager().findFragmentByTag("login"));

        StandIn.login("13800000051");
        // The empty text and the four-character one are both refused with the same toast.
        for (String tooShort : new String[]{"", "好玩好玩"}) {
            post(tooShort);
            assertEquals(pager.getString(R.string.toast_less_comment), ShadowToast.getTextOfLatestToast());
        }
        // Still the two seeded comments, so neither short text reached the server.
        assertEquals(2, atServer().size());

        post("舰队很好看呀");
        // The new comment is expected at the top of the displayed list.
        StandIn.waitFor(() -> shown().get(0).equals("舰队很好看呀"));
        assertEquals(pager.getString(R.string.toast_comment_publish_success), ShadowToast.getTextOfLatestToast());
        assertEquals("舰队很好看呀", atServer().get(0));

        post("再来一条评论"); // the server takes one comment a while
        StandIn.waitFor(() -> pager.getString(R.string.toast_comment_frequently).equals(ShadowToast.getTextOfLatestToast()));
        // Three at the server, the two seeded and the first post, so the second post was refused.
        assertEquals(3, atServer().size());
    }
}
