/*
 * Keeps one ShareHandler per SharePlatform in a static map that is filled when the class loads,
 * and lets setup code store each platform's app id or key on it. ShareManager looks the handler up
 * by platform and passes it to the matching provider's attach, so providers receive the same
 * objects these setters change. The two WeChat platforms share one id, which setWeixinAppId sets
 * on both.
 */
package com.garretix.easygame.share;

import java.util.HashMap;
import java.util.Map;

public class ShareConfig {
    /**
     * The map is public and mutable; the casts in the setters assume each key still maps to the
     * handler class put here in the static block.
     */
    public static Map<SharePlatform, ShareHandler> handlers = new HashMap<>();

    static {
        handlers.put(SharePlatform.WEIXIN, new WeixinShareHandler(SharePlatform.WEIXIN));
        handlers.put(SharePlatform.WEIXIN_CIRCLE, new WeixinShareHandler(SharePlatform.WEIXIN_CIRCLE));
        handlers.put(SharePlatform.SINA_WB, new SinaShareHandler(SharePlatform.SINA_WB));
        handlers.put(SharePlatform.QQ, new QqShareHandler(SharePlatform.QQ));
    }

    /**
     * Returns the handler registered in the static block; all four platforms have one.
     */
    public static ShareHandler getHandler(SharePlatform platform) {
        return handlers.get(platform);
    }

    public static class WeixinShareHandler implements ShareHandler {
        /**
         * Null until the matching setter runs.
         */
        public String appId;
        private final SharePlatform platform;

        public WeixinShareHandler(SharePlatform platform) {
            this.appId = null;
            this.platform = platform;
        }

        public SharePlatform getPlatform() {
            return platform;
        }
    }

    public static class SinaShareHandler implements ShareHandler {
        public String appId;
        private final SharePlatform platform;

        public SinaShareHandler(SharePlatform platform) {
            this.appId = null;
            this.platform = platform;
        }

        public SharePlatform getPlatform() {
            return platform;
        }
    }

    public static class QqShareHandler implements ShareHandler {
        public String appId;
        private final SharePlatform platform;

        public QqShareHandler(SharePlatform platform) {
            this.appId = null;
            this.platform = platform;
        }

        public SharePlatform getPlatform() {
            return platform;
        }
    }

    /**
     * WEIXIN and WEIXIN_CIRCLE hold separate handler objects, so both must be updated.
     */
    public static void setWeixinAppId(String appId) {
        ((WeixinShareHandler) handlers.get(SharePlatform.WEIXIN)).appId = appId;
        ((WeixinShareHandler) handlers.get(SharePlatform.WEIXIN_CIRCLE)).appId = appId;
    }

    public static void setSinaAppKey(String appKey) {
        ((SinaShareHandler) handlers.get(SharePlatform.SINA_WB)).appId = appKey;
    }

    public static void setQqAppId(String appId) {
        ((QqShareHandler) handlers.get(SharePlatform.QQ)).appId = appId;
    }

    /**
     * Empty marker type; it only lets the map and ShareProvider.attach accept any of the three
     * handler classes.
     */
    public interface ShareHandler {
    }
}
