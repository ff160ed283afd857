/*
 * Base class for platform providers. Every hook is a no-op and isAvailable returns true, so a
 * subclass overrides only the steps it supports. ShareManager calls attach before share or
 * authorize, and calls reset when it clears its cache.
 */
package com.garretix.easygame.share;

import android.app.Activity;
import android.content.Context;

import com.garretix.easygame.share.callback.ShareCallback;
import com.garretix.easygame.share.media.ShareMedia;

public abstract class ShareProvider {

    public void attach(Context ctx, ShareConfig.ShareHandler handler) {

    }

    public void reset() {

    }

    public boolean isAvailable() {
        return true;
    }

    public void share(Activity activity, ShareMedia media, ShareCallback listener) {

    }

    public void authorize(Activity activity, ShareCallback listener) {

    }
}
