/*
 * Sends web pages and images to WeChat chats or Moments through the WeChat SDK, and asks WeChat
 * for login codes. init or attach creates and registers the SDK api once. share and authorize
 * store the caller's callback and send a request; the SDK's answer later reaches
 * eventHandler.onResp, which clears the callback and reports to it. Only one request can be
 * pending, because a new one replaces the stored callback. reset detaches the api, so the next
 * attach creates it again.
 */
package com.garretix.easygame.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.garretix.easygame.share.ShareConfig;
import com.garretix.easygame.share.SharePlatform;
import com.garretix.easygame.share.ShareProvider;
import com.garretix.easygame.share.callback.ShareCallback;
import com.garretix.easygame.share.media.ImageMedia;
import com.garretix.easygame.share.media.ShareMedia;
import com.garretix.easygame.share.media.WebPageMedia;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Collections;

/**
 * Shares web pages and images to WeChat chats (WEIXIN) or Moments (WEIXIN_CIRCLE) through the
 * WeChat SDK; WXCallbackActivity hands the SDK's answer to getEventHandler().
 */
public class WeChatShareHandler extends ShareProvider {
    private ShareConfig.WeixinShareHandler config;
    private IWXAPI api;
    private ShareCallback shareCallback;

    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp baseResp) {
            // Both WeChat handlers get every answer; only the one with a share pending reports it.
            ShareCallback callback = shareCallback;
            // Cleared before the callback runs, so a callback that starts a new share keeps its
            // own callback pending.
            shareCallback = null;
            if (callback == null) {
                return;
            }
            // Sign-in answers are told apart by type; a granted login passes a one-entry map keyed
            // "code" to onAuthSuccess.
            if (baseResp instanceof SendAuth.Resp) {
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.onAuthSuccess(config.getPlatform(), Collections.singletonMap("code", ((SendAuth.Resp) baseResp).code));
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    callback.onAuthCancel(config.getPlatform());
                } else {
                    callback.onAuthError(config.getPlatform(), baseResp.errStr);
                }
                return;
            }
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.onSuccess(config.getPlatform());
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.onCancel(config.getPlatform());
            } else {
                // Any other code fails with the SDK's errCode and errStr joined into one message.
                callback.onFailure(config.getPlatform(), "errcode=" + baseResp.errCode + " errmsg=" + baseResp.errStr);
            }
        }
    };

    /**
     * The api is created and registered only on the first call; a later call replaces config but
     * keeps the api registered with the first appId.
     */
    public void init(Context context, ShareConfig.ShareHandler handler) {
        config = (ShareConfig.WeixinShareHandler) handler;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), config.appId, true);
            api.registerApp(config.appId);
        }
    }

    @Override
    public void attach(Context context, ShareConfig.ShareHandler handler) {
        init(context, handler);
    }

    public IWXAPI getApi() {
        return api;
    }

    public IWXAPIEventHandler getEventHandler() {
        return eventHandler;
    }

    @Override
    public void share(Activity activity, ShareMedia shareMedia, ShareCallback shareCallback) {
        WXMediaMessage message;
        // A web page sends its link, title, summary and a scaled thumbnail; image media must have
        // a bitmap, which is sent whole and also as the thumbnail.
        if (shareMedia instanceof WebPageMedia) {
            WebPageMedia page = (WebPageMedia) shareMedia;
            message = new WXMediaMessage(new WXWebpageObject(page.getTargetUrl()));
            message.title = page.getTitle();
            message.description = page.getSummary();
            setThumb(message, page.getThumbnail());
        } else if (shareMedia instanceof ImageMedia && ((ImageMedia) shareMedia).getThumbnail() != null) {
            Bitmap image = ((ImageMedia) shareMedia).getThumbnail();
            message = new WXMediaMessage(new WXImageObject(image));
            setThumb(message, image);
        } else {
            if (shareCallback != null) {
                shareCallback.onFailure(config.getPlatform(), "WeChat is not support this shareMedia");
            }
            return;
        }
        // Checked after the media, so unsupported content fails with its own message even when
        // WeChat is absent.
        if (!api.isWXAppInstalled()) {
            if (shareCallback != null) {
                shareCallback.onFailure(config.getPlatform(), "WeChat is not installed");
            }
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction only tags the request; onResp does not match answers against it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // WEIXIN_CIRCLE posts to Moments; every other platform, WEIXIN included, goes to a chat.
        req.scene = config.getPlatform() == SharePlatform.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Set before sendReq so the answer can find it; undone and reported at once if the SDK
        // refuses the request.
        this.shareCallback = shareCallback;
        if (!api.sendReq(req)) {
            this.shareCallback = null;
            if (shareCallback != null) {
                shareCallback.onFailure(config.getPlatform(), "WeChat send failed");
            }
        }
    }

    /**
     * Asks WeChat for a login code; the answer comes back through onResp.
     */
    @Override
    public void authorize(Activity activity, ShareCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        this.shareCallback = callback;
        // An absent app and a refused request both end in onAuthError with the not-installed text;
        // callback is used without a null check, so it is required.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            this.shareCallback = null;
            callback.onAuthError(config.getPlatform(), "WeChat is not installed");
        }
    }

    /** WeChat takes only a small thumbnail, so it is scaled down to 150 x 150. */
    private static void setThumb(WXMediaMessage message, Bitmap bitmap) {
        if (bitmap != null) {
            // The scale ignores aspect ratio: a 300 x 200 image is squeezed into a square.
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
        }
    }

    @Override
    public void reset() {
        super.reset();
        shareCallback = null;
        // After reset, share or authorize needs attach or init again to recreate the api.
        if (api != null) {
            api.detach();
            api = null;
        }
    }
}
