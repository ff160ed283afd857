package com.garretix.easygame.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.MainActivity;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.ShareItem;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.common.MyVideoPlayer;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.share.callback.ShareCallback;
import com.garretix.easygame.share.media.WebPageMedia;
import com.garretix.easygame.share.sina.WBShareCallbackActivity;
import com.garretix.easygame.share.wechat.WXCallbackActivity;
import com.garretix.easygame.util.AppContext;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sharing a game from the feed, platforms that are missing, and the platforms' callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** What a share reported, e.g. "failure WEIXIN WeChat is not installed". */
    private final List<String> heard = new ArrayList<>();
    /**
     * Records a success as "success" plus the platform, and a failure as "failure", the platform
     * and the message, using the platform's string form.
     */
    private final ShareCallback recorder = new ShareCallback() {
        @Override
        public void onSuccess(SharePlatform platform) {
            heard.add("success " + platform);
        }

        @Override
        public void onFailure(SharePlatform platform, String msg) {
            heard.add("failure " + platform + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        DiscoverCache.getInstance().clear();
        StandIn.start(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
        ShareManager.destroy();
    }

    /**
     * Idles before the lookup so the grid's list has laid out its items, since
     * findViewHolderForAdapterPosition returns null for items not laid out; idles again so work
     * posted by the click runs.
     */
    private static void tapTile(int position) {
        Dialog grid = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) grid.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void feedShareOffersThePlatformsAndCopiesTheGamesLink() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the hot tab; the test then waits until the list's first child has a video
        // player.
        home.findViewById(R.id.top_tab_hot).performClick();
        RecyclerView hot = ((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.rv_list);
        StandIn.waitFor(() -> hot.getChildCount() > 0 && hot.getChildAt(0).findViewById(R.id.video_player) != null);
        MyVideoPlayer player = hot.getChildAt(0).findViewById(R.id.video_player);
        // The game of the first trailer supplies the ids expected in the copied link.
        GameItem game = player.getGameItem();

        player.findViewById(R.id.share_item).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        List<String> offered = new ArrayList<>();
        // Collects each tile's title in adapter order.
        for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) grid.findViewById(R.id.rv_list)).getAdapter()).getData()) {
            offered.add(((ShareItem) item).title);
        }
        // The tiles match the share_titles array one for one, in order.
        assertEquals(Arrays.asList(home.getResources().getStringArray(R.array.share_titles)), offered);

        tapTile(4); // copy link
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link carries the game id, orientation, package, device id, an empty userid and, as
        // chanel, the title of tile 4.
        assertEquals("https://share.example/share_game/share.html?gameid=" + game.item_id + "&orientation=1" // no cover loads here: orientation 0, sent inverted
                        + "&package=" + game.package_name + "&device_id=" + TokenManager.getInstance().getDeviceId() + "&userid=&chanel=" + offered.get(4),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying shows a toast and closes the grid.
        assertTrue(ShadowToast.showedToast(home.getString(R.string.toast_copy_link)));
        assertFalse(grid.isShowing());

        player.findViewById(R.id.share_item).performClick();
        tapTile(0); // WeChat is not installed: nothing opens, the sheet closes
        // The latest dialog is the second grid, which is now closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void platformsThatAreNotInstalledSaySo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the three platforms' keys before sharing, using the values passed here.
        ShareConfig.setWeixinAppId("YOUR_WEIXIN_APP_ID");
        ShareConfig.setSinaAppKey("YOUR_SINA_APP_KEY");
        ShareConfig.setQqAppId("YOUR_QQ_APP_ID");
        WebPageMedia page = new WebPageMedia();
        page.setTitle("t");
        page.setTargetUrl("https://share.example/share_game/share.html?gameid=g1001");
        // With checkActivities(true), Robolectric fails startActivity for intents that no activity
        // resolves, so opening Weibo fails as it would on a device without it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true); // no Weibo app either

        ShareManager manager = ShareManager.getInstance(activity);
        manager.share(activity, SharePlatform.WEIXIN, page, recorder); // the real WeChat SDK
        manager.share(activity, SharePlatform.QQ, page, recorder); // the QQ SDK stand-in
        manager.share(activity, SharePlatform.SINA_WB, page, recorder);
        // Each share reports exactly one failure, in call order.
        assertEquals(3, heard.size());
        assertEquals("failure WEIXIN WeChat is not installed", heard.get(0));
        // The QQ message is checked only by its prefix and a substring, and is printed if the
        // check fails.
        assertTrue(heard.get(1), heard.get(1).startsWith("failure QQ ") && heard.get(1).contains("QQ is not installed"));
        assertEquals("failure SINA_WB Weibo is not installed", heard.get(2));
    }

    @Test
    public void callbackActivitiesHandleTheirIntents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareConfig.setSinaAppKey("YOUR_SINA_APP_KEY");
        ShareConfig.setWeixinAppId("YOUR_WEIXIN_APP_ID");
        WebPageMedia page = new WebPageMedia();
        page.setTargetUrl("https://share.example/share_game/share.html?gameid=g1001");
        // Activities are not checked in this test, so sharing to Weibo starts an intent aimed at
        // the Weibo package.
        ShareManager.getInstance(activity).share(activity, SharePlatform.SINA_WB, page, recorder);
        assertEquals("com.sina.weibo", shadowOf(activity).getNextStartedActivity().getPackage());

        // Creating the Weibo callback with an intent that has no extras reports success for the
        // pending share and finishes the activity.
        WBShareCallbackActivity weibo = Robolectric.buildActivity(WBShareCallbackActivity.class,
                new Intent(AppContext.getContext(), WBShareCallbackActivity.class)).setup().get();
        assertEquals(Arrays.asList("success SINA_WB"), heard);
        assertTrue(weibo.isFinishing());

        Intent answer = new Intent(AppContext.getContext(), WXCallbackActivity.class);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        answer.putExtras(extras);
        Robolectric.buildActivity(WXCallbackActivity.class, answer).setup(); // an answer not signed by WeChat is ignored
        // An intent with no extras is not reported either, so heard still holds only the Weibo
        // success.
        Robolectric.buildActivity(WXCallbackActivity.class, new Intent(AppContext.getContext(), WXCallbackActivity.class)).setup();
        assertEquals(1, heard.size());
    }
}
