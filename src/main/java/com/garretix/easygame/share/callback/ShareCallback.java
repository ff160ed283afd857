package com.garretix.easygame.share.callback;

import com.garretix.easygame.share.SharePlatform;

import java.util.Map;

/**
 * Receives the outcome of a share, including user cancellation, or of a sign-in
 * (ShareManager.authorize); a listener overrides the ones it waits for.
 */
public interface ShareCallback {
    default void onSuccess(SharePlatform platform) {
    }

    default void onFailure(SharePlatform platform, String msg) {
    }

    default void onCancel(SharePlatform platform) {
    }

    /** data: WeChat's "code", or QQ's "access_token" and "openid". */
    default void onAuthSuccess(SharePlatform platform, Map<String, String> data) {
    }

    default void onAuthCancel(SharePlatform platform) {
    }

    default void onAuthError(SharePlatform platform, String msg) {
    }
}
