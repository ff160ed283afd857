package com.garretix.easygame.common;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for a screenshot the user takes while started, and hands its path to
 * the callback.
 */
public class ScreenShotListener {

    public interface Callback {
        void onShot(String path);
    }

    private static final long RECENT_MS = 10 * 1000L;
    private final Context context;
    private Callback callback;
    private String lastPath;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onImagesChanged();
        }
    };

    private ScreenShotListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListener create(Context context) {
        return new ScreenShotListener(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * The newest image counts when it was added within the last 10 s and its path names a
     * screenshot.
     */
    private void onImagesChanged() {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1) * 1000;
            if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)
                    && System.currentTimeMillis() - added < RECENT_MS && callback != null) {
                lastPath = path;
                callback.onShot(path);
            }
        } catch (SecurityException e) {
            // no permission to read the images: nothing is reported
        }
    }
}
