/*
 * Holds one ProgressWebView for the activity's life. initData wires both clients before loadUrl so
 * that the first page already reports progress and title, back is consumed by the view's history,
 * and onDestroy releases the view.
 */
package com.garretix.easygame.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.widget.ProgressWebView;

/**
 * Shows the page of the "url" extra in a ProgressWebView; links open in the same view, the page
 * title becomes the action bar title and back steps through the page history first.
 */
public class WebViewActivity extends BaseActivity {

    ProgressWebView webView;

    /**
     * The url travels as the "url" extra, which initData reads back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initData() {
        // Set before loadUrl so the first navigation already goes through it.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ProgressWebView.ProgressChromeClient(webView.getProgressBar()) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Calling super first keeps ProgressChromeClient's own title handling before the
                // action bar text changes.
                super.onReceivedTitle(view, title);
                setTitleText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Only when the history is empty does back close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super so its resources are released while the activity is
        // still being torn down.
        webView.destroy();
        super.onDestroy();
    }
}
