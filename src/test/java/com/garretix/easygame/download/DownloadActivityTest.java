/*
 * Runs the download flow end to end: a game's manager page opens the download list, FileDownloader
 * fetches the APK from StandIn, and the list's progress button, its text rows, the stored records
 * and the file on disk are checked. setUp clears the DownloadManager and DownloadDbHelper
 * singletons by reflection and binds FileDownloader's service inside the test process, so each
 * test gets a downloader tied to its own application; tearDown unbinds it for the same reason.
 * Tests place the served file in ApkFiles.folder() before or after starting a download. await
 * keeps the main looper moving while it polls, because list updates reach the UI through it.
 */
package com.garretix.easygame.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garretix.easygame.ApkFiles;
import com.garretix.easygame.R;
import com.garretix.easygame.Screens;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.activity.GameManagerActivity;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.data.db.DownloadDbHelper;
import com.garretix.easygame.data.download.DownloadManager;
import com.garretix.easygame.download.model.DownloadItem;
import com.garretix.easygame.widget.DownloadProgressButton;
import com.garretix.easygame.widget.TipDialog;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A game's APK downloads into the download list (FileDownloader's service driven in this process). */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private Application app;
    /**
     * Folder whose files StandIn serves under download/app/; a missing file here makes the
     * download fail, as the third test uses.
     */
    private Path files;

    @Before
    public void setUp() throws Exception {
        Screens.start(null, true);
        app = RuntimeEnvironment.getApplication();
        files = ApkFiles.folder();
        ApkFiles.forgetInstallRoots();
        // Nulling the static instance fields makes both rebuild with this test's application and
        // database instead of keeping ones bound to an earlier test.
        for (Class<?> c : new Class<?>[]{DownloadManager.class, DownloadDbHelper.class}) { // singletons of an earlier test's app
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The system binds FileDownloader's download service; here it runs in this process.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The binder comes from a service built here, so FileDownloader's bind request receives
        // this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate()); // one process: the service's messages go straight to the app's side
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService(); // the next test's service is another
        StandIn.stop();
        ApkFiles.clear();
    }

    /** Taps download on the game's manager page, as an owner of the game does, and opens the list it leads to. */
    private RecyclerView download(String gameId) {
        // The URL is set on the cached GameItem before the page is built, and its file name
        // follows the game id, matching the names tests write into files.
        GameCache.getInstance().getGame(gameId).downloadUrl = StandIn.base + "download/app/" + gameId + ".apk";
        GameManagerActivity page = Robolectric.buildActivity(GameManagerActivity.class,
                new Intent(app, GameManagerActivity.class).putExtra("game_id", gameId)).setup().get();
        // The row's click target is its setting_item_container and not the row view itself.
        page.findViewById(R.id.item_game_download).findViewById(R.id.setting_item_container).performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), list.getComponent().getClassName());
        // The list page is built from the exact intent the manager page started, so its extras
        // reach DownloadActivity unchanged.
        return Robolectric.buildActivity(DownloadActivity.class, list).setup().get().findViewById(R.id.rv_list);
    }

    /** StandIn.waitFor with the main clock going too: FileDownloader hands its callbacks over in delayed batches. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each advancing the main looper by 20 ms so delayed callbacks come due
        // and sleeping 20 ms of wall time, about ten seconds in all; the final assertion fails the
        // test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static DownloadProgressButton button(RecyclerView list) {
        Screens.adapter(list);
        // A missing holder for row 0 gives null rather than an exception, so pollers can wait for
        // the first bind.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(R.id.progress_btn);
    }

    private static boolean shows(RecyclerView list, int status) {
        return button(list) != null && button(list).getStatus() == status;
    }

    @Test
    public void apkDownloadShowsProgressAndEndsInItsFile() throws Exception {
        Files.copy(ApkFiles.apk(), files.resolve("g1001.apk"));
        RecyclerView list = download("g1001");
        // The test waits for status 4104 before it inspects the finished download.
        await(() -> shows(list, 4104));
        DownloadItem item = Screens.<DownloadItem>adapter(list).getData().get(0);
        assertEquals("星海远征", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(100f, button(list).getProgress(), 0f);
        assertTrue(button(list).getWidth() > 0); // draws its own label: the layout gives it its size
        // The recorded total and the downloaded bytes both match the served file, so the whole
        // file arrived and not just a prefix.
        assertEquals(Files.size(files.resolve("g1001.apk")), item.getTotalBytes());
        assertArrayEquals(Files.readAllBytes(files.resolve("g1001.apk")), Files.readAllBytes(new File(item.getFilePath()).toPath()));
        RecyclerView reopened = Robolectric.buildActivity(DownloadActivity.class).setup().get().findViewById(R.id.rv_list); // from the database
        await(() -> button(reopened) != null);
        String size = Formatter.formatFileSize(app, item.getTotalBytes());
        // A row rebuilt from stored records shows downloaded and total as the same formatted size.
        assertEquals(size + "/" + size, ((TextView) reopened.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_desc)).getText().toString());

        button(list).performClick(); // 安装: the file is checked, then handed to the installer
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // ACTION_VIEW with the package-archive MIME type is the intent form that Android's package
        // installer handles.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void longPressSelectsARowAndDeleteRemovesItAndItsFile() throws Exception {
        Files.copy(ApkFiles.apk(), files.resolve("g1001.apk"));
        RecyclerView list = download("g1001");
        await(() -> shows(list, 4104));
        // The list's context is the activity that download() built, which gives access to its
        // managerItem field.
        DownloadActivity page = (DownloadActivity) list.getContext();
        File apk = new File(Screens.<DownloadItem>adapter(list).getData().get(0).getFilePath());
        assertTrue(page.managerItem.isVisible()); // the bar's 管理
        assertEquals(View.GONE, page.findViewById(R.id.fl_bottom_container).getVisibility()); // select all / delete: select mode only

        // A long press enters select mode with the row selected, which is what enables the delete
        // button.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(page.findViewById(R.id.tv_delete).isEnabled());
        page.findViewById(R.id.tv_delete).performClick();
        // Runs the main looper so the confirmation dialog fragment is attached before it is looked
        // up by its tag.
        ShadowLooper.idleMainLooper();
        ((TipDialog) page.getSupportFragmentManager().findFragmentByTag("delete")).getDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> Screens.adapter(list).getData().isEmpty());
        assertFalse(page.managerItem.isVisible());
        // Deleting the row also removes the APK from disk, checked through the path read before
        // the delete.
        assertFalse(apk.exists());

        RecyclerView empty = Robolectric.buildActivity(DownloadActivity.class).setup().get().findViewById(R.id.rv_list); // reopened: the empty view's hint
        TextView hint = Screens.adapter(empty).getEmptyView().findViewById(R.id.tv_empty_text);
        await(() -> page.getString(R.string.empty_not_download).equals(hint.getText().toString()));
        // The hint's text size must equal the common_textsize_15 dimension, both in pixels.
        assertEquals(page.getResources().getDimensionPixelOffset(R.dimen.common_textsize_15), hint.getTextSize(), 0f);
    }

    @Test
    public void failedDownloadIsRetriedAndAFileThatIsNoApkRefused() throws Exception {
        RecyclerView list = download("g1002"); // the server has no such file yet
        await(() -> shows(list, 4105));
        Files.write(files.resolve("g1002.apk"), new byte[4096]); // now it has, but no package archive
        // Write permission is granted before the retry, after which the download is expected to
        // reach 4104 and then be refused at install.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button(list).performClick(); // 重试
        await(() -> shows(list, 4104));
        button(list).performClick(); // 安装
        // The row falls back to 4105 after install is tapped and no activity is started, so the
        // file is rejected before reaching the installer.
        await(() -> shows(list, 4105));
        assertNull(shadowOf(app).getNextStartedActivity()); // not handed to the installer
    }
}
