package com.garretix.easygame.share.callback;

import com.garretix.easygame.share.SharePlatform;

/**
 * Receives the outcome of a share, including user cancellation.
 */
public interface ShareCallback {
    void onSuccess(SharePlatform platform);

    void onFailure(SharePlatform platform, String msg);

    void onCancel(SharePlatform platform);
}
