package com.garretix.easygame;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.sdk.common.ApiRequester;
import com.garretix.xphonesdk.c.CloudLogger;
import com.garretix.xphonesdk.net.Requester;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

/**
 * Test plumbing for the browsing screens, not a test: a fresh app against the REST stand-in, and
 * the parts a device plays for the trailer player (a video surface, a media engine that renders
 * any trailer).
 */
public final class Screens {

    /**
     * Clean app state and the REST stand-in started, every server setting pointing at it;
     * games=true also loads the feed into GameCache as the app's start does.
     */
    public static void start(String dataFile, boolean games) throws Exception {
        StandIn.resetApp();
        DiscoverCache.getInstance().clear();
        forgetPlayer();
        StandIn.start(dataFile);
        // the SDKs the launcher starts talk to the stand-in too (it knows no SDK register: that fails)
        Requester.setBaseUrl(StandIn.base);
        CloudLogger.logHost = StandIn.base.substring(0, StandIn.base.length() - 1);
        ApiRequester.setRegisterServer(CloudLogger.logHost);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(60_000, 0);
            video.scheduleEventAtOffset(1, (mp, player) -> player.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
            return video;
        });
        if (games) {
            GameCache.getInstance().setGames(ApiClient.getInstance().createService(ContentApi.class)
                    .getFeeds(new HashMap<>()).blockingFirst().content.game_list);
        }
    }

    /** Stops the stand-in and forgets the trailer player's state, for the tests after. */
    public static void stop() {
        StandIn.stop();
        forgetPlayer();
    }

    /** The trailer player's state is process-wide: a player of an earlier screen stays "current". */
    private static void forgetPlayer() {
        JZVideoPlayerManager.setFirstFloor(null);
        JZVideoPlayerManager.setSecondFloor(null);
        JZMediaManager.savedSurfaceTexture = null;
    }

    /**
     * The device hands the trailer player its surface, which makes the player prepare its video;
     * returns the player once the video renders.
     */
    public static JZVideoPlayer play() throws InterruptedException {
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
            if (player != null && player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) return player;
        }
        throw new AssertionError("no trailer plays");
    }

    /** The quick adapter of a list, laid out so its rows exist. */
    @SuppressWarnings("unchecked")
    public static <T> BaseQuickAdapter<T, ?> adapter(View list) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return (BaseQuickAdapter<T, ?>) rv.getAdapter();
    }

    /** The view of a list's data item at position, scrolled into sight. */
    public static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        int row = position + adapter(list).getHeaderLayoutCount();
        rv.scrollToPosition(row);
        adapter(list); // laid out again at the row
        return rv.findViewHolderForLayoutPosition(row).itemView;
    }

    /** Taps the row of a list's data item at position, or the row's child view with the id viewId (0: the row). */
    public static void tap(View list, int position, int viewId) {
        View row = row(list, position);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }
}
