package com.garretix.easygame.download.model;

/**
 * One apk download: the game it belongs to, where it comes from and goes to, and how far it got.
 * Status uses the download codes of DownloadProgressButton (4096 start ... 4105 error). Two items
 * are equal when they have the same task id.
 */
public class DownloadItem {
    private int taskId;
    private String gameId;
    private String name;
    private String packageName;
    private String iconUrl;
    private String url;
    private String path;
    private long soFarBytes;
    private long totalBytes;
    private float progress;
    private int status = 4096;
    private boolean checked;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** Bytes downloaded so far (same as getSoFarBytes). */
    public long getCurrentSize() {
        return soFarBytes;
    }

    /** Size of the whole file (same as getTotalBytes). */
    public long getTotalSize() {
        return totalBytes;
    }

    /** Percent, 0 to 100. */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadItem && ((DownloadItem) o).taskId == taskId;
    }

    @Override
    public int hashCode() {
        return taskId;
    }
}
