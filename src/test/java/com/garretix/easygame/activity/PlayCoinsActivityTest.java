/*
 * Exercises the play-coin center. Each test seeds the wallet with a balance, in hundredths, and a
 * status, then logs a user in. open sets PlayCoinsActivity.needsRefresh, launches the center from
 * a plain host and waits for two things: the four tasks are listed, and the flag is back to false,
 * which marks the wallet as shown. The tests then claim a task award, go through the WeChat
 * binding and amount checks of a withdrawal, check how wallet status gates the lottery and the
 * withdrawal, open the lottery WebView and read the coin records page.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.bean.postbean.Task;
import com.garretix.easygame.bean.wallet.TransactionItem;
import com.garretix.easygame.bean.wallet.WeeklyTask;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.AccountApi;
import com.garretix.easygame.share.SharePlatform;
import com.garretix.easygame.widget.PickBalanceDialog;
import com.robinhood.ticker.TickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

/** The play-coin center, cash withdrawal, the lottery page and the wallet records. */
@RunWith(RobolectricTestRunner.class)
public class PlayCoinsActivityTest {
    /**
     * A fresh bare activity for each test instance; its shadow records the intent that
     * PlayCoinsActivity.start2 sends.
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

    /** The stand-in with this wallet (balance in hundredths), a user logged in, the coin center open. */
    private PlayCoinsActivity open(int balance, int status) throws Exception {
        StandIn.start(StandIn.data(d -> {
            d.getAsJsonObject("wallet").getAsJsonObject("wallet").addProperty("balance", balance);
            d.getAsJsonObject("wallet").getAsJsonObject("wallet").addProperty("status", status);
        }));
        StandIn.login("13800000051");
        // The flag is static, so it carries over between tests and between two open calls in one
        // test; setting it true here makes its return to false a sign that this screen has loaded.
        PlayCoinsActivity.needsRefresh = true;
        PlayCoinsActivity.start2(host, null);
        PlayCoinsActivity a = Robolectric.buildActivity(PlayCoinsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> tasks(a).getData().size() == 4 && !PlayCoinsActivity.needsRefresh); // wallet shown
        // The data sets only balance and status, and each open starts with a coin ticker of 0.
        assertEquals("0", coins(a));
        return a;
    }

    private static BaseQuickAdapter<?, ?> tasks(Activity a) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter();
    }

    private static String coins(Activity a) {
        return ((TickerView) a.findViewById(R.id.ticker_coins_total)).getText();
    }

    private static String cash(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_balance_total)).getText().toString();
    }

    /** Balance and tasks from the server; a finished task's award raises the balance once. */
    @Test
    public void awardOfAFinishedTaskRaisesTheBalance() throws Exception {
        PlayCoinsActivity a = open(0, 0);
        BaseQuickAdapter<?, ?> tasks = tasks(a);
        WeeklyTask login = (WeeklyTask) tasks.getItem(0);
        assertEquals("每日登录", login.getName());
        assertTrue(login.isFinish());
        // The child-click handler is called directly, with a null view, for position 0: the
        // daily-login task, which is already finished, so the click claims its award.
        tasks.getOnItemChildClickListener().onItemChildClick(tasks, null, 0);
        // The award takes the ticker from 0 to 10 and marks the task checked; the wait needs both.
        StandIn.waitFor(() -> coins(a).equals("10") && login.isCheck());

        WeeklyTask play = (WeeklyTask) tasks.getItem(1); // not done yet: off to the games
        tasks.getOnItemChildClickListener().onItemChildClick(tasks, null, 1);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Clicking an unfinished task only navigates away, and the task stays unfinished.
        assertFalse(play.isFinish());
    }

    /** Whether a toast showed the text (the utilcode toasts keep it in their own view). */
    private static boolean toasted(String text) {
        // Idles first so posted toasts are shown before the list is read.
        ShadowLooper.idleMainLooper();
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts without a custom view can't hold the text there, so they are skipped.
            TextView message = t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
            if (message != null && text.equals(message.getText().toString())) return true;
        }
        return false;
    }

    private static Task task(String id) {
        Task t = new Task();
        // The request body carries only the task id.
        t.task = id;
        return t;
    }

    /** WeChat must be bound first, amounts outside the limits are refused, a valid one is paid out. */
    @Test
    public void withdrawalNeedsWeChatAndKeepsToTheLimits() throws Exception {
        PlayCoinsActivity a = open(150, 0);
        // A balance of 150 hundredths shows as 1.50.
        assertTrue(cash(a).contains("1.50"));
        a.findViewById(R.id.tv_pick_cash).performClick();
        ShadowLooper.idleMainLooper();
        // With no WeChat bound, the cash button opens the bind fragment and not the amount dialog.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("bind"));

        a.onAuthCodeReceived(SharePlatform.WEIXIN, Collections.singletonMap("code", "wx-code")); // WeChat's answer
        // Once the server confirms the binding, the amount dialog opens without another tap.
        StandIn.waitFor(() -> TokenManager.getInstance().isWeChatBound() && ShadowDialog.getLatestDialog() instanceof PickBalanceDialog);
        Dialog pick = ShadowDialog.getLatestDialog();
        EditText amount = pick.findViewById(R.id.et_content);
        amount.setText("3"); // the most is 2.00
        pick.findViewById(R.id.btn_ok).performClick();
        // The expected text is formatted with 1.0 and 2, exactly as the assertion builds it; the
        // entry of 3 is refused, so the balance stays 1.50.
        assertTrue(toasted(String.format(a.getString(R.string.toast_pick_balance_less), 1.0, 2)));
        assertTrue(cash(a).contains("1.50"));

        amount.setText("1.5");
        pick.findViewById(R.id.btn_ok).performClick();
        // Withdrawing 1.5 from 1.50 leaves 0.00.
        StandIn.waitFor(() -> cash(a).contains("0.00"));
    }

    /** Wallet status 1 keeps the lottery shut, status 2 the withdrawal; else the lottery opens with the coins. */
    @Test
    public void walletStatusGatesAndTheLotteryPage() throws Exception {
        // With status 1, the lottery button shows a toast and starts nothing.
        PlayCoinsActivity a = open(150, 1);
        a.findViewById(R.id.btn_change).performClick();
        assertTrue(toasted(a.getString(R.string.toast_coin_status_error)));
        assertNull(shadowOf(a).getNextStartedActivity());

        a = open(150, 2);
        a.findViewById(R.id.tv_pick_cash).performClick();
        assertTrue(toasted(a.getString(R.string.toast_balance_status_error)));
        a.findViewById(R.id.btn_change).performClick();
        Intent lottery = shadowOf(a).getNextStartedActivity();
        // A coin count of 0 is passed on as the coin extra; a -1 here would mean the extra is
        // missing.
        assertEquals(0, lottery.getIntExtra("coin", -1));
        LotteryActivity page = Robolectric.buildActivity(LotteryActivity.class, lottery).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://games.example/invitation/index.html", shadow.getLastLoadedUrl());
        assertNotNull(shadow.getJavascriptInterface("lottery"));
        // The shadow WebView loads nothing, so onPageFinished is called by hand; only then does
        // the page pass the access token in through a javascript: URL.
        shadow.getWebViewClient().onPageFinished(web, "https://games.example/invitation/index.html");
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:init_token('" + TokenManager.getInstance().getAccessToken() + "'"));
    }

    /** The wallet's coin records as the server keeps them. */
    @Test
    public void walletListsTheCoinRecords() throws Exception {
        PlayCoinsActivity a = open(0, 0);
        // Claims the daily-login award through AccountApi, so the server holds one record before
        // the page opens.
        ApiClient.getInstance().createService(AccountApi.class).receiveTaskAward(task("daily_login")).blockingFirst();
        a.findViewById(R.id.tv_transaction_detail).performClick();
        WalletTransactionActivity w = Robolectric.buildActivity(WalletTransactionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ViewPager pager = w.findViewById(R.id.tag_view_page);
        assertEquals("玩币明细", pager.getAdapter().getPageTitle(0));
        // Idling lets the first page's fragment create its view before the lookup.
        ShadowLooper.idleMainLooper();
        RecyclerView list = w.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The claim produced one record, worth 10 coins.
        StandIn.waitFor(() -> rows.getData().size() == 1);
        TransactionItem row = (TransactionItem) rows.getItem(0);
        assertEquals("每日登录", row.getTitle());
        assertEquals(10, row.getCnt());
    }
}
