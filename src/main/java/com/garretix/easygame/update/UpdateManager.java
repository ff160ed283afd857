/*
 * Keeps the latest update description from the server and drives downloading and installing the
 * update APK into the app's cache folder. applyUpdateInfo stores the LiveUpdate and saves whether
 * the running version code is in its range. For Force or Recommend updates with autoUpdate on, it
 * also starts a download that runs only on Wi-Fi, with this class as the listener; those callbacks
 * are empty. All downloads go through one FileDownloader, so overlapping start calls share one
 * transfer. A user's choice to skip is stored per version in preferences and is refused for Force
 * updates.
 */
package com.garretix.easygame.update;

import android.content.Context;

import com.garretix.easygame.net.Result;
import com.garretix.easygame.update.bean.LiveUpdate;
import com.garretix.easygame.update.bean.UpdateInfo;
import com.garretix.easygame.update.bean.UpdateType;
import com.garretix.easygame.util.ApkInstaller;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.FileUtils;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.sdk.common.Logger;

import java.io.File;

public class UpdateManager implements DownloadListener {

    private static String tag = "UpdateManager";

    private Context context = null;
    private String cacheDir = null;
    private LiveUpdate liveUpdate;

    private UpdateType updateType = UpdateType.None;
    private boolean autoUpdate = false;

    private FileDownloader downloader = new FileDownloader();

    /**
     * Uses external cache storage when it exists and falls back to internal cache otherwise.
     */
    public UpdateManager() {
        context = AppContext.get().getApplicationContext();
        File externalCache = context.getExternalCacheDir();
        cacheDir = (externalCache != null ? externalCache : context.getCacheDir()).getAbsolutePath();
    }

    /**
     * Null info is ignored; info without a liveUpdate sets the type to None.
     */
    public void applyUpdateInfo(UpdateInfo info) {
        if (info == null) {
            return;
        }

        liveUpdate = info.liveUpdate;
        updateType = liveUpdate == null ? UpdateType.None : liveUpdate.getUpdateType();
        PreferenceUtils.putBoolean("has_new_version", isVersionInRange());

        if (updateType == UpdateType.Force || updateType == UpdateType.Recommend) {
            // setAutoUpdate must be called before applyUpdateInfo for this branch to start a
            // download.
            if (autoUpdate && isVersionInRange()) {
                autoDownloadIfNeeded();
            }
        }
    }

    /**
     * Needs liveUpdate to be set. With ver "1.2.3" this gives "<cacheDir>/liveupdate/1.2.3.apk";
     * getName keeps only the last segment of ver.
     */
    public String getApkPath() {
        String dir = cacheDir + "/liveupdate/";
        FileUtils.createDirectory(dir);
        String name = new File(String.valueOf(liveUpdate.ver)).getName();
        return dir + name + ".apk";
    }

    public void startDownload(DownloadListener listener) {
        if (liveUpdate == null) {
            return;
        }

        String dstPath = getApkPath();
        downloader.download(dstPath, liveUpdate.url, liveUpdate.md5, listener);
    }

    public void cancelDownload() {
        downloader.cancel();
    }

    /**
     * True when there is no update. Force updates can never be skipped; other types are skipped
     * only if this version was ignored.
     */
    public boolean canSkipUpdate() {
        if (liveUpdate == null) {
            return true;
        }
        return isForce() ? false : isVersionIgnored(liveUpdate.ver);
    }

    public void ignoreUpdate() {
        if (liveUpdate == null) {
            return;
        }
        if (updateType != UpdateType.Force) {
            UpdateManager.setVersionIgnored(liveUpdate.ver);
        }
    }

    public boolean isApkDownloaded() {
        String path = getApkPath();
        return FileUtils.isFileExists(path);
    }

    private void autoDownloadIfNeeded() {
        if (this.canSkipUpdate()) {
            return;
        }

        // Any existing file at the APK path counts as downloaded.
        if (!isApkDownloaded() && NetworkUtils.isWifiConnected()) {
            this.startDownload(this);
        }
    }

    public boolean installApk() {
        String apkPath = getApkPath();
        Logger.info(tag, "install update apk.  path-> " + apkPath);
        if (FileUtils.isFileExists(apkPath)) {
            // A failed install deletes the APK, so isApkDownloaded is false on the next check.
            if (!ApkInstaller.install(context, apkPath)) {
                Logger.info(tag, "install apk fail");
                FileUtils.deleteFile(apkPath);
                return false;
            } else {
                Logger.info(tag, "install apk succeed");
                return true;
            }
        }
        return false;
    }

    public boolean isForce() {
        return updateType == UpdateType.Force;
    }

    /**
     * The minimum is exclusive and the maximum inclusive: with minVerCode 10 and maxVerCode 20,
     * codes 11 to 20 match. None short-circuits before liveUpdate is read.
     */
    public boolean isVersionInRange() {
        int versionCode = DeviceUtil.getVersionCode();
        return updateType != UpdateType.None &&
                versionCode > liveUpdate.minVerCode && versionCode <= liveUpdate.maxVerCode;
    }

    public String getDescription() {
        return liveUpdate == null ? "" : liveUpdate.desc;
    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onDownloadComplete(Result result, String filePath) {

    }

    /**
     * Keys look like "lupdate1.2.3".
     */
    private static boolean isVersionIgnored(String version) {
        return PreferenceUtils.getBoolean("lupdate" + version, false);
    }

    public static void setVersionIgnored(String version) {
        PreferenceUtils.putBoolean("lupdate" + version, true);
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }
}
