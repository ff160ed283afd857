/*
 * Creates one ShareProvider per SharePlatform when first needed, caches it, and routes share and
 * authorize requests to it. Each request first attaches the application context and the platform's
 * ShareConfig handler to the provider, then delegates. getInstance returns a process-wide
 * instance; destroy resets every cached provider and drops the instance, so the next getInstance
 * builds a new one.
 */
package com.garretix.easygame.share;

import android.app.Activity;
import android.content.Context;

import com.garretix.easygame.share.callback.ShareCallback;
import com.garretix.easygame.share.media.ShareMedia;
import com.garretix.easygame.share.model.ShareContent;
import com.garretix.easygame.share.qq.QqShareHandler;
import com.garretix.easygame.share.sina.SinaShareProvider;
import com.garretix.easygame.share.wechat.WeChatShareHandler;
import com.garretix.sdk.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {

    /**
     * The shared instance, created by getInstance and cleared by destroy.
     */
    private static ShareManager instance;
    private final Map<SharePlatform, ShareProvider> providers = new HashMap<>();
    private Context appContext = null;

    public ShareManager(Context ctx) {
        // Only the application context is kept, so the manager does not hold on to the caller's
        // Activity.
        appContext = ctx.getApplicationContext();
        Logger.debug("SocialApi", "create");
    }

    public static ShareManager getInstance(Context context) {
        if(instance == null) {
            instance = new ShareManager(context.getApplicationContext());
        }

        return instance;
    }

    public static void destroy() {
        if(instance != null) {
            instance.reset();
            instance = null;

            Logger.debug("SocialApi", "clear");
        }
    }

    public ShareProvider getProvider(SharePlatform platform) {
        // WEIXIN and WEIXIN_CIRCLE each get their own WeChatShareHandler instance; once cached, a
        // provider is reused on every later call.
        if(providers.get(platform) == null) {
            switch (platform) {
                case WEIXIN: {
                    providers.put(platform, new WeChatShareHandler());
                    break;
                }
                case WEIXIN_CIRCLE: {
                    providers.put(platform, new WeChatShareHandler());
                    break;
                }
                case SINA_WB: {
                    providers.put(platform, new SinaShareProvider());
                    break;
                }
                case QQ: {
                    providers.put(platform, new QqShareHandler());
                    break;
                }
            }
        }
        return providers.get(platform);
    }

    public void share(Activity activity, SharePlatform platform, final ShareMedia media, final ShareCallback listener) {
        ShareProvider provider = getProvider(platform);
        // attach runs on every share, not only when the provider is created, so the provider gets
        // the current ShareConfig handler each time.
        provider.attach(appContext, ShareConfig.getHandler(platform));
        // ShareContent is converted with asMedia before it reaches the provider; other media pass
        // through unchanged.
        provider.share(activity, media instanceof ShareContent ? ((ShareContent) media).asMedia() : media, listener);
    }

    /**
     * Signs in with the platform's app (WEIXIN or QQ); the answer goes to the listener's onAuth
     * methods.
     */
    public void authorize(Activity activity, SharePlatform platform, ShareCallback listener) {
        ShareProvider provider = getProvider(platform);
        provider.attach(appContext, ShareConfig.getHandler(platform));
        provider.authorize(activity, listener);
    }

    public void reset() {
        // Each provider is reset before the cache is cleared, so the next getProvider call builds
        // fresh providers.
        for (Map.Entry<SharePlatform, ShareProvider> entry : providers.entrySet()) {
            entry.getValue().reset();
        }
        providers.clear();

        Logger.debug("SocialApi", "resetListener");
    }
}
