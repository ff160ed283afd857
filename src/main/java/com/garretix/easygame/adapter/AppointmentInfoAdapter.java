/*
 * Renders a game's appointment page as a list of three row types: types 0 and 2 show the game
 * header with its name, maker, appointment count and appointment button, and type 1 holds a
 * WebView with the game's content page. The web row loads once per adapter, through one shared
 * PageWebViewClient. That client shows a loading view while the page loads, then runs injected
 * script that removes the title, meta and tool elements. Full-screen requests from the page go
 * through CustomViewChromeClient to the FullScreenListener given to the constructor. Binds with a
 * payload refresh only the count and button of header rows.
 */
package com.garretix.easygame.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.AppointmentItem;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.utils.ShareUtils;
import com.garretix.easygame.widget.DoubleStatusButton;
import com.garretix.easygame.widget.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

public class AppointmentInfoAdapter extends BaseMultiItemQuickAdapter<AppointmentItem, BaseViewHolder> {

    /**
     * Set on the first bind of the web row and never cleared in this class, so later binds of that
     * row, including onto a recycled holder, leave the WebView as it is.
     */
    private boolean webLoaded;
    /**
     * One client is shared for the web row; setLoadingView swaps in the loading view of the holder
     * being bound.
     */
    private PageWebViewClient webClient;
    private CustomViewChromeClient chromeClient;

    public AppointmentInfoAdapter(FullScreenListener listener) {
        super(null);
        // These view type values must match the item type each AppointmentItem reports, or rows
        // get the wrong layout.
        addItemType(0, R.layout.layout_make_appointment_top);
        addItemType(1, R.layout.rv_game_info_web_item);
        addItemType(2, R.layout.layout_make_appointment);

        webClient = new PageWebViewClient();
        chromeClient = new CustomViewChromeClient(listener);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointmentItem item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, AppointmentItem item) {
        GameItem gameItem;
        switch (helper.getItemViewType()) {
            case 0:
            case 2:
                gameItem = item.gameItem;
                if (gameItem == null) {
                    return;
                }
                // The maker falls back to the unknown text when factory is null or empty, then
                // goes into the factory_format pattern. The count is joined directly to the
                // appointment_count text, so a count of 35 gives "35" followed by that text.
                helper.setText(R.id.tv_name, gameItem.name)
                        .setText(R.id.tv_factory, String.format(mContext.getString(R.string.factory_format), TextUtils.isEmpty(gameItem.factory) ? mContext.getString(R.string.text_unknown) : gameItem.factory))
                        .setText(R.id.tv_appointment_count, gameItem.appointmentCount + mContext.getString(R.string.appointment_count));
                helper.addOnClickListener(R.id.btn_appointment);
                DoubleStatusButton btnView = helper.getView(R.id.btn_appointment);
                btnView.setAppointment(gameItem.isAppointed());
                ImageView imgView = helper.getView(R.id.item_icon);
                ImageLoader.loadRoundedUrlImage(mContext, gameItem.logo, 12, R.drawable.ic_game_logo_default, imgView);
                break;
            case 1:
                // The web content is loaded only once
                if (webLoaded) {
                    return;
                }
                webLoaded = true;
                // Unlike the header rows, this case reads item.gameItem without a null check, so
                // web items must carry a GameItem.
                String url = ShareUtils.formatUrl(item.gameItem.contentUrl, false);
                ProgressWebView webView = helper.getView(R.id.webView);
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                webView.setOnLongClickListener(v -> {
                    return true;
                });
                webView.setProgressBar(false);
                // The loading view is set before loadUrl because onPageStarted, which loadUrl
                // triggers, is what makes it visible.
                webClient.setLoadingView(helper.getView(R.id.loading));
                webView.setWebViewClient(webClient);
                webView.setWebChromeClient(chromeClient);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.loadUrl(url);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindWithPayloads((BaseViewHolder)holder, position, payloads);
    }

    public void bindWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        int type = holder.getItemViewType();
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            switch (type){
                case 0:
                case 2:
                    // As in the header bind, only the first payload is read, and it is cast to
                    // GameItem.
                    GameItem gameItem = (GameItem) payloads.get(0);
                    if(gameItem != null){
                        holder.setText(R.id.tv_appointment_count, gameItem.appointmentCount + mContext.getString(R.string.appointment_count));
                        DoubleStatusButton btnView = holder.getView(R.id.btn_appointment);
                        btnView.setAppointment(gameItem.isAppointed());
                    }
                    break;
            }
        }
    }

    /**
     * Shows the loading view when a page starts, then on finish injects and runs a script that
     * strips chosen elements and hides the loading view shortly after.
     */
    class PageWebViewClient extends WebViewClient {

        private View loadingView;

        public void setLoadingView(View loadingView) {
            this.loadingView = loadingView;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished: ");
            super.onPageFinished(view, url);
            List<String> classList = new ArrayList<>();
            classList.add("rich_media_title");
            classList.add("rich_media_meta_list");
            classList.add("rich_media_tool");
            // The first loadUrl only defines hideOther in the page and the second calls it, so the
            // two must run in this order.
            view.loadUrl(buildHideScript(classList));
            view.loadUrl("javascript:hideOther();");
            // The loading view stays over the page for another 100 ms after both scripts are
            // queued, then goes away.
            loadingView.postDelayed(PageWebViewClient.this::hideLoadingView, 100L);
        }

        private void hideLoadingView() {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        // Builds a script defining hideOther(), which removes the first element of each given class
        private String buildHideScript(List<String> elements) {
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:function hideOther() {");
            for (int i = 0; i < elements.size(); i++) {
                // For the list ["a", "b"] the result is "javascript:function hideOther()
                // {document.getElementsByClassName('a')[0].remove();document.getElementsByClassName('b')[0].remove();}".
                builder.append(String.format("document.getElementsByClassName('%s')[0].remove();", elements.get(i)));
            }
            builder.append("}");
            return builder.toString();
        }
    }

    /**
     * Passes the page's full-screen show and hide events to the listener, doing nothing when the
     * listener is null.
     */
    class CustomViewChromeClient extends WebChromeClient {

        private FullScreenListener listener;

        public CustomViewChromeClient(FullScreenListener listener) {
            this.listener = listener;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (listener != null) {
                listener.onCustomViewShown(view);
            }

        }

        @Override
        public void onHideCustomView() {
            if (listener != null) {
                listener.onCustomViewHidden();
            }
        }
    }

    /**
     * Implemented by the host, which receives the view the page wants shown full screen and the
     * signal to take it down.
     */
    public interface FullScreenListener {

        void onCustomViewShown(View view);

        void onCustomViewHidden();
    }
}
