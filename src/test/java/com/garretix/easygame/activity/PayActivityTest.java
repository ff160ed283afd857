/*
 * Tests the coin payment, cash recharge and order-history screens, where every order stays unpaid.
 * start seeds the wallet's coin count, logs a user in and fills GameCache with the feed's game
 * list through a blocking call, so screens that look up g1001 find it. Each screen is launched
 * through its own Launcher or companion start method on a plain host activity. The intent the host
 * recorded is then used to build the real activity. The tests act through views, dialog fragments
 * and adapter listeners, and assert toasts, results and started activities.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.ContentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Paying for game time with coins, recharging coins, the order history. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh bare activity whose
     * shadow records the intents that the screens' start methods send.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private void start(int coins) throws Exception {
        // The coin count is written into StandIn's data before it starts, so the wallet answer
        // carries it.
        StandIn.start(StandIn.data(d -> d.getAsJsonObject("wallet").getAsJsonObject("wallet").addProperty("coin", coins)));
        StandIn.login("13800000061");
        // blockingFirst waits on this thread for the feed answer, so GameCache is filled before
        // any screen opens.
        GameCache.getInstance().setGames(ApiClient.getInstance().createService(ContentApi.class)
                .getFeeds(new HashMap<>()).blockingFirst().content.game_list);
    }

    private static BaseQuickAdapter<?, ?> rows(Activity a, int list) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(list)).getAdapter();
    }

    private PayActivity pay(int coins) throws Exception {
        start(coins);
        // The start call only records an intent on the host; building the activity from that
        // intent gives it the same extras.
        PayActivity.Launcher.start(host, "g1001", null, 0);
        PayActivity a = Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits for the three time-option rows to load before anything is clicked.
        StandIn.waitFor(() -> rows(a, R.id.rv_list).getData().size() == 3);
        return a;
    }

    private static String unpaid(Activity a) {
        return a.getString(R.string.payment_not_complete);
    }

    /** With too few coins the pay button leads to recharge, for the price of the chosen time. */
    @Test
    public void tooFewCoinsLeadToRecharge() throws Exception {
        PayActivity a = pay(0);
        TextView button = a.findViewById(R.id.btn_pay);
        assertEquals("玩币不足，立即充值", button.getText().toString());
        button.performClick();
        ShadowActivity.IntentForResult recharge = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CashPayActivity.class.getName(), recharge.intent.getComponent().getClassName());
        assertEquals(14441, recharge.requestCode);
        assertEquals(300, recharge.intent.getIntExtra("need_pay_coin_count", 0)); // the default 7 days
    }

    /** Rule: paying in coins is decided by the server's order, which stays unpaid: no purchase passes. */
    @Test
    public void coinPaymentNeedsThePaidOrder() throws Exception {
        PayActivity a = pay(500);
        a.findViewById(R.id.btn_pay).performClick();
        // Idling commits the coin_pay dialog fragment, which must happen before the lookup by tag
        // can find it.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("coin_pay")).getDialog().findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(() -> ShadowToast.showedToast(unpaid(a)));
        assertFalse(a.isFinishing());
        // After the refused payment, no further screen is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A recharge by WeChat (not installed) or by QR code stays unpaid; the caller gets no coins. */
    @Test
    public void rechargeStaysUnpaid() throws Exception {
        start(0);
        CashPayActivity.Companion.start(host, 0, -1, 1, "coins");
        // The activity is built from the for-result intent the host recorded, so it carries the
        // extras passed to start.
        CashPayActivity a = Robolectric.buildActivity(CashPayActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        StandIn.waitFor(() -> rows(a, R.id.rv_list).getData().size() == 3);
        a.findViewById(R.id.btn_pay).performClick();
        Dialog ways = ShadowDialog.getLatestDialog();
        BaseQuickAdapter<?, ?> payWays = (BaseQuickAdapter<?, ?>) ((RecyclerView) ways.findViewById(R.id.rv_list_way)).getAdapter();
        // The item listener is called directly, with a null view, so it must work from the
        // position alone.
        payWays.getOnItemClickListener().onItemClick(payWays, null, 0); // WeChat
        StandIn.waitFor(() -> ShadowToast.showedToast(unpaid(a)));
        // Clears the recorded toasts, so the later wait can't pass on the WeChat path's toast.
        ShadowToast.reset();

        a.findViewById(R.id.btn_pay).performClick();
        payWays.getOnItemClickListener().onItemClick(payWays, null, 1); // Alipay: the order's QR code
        // The Alipay choice opens a code dialog, so the wait checks for that dialog class.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CashPayActivity.CodePaymentDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick(); // closed: the order is checked
        StandIn.waitFor(() -> ShadowToast.showedToast(unpaid(a)));
        a.finish();
        // The caller reads result code 1 with a total_coin_count of 0; the default of -1 would
        // show if the extra were missing.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("total_coin_count", -1));

        // The remaining arguments are passed as they stand.
        CashPayResultActivity.Companion.start(host, 6.999f, 60, 60); // only a paid recharge leads here
        Activity result = Robolectric.buildActivity(CashPayResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // 6.999 shows as 6.99, so the price is cut to two decimals, not rounded (rounding would
        // give 7.00).
        assertEquals("￥ 6.99", ((TextView) result.findViewById(R.id.tv_price)).getText().toString());
    }

    /** The order history lists the paid game orders the server holds: none while billing answers unpaid. */
    @Test
    public void ordersListWhatTheServerHolds() throws Exception {
        start(0);
        OrderActivity.Companion.start(host, null);
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // While the request is out, the empty view may show other text, so the test waits until it
        // shows the no-transaction string.
        TextView empty = rows(a, R.id.recyclerView_order).getEmptyView().findViewById(R.id.tv_empty_text);
        StandIn.waitFor(() -> a.getString(R.string.empty_not_transaction).equals(empty.getText().toString()));
        assertTrue(rows(a, R.id.recyclerView_order).getData().isEmpty());
    }
}
