/*
 * A ShareCallback that ignores success, failure and cancel, for callers that need a listener but
 * not the result.
 */
package com.garretix.easygame.share;

import com.garretix.easygame.share.callback.ShareCallback;

public class NoopShareListener implements ShareCallback {
    @Override
    public void onSuccess(SharePlatform platform) {

    }

    @Override
    public void onFailure(SharePlatform platform, String err) {

    }

    @Override
    public void onCancel(SharePlatform platform) {

    }
}
