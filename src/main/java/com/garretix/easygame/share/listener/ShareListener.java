package com.garretix.easygame.share.listener;

import com.garretix.easygame.share.SharePlatform;
import com.garretix.easygame.share.callback.ShareCallback;

import java.util.Map;

/**
 * A ShareCallback heard in a page's own terms: a sign-in's answer (ShareManager.authorize)
 * arrives as onAuthCodeReceived, a failed share or sign-in as onShareError.
 */
public interface ShareListener extends ShareCallback {

    default void onShareStart(SharePlatform platform) {
    }

    default void onShareError(SharePlatform platform, String errMsg) {
    }

    /** extraData: WeChat's "code", or QQ's "access_token" and "openid". */
    default void onAuthCodeReceived(SharePlatform platform, Map<String, String> extraData) {
    }

    @Override
    default void onAuthSuccess(SharePlatform platform, Map<String, String> data) {
        onAuthCodeReceived(platform, data);
    }

    @Override
    default void onAuthError(SharePlatform platform, String msg) {
        onShareError(platform, msg);
    }

    @Override
    default void onFailure(SharePlatform platform, String msg) {
        onShareError(platform, msg);
    }
}
