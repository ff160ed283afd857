/*
 * Reads, removes and validates download records on a background thread and reports each result to
 * a view. loadDownloadList and deleteItems report to the view passed in. validateItem reports to
 * the attached view and skips the report when none is attached. Each subscription is added to the
 * presenter's disposables, and errors are only printed.
 */
package com.garretix.easygame.presenter;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.data.db.DownloadDbHelper;
import com.garretix.easygame.data.download.DownloadManager;
import com.garretix.easygame.download.model.DownloadItem;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.FileUtils;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Loads, deletes and checks the downloads kept in DownloadDbHelper; the work runs off the main
 * thread and the answer comes back on it.
 */
public class DownloadPresenter extends BasePresenter<DownloadContract.DownloadView> {

    public void loadDownloadList(DownloadContract.DownloadView view) {
        addDisposable(Observable.fromCallable(() -> DownloadDbHelper.getInstance(AppContext.getContext()).findAll())
                .compose(SchedulerTransformer.<List<DownloadItem>>schedulerTransformer())
                .subscribe(list -> {
                    // An empty list triggers showEmptyView, and showDownloadList is still called
                    // with that empty list.
                    if (list.isEmpty()) {
                        view.showEmptyView();
                    }
                    view.showDownloadList(list);
                }, Throwable::printStackTrace));
    }

    /** Stops and forgets the downloads; deleteFiles also removes the downloaded files. */
    public void deleteItems(DownloadContract.DownloadView view, List<DownloadItem> items, boolean deleteFiles) {
        // A copy, so changes to the caller's list after this call cannot alter what the background
        // loop walks.
        List<DownloadItem> removed = new ArrayList<>(items);
        addDisposable(Observable.fromCallable(() -> {
            for (DownloadItem item : removed) {
                // For each item: pause the task, clear the downloader's record of it, then drop
                // its database row. An exception on any item ends the loop, and onItemsRemoved is
                // then not called.
                DownloadManager.getInstance().pause(item.getTaskId());
                FileDownloader.getImpl().clear(item.getTaskId(), item.getFilePath());
                DownloadDbHelper.getInstance(AppContext.getContext()).delete(item.getTaskId());
                if (deleteFiles) {
                    FileUtils.deleteFile(item.getFilePath());
                }
            }
            return removed;
        }).compose(SchedulerTransformer.<List<DownloadItem>>schedulerTransformer())
                .subscribe(view::onItemsRemoved, Throwable::printStackTrace));
    }

    /** Checks that the item's file is a whole apk before it is installed. */
    public Disposable validateItem(DownloadItem item, int position) {
        Disposable disposable = Observable.fromCallable(() -> {
            File file = new File(item.getFilePath());
            // Valid means three things: the path is a plain file; its length matches a known
            // total, so a total of 1000 with 900 bytes on disk fails, while a total of 0 or less
            // skips this check; and the package manager can read the file as an archive.
            return file.isFile() && (item.getTotalBytes() <= 0 || file.length() == item.getTotalBytes())
                    && AppContext.getContext().getPackageManager().getPackageArchiveInfo(file.getPath(), 0) != null;
        }).compose(SchedulerTransformer.<Boolean>schedulerTransformer())
                .subscribe(valid -> {
                    if (view != null) {
                        view.onValidResult(item, position, valid);
                    }
                }, Throwable::printStackTrace);
        // Kept with the others and also returned, so the caller can cancel this one check.
        addDisposable(disposable);
        return disposable;
    }
}
