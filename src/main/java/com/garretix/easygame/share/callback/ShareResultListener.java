/*
 * Reports a share's outcome; an implementer must handle plain success, success with string extras,
 * and failure with a message.
 */
package com.garretix.easygame.share.callback;

import com.garretix.easygame.share.SharePlatform;

import java.util.Map;

public interface ShareResultListener {

    /**
     * 分享完成，无结果
     */
    void onSuccess(SharePlatform platform);

    /**
     * 分享完成, 有部分返回信息
     */
    void onSuccessWithExtras(SharePlatform platform, Map<String, String> extras);

    /**
     * 分享失败
     */
    void onFailure(SharePlatform platform, String msg);
}
