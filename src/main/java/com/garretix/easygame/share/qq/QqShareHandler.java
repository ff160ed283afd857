/*
 * Shares web pages and images to QQ through the Tencent SDK. attach must run first: it stores the
 * application context and QQ config and creates the Tencent instance that share, authorize and
 * reset all use. share writes the media's bitmap to one fixed cache file, builds a parameter
 * bundle and passes the SDK's completion, error or cancel on to the ShareCallback stored by the
 * latest share call. reset drops the stored callbacks and asks the SDK to release its resources.
 */
package com.garretix.easygame.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.garretix.easygame.share.ShareConfig;
import com.garretix.easygame.share.ShareProvider;
import com.garretix.easygame.share.callback.ShareCallback;
import com.garretix.easygame.share.callback.ShareResultListener;
import com.garretix.easygame.share.media.ImageMedia;
import com.garretix.easygame.share.media.ShareMedia;
import com.garretix.easygame.share.media.WebPageMedia;
import com.garretix.easygame.share.util.ImageSaver;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.ref.WeakReference;

public class QqShareHandler extends ShareProvider {
    private WeakReference<Activity> activityRef;
    private Context context;
    private ShareConfig.QqShareHandler config;
    private Tencent tencent;
    private ShareCallback shareCallback;
    private ShareResultListener shareListener;

    @Override
    public void attach(Context context, ShareConfig.ShareHandler handler) {
        // Keeps only the application context, so the handler does not hold an Activity alive.
        this.context = context.getApplicationContext();
        // Throws ClassCastException if the given handler is not the QQ config; its appId
        // identifies the app to the SDK.
        this.config = (ShareConfig.QqShareHandler) handler;
        tencent = Tencent.createInstance(config.appId, this.context.getApplicationContext());
    }

    @Override
    public void share(Activity activity, ShareMedia shareMedia, ShareCallback shareCallback) {
        // A weak reference does not keep the activity from being collected; the SDK call below
        // reads it at once.
        activityRef = new WeakReference<>(activity);
        this.shareCallback = shareCallback;
        // The same file in the activity's external cache is reused by every share, and an old copy
        // is deleted first so a previous image cannot be sent again.
        String sdcardPath = activity.getExternalCacheDir() + "/socail_qq_img_tmp.png";
        File cacheFile = new File(sdcardPath);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        Bundle params = new Bundle();
        if (shareMedia instanceof WebPageMedia) {
            WebPageMedia webPageMedia = ((WebPageMedia) shareMedia);
            // The thumbnail goes to QQ as a local file path, not as a bitmap, beside the title,
            // summary and link.
            ImageSaver.saveBitmap(webPageMedia.getThumbnail(), sdcardPath);
            params.putInt("req_type", 1);
            params.putString("title", webPageMedia.getTitle());
            params.putString("summary", webPageMedia.getSummary());
            params.putString("targetUrl", webPageMedia.getTargetUrl());
            params.putString("imageLocalUrl", sdcardPath);
        } else if (shareMedia instanceof ImageMedia) {
            ImageSaver.saveBitmap(((ImageMedia) shareMedia).getThumbnail(), sdcardPath);
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", sdcardPath);
        } else {
            // Any other media type, and a null shareMedia, which fails both instanceof checks, is
            // reported as a failure without calling the SDK.
            if (shareCallback != null) {
                shareCallback.onFailure(config.getPlatform(), "QQ is not support this shareMedia");
            }
            return;
        }

        // The listener reads the callback field rather than the parameter, so the callback stored
        // by the latest share receives this result.
        tencent.shareToQQ(activityRef.get(), params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                QqShareHandler.this.shareCallback.onSuccess(config.getPlatform());
            }

            @Override
            public void onError(UiError error) {
                // Joins the SDK's error code, message and detail into one string that is logged
                // and passed to onFailure.
                String errorMsg = "errcode=" + error.errorCode + " errmsg=" + error.errorMessage + " errdetail=" + error.errorDetail;
                LogUtils.e(errorMsg);
                QqShareHandler.this.shareCallback.onFailure(config.getPlatform(), errorMsg);
            }

            @Override
            public void onCancel() {
                QqShareHandler.this.shareCallback.onCancel(config.getPlatform());
            }
        });
    }

    /**
     * Starts a QQ login. Its result comes back to the activity's onActivityResult
     * (Tencent.onActivityResultData); what fails at once is reported here.
     */
    @Override
    public void authorize(Activity activity, ShareCallback callback) {
        tencent.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError error) {
                // Only the SDK's error message is passed on, while share also reports the error
                // code and detail.
                callback.onAuthError(config.getPlatform(), error.errorMessage);
            }

            @Override
            public void onCancel() {
                callback.onAuthCancel(config.getPlatform());
            }
        });
    }

    @Override
    public void reset() {
        // Clears both stored listeners before asking the SDK to release what it holds.
        super.reset();
        shareListener = null;
        shareCallback = null;
        tencent.releaseResource();
    }
}
