/*
 * Receives Weibo's share result and passes it to the Weibo provider. On creation and on each new
 * intent it gets the SINA_WB provider from a ShareManager, attaches it with the application
 * context and the Weibo config, lets it handle the intent and then finishes.
 */
package com.garretix.easygame.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garretix.easygame.share.ShareConfig;
import com.garretix.easygame.share.ShareManager;
import com.garretix.easygame.share.SharePlatform;

public class WBShareCallbackActivity extends Activity {
    protected SinaShareProvider shareHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取ShareHander，以便回调处理
        ShareManager shareManager = ShareManager.getInstance(getApplicationContext());
        // Throws ClassCastException if the provider registered for SINA_WB is not a
        // SinaShareProvider.
        shareHandler = (SinaShareProvider) shareManager.getProvider(SharePlatform.SINA_WB);
        shareHandler.attach(getApplicationContext(), ShareConfig.getHandler(SharePlatform.SINA_WB));
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //获取ShareHander，以便回调处理
        ShareManager shareManager = new ShareManager(getApplicationContext());
        shareHandler = (SinaShareProvider) shareManager.getProvider(SharePlatform.SINA_WB);
        shareHandler.attach(getApplicationContext(), ShareConfig.getHandler(SharePlatform.SINA_WB));
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        shareHandler.handleIntent(intent);
        // The activity closes right after handing off the intent, whatever the result was.
        finish();
    }
}
