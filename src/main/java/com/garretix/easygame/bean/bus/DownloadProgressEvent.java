/*
 * Event carrying a download's status and its DownloadItem. It is built either from a
 * FileDownloader task, which also saves the status to the download database, or from an existing
 * item whose status it copies.
 */
package com.garretix.easygame.bean.bus;

import androidx.annotation.Nullable;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.garretix.easygame.data.db.DownloadDbHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.garretix.easygame.download.model.DownloadItem;
import com.garretix.easygame.util.AppContext;

/**
 * 下载进度通知
 */

public class DownloadProgressEvent {
	public   DownloadItem mDownloadItem;
	public int status;

	public DownloadProgressEvent(BaseDownloadTask task, int status) {
		this.status = status;
		// A null task leaves mDownloadItem null while status is still set, so listeners must
		// null-check the item.
		if (task == null) {
			return;
		}

		// Every status except 4099 is saved to the database under the task id, the URL and the id
		// that FileDownloadUtils derives from the URL and path.
		if (status != 4099) {
			DownloadDbHelper.getInstance(AppContext.getContext()).saveOrUpdate(task.getId(),
					task.getUrl(), FileDownloadUtils.generateId(task.getUrl(), task.getPath()), status);
		}
		// The object from getTag() must be a DownloadItem, or this cast throws.
		mDownloadItem = (DownloadItem) task.getTag();
		mDownloadItem.setUrl(task.getUrl());
		mDownloadItem.setPath(task.getPath());
		mDownloadItem.setStatus(status);
	}

	/**
	 * status stays 0 when the item is null.
	 */
	public DownloadProgressEvent(@Nullable DownloadItem downloadItem) {
		mDownloadItem = downloadItem;
		if (downloadItem != null) {
			status = downloadItem.getStatus();
		}
	}

}
