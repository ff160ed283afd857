/*
 * Shares a web page to Weibo as plain text (title and link) through an ACTION_SEND intent aimed at
 * the Weibo package, with no Weibo SDK involved. share keeps the callback pending; handleIntent
 * reports it as success and clears it, and reset drops it. Other media, or a launch that throws,
 * fail at once through onFailure.
 */
package com.garretix.easygame.share.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garretix.easygame.share.ShareConfig;
import com.garretix.easygame.share.ShareProvider;
import com.garretix.easygame.share.callback.ShareCallback;
import com.garretix.easygame.share.media.ShareMedia;
import com.garretix.easygame.share.media.WebPageMedia;

/**
 * Shares a web page to Weibo by handing its title and link to the Weibo app; the result comes
 * back through WBShareCallbackActivity.
 */
public class SinaShareProvider extends ShareProvider {
    private ShareConfig.SinaShareHandler config;
    private ShareCallback shareCallback;

    @Override
    public void attach(Context context, ShareConfig.ShareHandler handler) {
        // The handler must be a SinaShareHandler, or the cast throws; config is set only here, so
        // attach must come before share.
        this.config = (ShareConfig.SinaShareHandler) handler;
    }

    @Override
    public void share(Activity activity, ShareMedia shareMedia, ShareCallback shareCallback) {
        if (!(shareMedia instanceof WebPageMedia)) {
            if (shareCallback != null) {
                shareCallback.onFailure(config.getPlatform(), "Weibo is not support this shareMedia");
            }
            return;
        }
        WebPageMedia page = (WebPageMedia) shareMedia;
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage("com.sina.weibo")
                .putExtra(Intent.EXTRA_TEXT, page.getTitle() + " " + page.getTargetUrl());
        try {
            // Stored before launching, so handleIntent can find it; it is cleared again if the
            // launch throws.
            this.shareCallback = shareCallback;
            activity.startActivity(intent);
        } catch (Exception e) {
            this.shareCallback = null;
            if (shareCallback != null) {
                shareCallback.onFailure(config.getPlatform(), "Weibo is not installed");
            }
        }
    }

    /** The Weibo app returned to the app: the pending share is reported done. */
    public void handleIntent(Intent intent) {
        // The intent carries no result, so any return counts as success; a second call reports
        // nothing because the callback is cleared.
        if (shareCallback != null) {
            shareCallback.onSuccess(config.getPlatform());
            shareCallback = null;
        }
    }

    @Override
    public void reset() {
        super.reset();
        shareCallback = null;
    }
}
