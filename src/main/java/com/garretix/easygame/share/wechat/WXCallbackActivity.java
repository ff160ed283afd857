/*
 * Receives WeChat SDK callbacks and hands them to the share handlers for WeChat chats and Moments.
 * On create and on each new intent it fetches both handlers from ShareManager, initializes each
 * with its ShareConfig entry, then lets the chat handler's API parse the intent with this activity
 * as listener. A response goes to both handlers and a request only to the chat handler; either way
 * the activity then finishes.
 */
package com.garretix.easygame.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garretix.easygame.share.ShareConfig;
import com.garretix.easygame.share.SharePlatform;
import com.garretix.easygame.share.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 接收微信SDK的回调，并转发给微信与朋友圈的分享处理器
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 微信
     */
    protected WeChatShareHandler weixinHandler = null;
    /**
     * 微信朋友圈
     */
    protected WeChatShareHandler circleHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareManager shareManager = ShareManager.getInstance(this.getApplicationContext());

        // Each cast fails with ClassCastException if the provider is not a WeChatShareHandler, and
        // init must run before getApi is used below.
        weixinHandler = (WeChatShareHandler) shareManager.getProvider(SharePlatform.WEIXIN);
        weixinHandler.init(this.getApplicationContext(), ShareConfig.getHandler(SharePlatform.WEIXIN));
        circleHandler = (WeChatShareHandler) shareManager.getProvider(SharePlatform.WEIXIN_CIRCLE);
        circleHandler.init(this.getApplicationContext(), ShareConfig.getHandler(SharePlatform.WEIXIN_CIRCLE));

        weixinHandler.getApi().handleIntent(this.getIntent(), this);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ShareManager shareManager = new ShareManager(this.getApplicationContext());

        weixinHandler = (WeChatShareHandler) shareManager.getProvider(SharePlatform.WEIXIN);
        weixinHandler.init(this.getApplicationContext(), ShareConfig.getHandler(SharePlatform.WEIXIN));
        circleHandler = (WeChatShareHandler) shareManager.getProvider(SharePlatform.WEIXIN_CIRCLE);
        circleHandler.init(this.getApplicationContext(), ShareConfig.getHandler(SharePlatform.WEIXIN_CIRCLE));

        // The new intent is parsed here, not getIntent(), which still holds the intent that
        // launched the activity.
        weixinHandler.getApi().handleIntent(intent, this);

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (weixinHandler != null && baseResp != null) {
            // Each handler is called in its own try block, so an exception from the first still
            // lets the second see the response.
            try {
                weixinHandler.getEventHandler().onResp(baseResp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (circleHandler != null && baseResp != null) {
            try {
                circleHandler.getEventHandler().onResp(baseResp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Finishing after dispatch closes this callback screen whatever the handlers did with the
        // response.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (weixinHandler != null) {
            weixinHandler.getEventHandler().onReq(baseReq);
        }
        finish();
    }
}
