/*
 * A WebView with its own horizontal ProgressBar child, driven by a chrome client from page load
 * progress. The constructor adds the bar, applies settings and installs the client. The settings
 * enable JavaScript, pinch zoom without on-screen controls, wide-viewport fitting, DOM storage and
 * the app cache, and a user agent taken from HeaderInterceptor.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garretix.easygame.R;
import com.garretix.easygame.net.HeaderInterceptor;

/**
 * 因为要处理webview的加载进度，所以就封装了一个
 *
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;


    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //新建进度条

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 8 px tall, drawn with the web_progress_bar_states drawable.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
        progressBar.setLayoutParams(layoutParams);
        Drawable drawable = context.getResources().getDrawable(R.drawable.web_progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);

        applySettings();

        // The client gets this same bar instance, so both paths act on one view.
        setWebChromeClient(new ProgressChromeClient(progressBar));
    }


    private void applySettings() {
        WebSettings webSettings = getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);
        //// 设置网页布局类型：
        // 1、LayoutAlgorithm.NARROW_COLUMNS ：适应内容大小
        // 2、LayoutAlgorithm.SINGLE_COLUMN:适应屏幕，内容将自动缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮

        webSettings.setUseWideViewPort(true);// 扩大比例的缩放

        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setSupportMultipleWindows(true);

        webSettings.setAppCacheEnabled(true);// 设置是否开启应用H5缓存
        webSettings.setDomStorageEnabled(true);   // 开启 DOM storage API 功能

        webSettings.setGeolocationEnabled(true);// 设置是否开启定位功能

        // Long.MAX_VALUE places no size limit on the app cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置UA
        webSettings.setUserAgentString(HeaderInterceptor.userAgent);
        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);


    }

    /** Shows or hides the progress bar. */
    public void setProgressBar(boolean show) {
        // The chrome client shows the bar again on the next progress below 100, so hiding it holds
        // only until the next load event.
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }


    public static class ProgressChromeClient extends WebChromeClient {

        private ProgressBar progressBar;

        public ProgressChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value re-shows it if hidden and sets the progress,
            // so the bar appears and disappears with each load.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

}
