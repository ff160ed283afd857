/*
 * Singleton that turns a DownloadItem into a FileDownloader task, keeps the tasks it started by
 * id, and relays each listener callback as a DownloadProgressEvent. Most callbacks also write to
 * the download database. start saves the item's row before the task starts, so the row exists when
 * the callbacks update it. The shared listener reads the item back from the task tag and refreshes
 * its byte counts and percent through ProgressUtils. pauseByGame uses the tasks map to reach the
 * other tasks of one game.
 */
package com.garretix.easygame.data.download;

import android.content.Context;
import android.text.TextUtils;

import com.garretix.easygame.bean.bus.DownloadProgressEvent;
import com.garretix.easygame.data.db.DownloadDbHelper;
import com.garretix.easygame.download.ProgressUtils;
import com.garretix.easygame.download.model.DownloadItem;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.utils.EventBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the apk downloads through FileDownloader. Each task carries its DownloadItem as tag; every
 * change is posted on EventBus as a DownloadProgressEvent (4097 waiting, 4098 connecting, 4099
 * downloading, 4100 paused, 4104 done, 4105 failed) and kept in DownloadDbHelper.
 */
public class DownloadManager {
    /**
     * Created lazily by the first getInstance call; the Context of that first call is the one
     * kept, and later calls ignore theirs.
     */
    private static DownloadManager instance;
    private final Context context;
    /**
     * Every task started through start, keyed by its FileDownloader id; pauseByGame scans it to
     * find the tasks of one game.
     */
    private final Map<Integer, BaseDownloadTask> tasks = new HashMap<>();
    private BaseDownloadTask currentTask;

    private DownloadManager(Context context) {
        // The application context is kept, so an Activity passed in is not held by the singleton.
        this.context = context.getApplicationContext();
        // Runs once, since the constructor only runs from the first getInstance.
        FileDownloader.setup(this.context);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Falls back to AppContext, so it works without a caller's Context.
     */
    public static DownloadManager getInstance() {
        return getInstance(AppContext.getContext());
    }

    /** The task started last, or null. */
    public BaseDownloadTask getCurrentTask() {
        return currentTask;
    }

    /** Downloads not finished yet. */
    public long getTaskCount() {
        // Counted from the database, not from the tasks map, so it includes rows saved in earlier
        // runs.
        return DownloadDbHelper.getInstance(context).countUnfinished();
    }

    /**
     * Starts (or resumes) the item's download; override downloads it again from the start. False
     * when the item has no url or path.
     */
    public boolean start(DownloadItem item, boolean override) {
        // TextUtils.isEmpty is true for both null and "", so either one rejects the item before a
        // task is built.
        if (TextUtils.isEmpty(item.getUrl()) || TextUtils.isEmpty(item.getFilePath())) {
            return false;
        }
        BaseDownloadTask task = FileDownloader.getImpl().create(item.getUrl())
                .setPath(item.getFilePath())
                .setTag(item)
                .setForceReDownload(override)
                .setListener(listener);
        // The item is tagged with the task id; DownloadItem equality and hashCode use this id.
        item.setTaskId(task.getId());
        // The row is keyed by the id FileDownloadUtils derives from url and path.
        DownloadDbHelper.getInstance(context).save(FileDownloadUtils.generateId(item.getUrl(), item.getFilePath()), item);
        tasks.put(task.getId(), task);
        currentTask = task;
        // The listener, tag and map entry are all set before start, so the first callback can
        // already read the item from the tag.
        task.start();
        return true;
    }

    public void pause(int taskId) {
        FileDownloader.getImpl().pause(taskId);
    }

    /** Pauses the task and every other task of the same game. */
    public void pauseByGame(int taskId, String gameId) {
        pause(taskId);
        for (BaseDownloadTask task : tasks.values()) {
            DownloadItem item = (DownloadItem) task.getTag();
            // TextUtils.equals treats two nulls as equal, so a null gameId also pauses every item
            // whose gameId is null.
            if (task.getId() != taskId && item != null && TextUtils.equals(gameId, item.getGameId())) {
                pause(task.getId());
            }
        }
    }

    private void post(BaseDownloadTask task, int status) {
        EventBus.getInstance().post(new DownloadProgressEvent(task, status));
    }

    /**
     * Example: 512 of 2048 bytes gives a progress of 25.0; a total of 0 gives 0.
     */
    private void keepProgress(BaseDownloadTask task, long soFar, long total, int status) {
        DownloadItem item = (DownloadItem) task.getTag();
        item.setSoFarBytes(soFar);
        item.setTotalBytes(total);
        item.setProgress(ProgressUtils.getProgress(soFar, total));
        // Frequent 4099 ticks only update the item and post an event, so the stored row keeps the
        // values from the last connected, paused or completed call.
        if (status != 4099) {
            DownloadDbHelper.getInstance(context).updateProgress(task.getId(), soFar, item.getProgress(), status);
        }
        post(task, status);
    }

    private final FileDownloadListener listener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // No byte counts are given here, so only the status is posted.
            post(task, 4097);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            keepProgress(task, soFarBytes, totalBytes, 4098);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            keepProgress(task, soFarBytes, totalBytes, 4099);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // completed has no byte parameters, so the total is read from the task. Passing it as
            // both soFar and total gives 100 percent.
            long total = task.getLargeFileTotalBytes();
            keepProgress(task, total, total, 4104);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Stored with 4100, so the row keeps how far the download got while paused.
            keepProgress(task, soFarBytes, totalBytes, 4100);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            e.printStackTrace();
            // Only the event is posted; the database row is not written here.
            post(task, 4105);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // the same task is already running; its own callbacks report it
        }
    };
}
