/*
 * Covers booking a coming game from its info page and finding it in the list of booked games,
 * using the local servers that StandIn starts. setUp fills GameCache from the feed so openGame can
 * look games up by id. openGame starts the page from a plain host activity and waits for the
 * page's list to fill. The logged-in test follows the click through the share offer to a share
 * intent, then checks the server's list and the list screen. The logged-out test expects the login
 * dialog and an unchanged button.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.easygame.utils.ShareUtils;
import com.garretix.easygame.widget.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

/** Booking a coming game on its page, and the list of booked games. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {
    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        StandIn.start(null);
        // blockingFirst waits on this thread for the feed response, so the cache is full before
        // any test opens a page.
        GameCache.getInstance().setGames(ApiClient.getInstance().createService(ContentApi.class)
                .getFeeds(new HashMap<>()).blockingFirst().content.game_list);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * JUnit makes a new instance for each test method, so every test gets its own host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private AppointmentGameInfoActivity openGame(String id) throws Exception {
        // open only starts an Intent on the host. The Intent is read back from the shadow and the
        // page is built from it.
        AppointmentGameInfoActivity.open(host, GameCache.getInstance().getGame(id));
        Intent intent = shadowOf(host).getNextStartedActivity();
        AppointmentGameInfoActivity a = Robolectric.buildActivity(AppointmentGameInfoActivity.class, intent).setup().get();
        // Polls until the list holds at least two rows, so the page's loaded content is in place
        // before any button is used.
        StandIn.waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter().getItemCount() > 1);
        return a;
    }

    @Test
    public void bookingIsKeptAndListed() throws Exception {
        // Logged in first, so the click books the game instead of asking for a login.
        StandIn.login("13800000021");
        AppointmentGameInfoActivity a = openGame("g1003");
        View book = a.findViewById(R.id.btn_appointment);
        assertEquals(a.getString(R.string.coreeg_appoint), ((TextView) book).getText().toString());
        book.performClick();
        // The request is asynchronous, so waitFor polls until the button turns selected.
        StandIn.waitFor(() -> book.isSelected());
        assertEquals(a.getString(R.string.coreeg_appointed), ((TextView) book).getText().toString());
        ((TipDialog) a.getSupportFragmentManager().findFragmentByTag("appointment")).getDialog().findViewById(R.id.btn_ok).performClick(); // offers to share it
        // Idling lets the share dialog that OK opens appear before its rows are used.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(2).itemView.performClick(); // Weibo
        // The shared text is the share title filled with the game's name, then a space, then the
        // game's share link from ShareUtils.
        assertEquals(a.getString(R.string.game_appointment_share_title, "疾风赛道") + " " + ShareUtils.getShareUrl("g1003", true),
                shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)); // the booking's own title and link
        // Asks the server directly, for page 1 of up to 20 of this user's booked games, to show
        // the booking was stored and not only displayed.
        List<GameItem> kept = ApiClient.getInstance().createService(ContentApi.class).getUserGameList("appointment", TokenManager.getInstance().getUserId(), 1, 20, 0)
                .blockingFirst().content.game_list;
        assertEquals("g1003", kept.get(0).item_id);

        AppointmentListActivity list = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter();
        // The list screen loads from the server, so this waits until exactly one row has arrived.
        StandIn.waitFor(() -> rows.getData().size() == 1);
        GameItem row = (GameItem) rows.getItem(0);
        assertEquals("疾风赛道", row.name);
        // The row must carry the booked mark as well as the right name.
        assertTrue(row.isAppointed());
    }

    @Test
    public void bookingLoggedOutAsksForLogin() throws Exception {
        AppointmentGameInfoActivity a = openGame("g1003");
        a.findViewById(R.id.btn_appointment).performClick();
        ShadowLooper.idleMainLooper();
        // A fragment tagged "login" means the login dialog opened instead of a booking request
        // being sent.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("login"));
        // The button stays unselected, so no booking was shown as made.
        assertFalse(a.findViewById(R.id.btn_appointment).isSelected());
    }
}
