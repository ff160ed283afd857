/*
 * Builds the app's dialogs and attaches their behaviour: tip dialogs, login and update, the store
 * chooser for downloads, and share grids for games and web pages. The fragment dialogs that this
 * class shows itself go through AppContext.getTopActivity().getSupportFragmentManager(), so a
 * support-library top activity must be present. createTipDialog and showDevelopingDialog return an
 * unshown TipDialog for the caller to show. In the game download and game share choosers, an item
 * click opens a store or share target, reports through StatReportService and StatsUtils, dismisses
 * the dialog, then runs the optional callback.
 */
package com.garretix.easygame.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.AppInfoAdapter;
import com.garretix.easygame.adapter.ShareAdapter;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.ShareItem;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.LoginDialog;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.share.ShareConfig;
import com.garretix.easygame.share.ShareManager;
import com.garretix.easygame.share.NoopShareListener;
import com.garretix.easygame.share.SharePlatform;
import com.garretix.easygame.share.media.WebPageMedia;
import com.garretix.easygame.update.LiveUpdateDialog;
import com.garretix.easygame.update.bean.UpdateInfo;
import com.garretix.easygame.utils.ClipboardUtils;
import com.garretix.easygame.widget.ChooseAppDialog;
import com.garretix.easygame.widget.ReportErrorDialog;
import com.garretix.easygame.widget.TipDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogUtil {

    /**
     * The message falls back to the fixed default text when msg is null or empty; both buttons
     * only dismiss, and the dialog is returned unshown.
     */
    public static TipDialog showDevelopingDialog(final Context context, String msg, String btn) {
        TipDialog dialog = new TipDialog();
        dialog.configure(
                R.drawable.ic_dialog_developing,
                null,
                TextUtils.isEmpty(msg) ? "功能待开放" : msg,
                btn,
                null);
        dialog.setClickListener(new TipDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public static void showUpdateDialog(UpdateInfo info) {
        LiveUpdateDialog.newInstance(info).showUpdate(AppContext.getTopActivity().getSupportFragmentManager());
    }

    public static void showLoginDialog(LoginDialog.LoginCallback callback) {
        LoginDialog loginDialog = new LoginDialog(callback);
        loginDialog.show(AppContext.getTopActivity().getSupportFragmentManager(), "login");
    }

    public static TipDialog createTipDialog(int iconId, String title, String msg,
                                            String customConfirm, String customCancel) {
        // Returns without a click listener and unshown, leaving both to the caller.
        TipDialog tipDialog = new TipDialog();
        tipDialog.configure(iconId, title, msg, customConfirm, customCancel);
        return tipDialog;
    }

    /** As above, with the two button styles swapped when highlighted. */
    public static TipDialog createTipDialog(int iconId, String title, String msg, String customConfirm,
                                            String customCancel, boolean highlighted) {
        TipDialog tipDialog = createTipDialog(iconId, title, msg, customConfirm, customCancel);
        tipDialog.setHighlighted(highlighted);
        return tipDialog;
    }

    /**
     * Asks before a download goes over mobile data; listener gets the answer.
     */
    public static void showNetworkTipDialog(TipDialog.ButtonClickListener listener) {
        TipDialog dialog = createTipDialog(R.drawable.ic_dialog_network_error, null, "当前为移动网络，继续下载将消耗流量", "继续下载", "取消");
        dialog.setClickListener(listener);
        dialog.show(AppContext.getTopActivity().getSupportFragmentManager(), "network");
    }

    /**
     * Downloads a game's apk from its own url into the download list, which then shows.
     */
    public static void downloadGame(Context context, String url, String gameId, GameItem game) {
        // Each game id maps to one file, <external files>/download/<gameId>.apk, so a second
        // download of the same game targets the same path.
        com.garretix.easygame.download.model.DownloadItem item = new com.garretix.easygame.download.model.DownloadItem();
        item.setGameId(gameId);
        item.setName(game.name);
        item.setPackageName(game.package_name);
        item.setIconUrl(game.logo);
        item.setUrl(url);
        item.setPath(new java.io.File(context.getExternalFilesDir("download"), gameId + ".apk").getPath());
        com.garretix.easygame.data.download.DownloadManager.getInstance(context).start(item, false);
        com.garretix.easygame.download.DownloadActivity.start(context, null);
    }

    /**
     * After a booking: offers to share it; listener gets the answer.
     */
    public static void showAppointmentTip(TipDialog.ButtonClickListener listener) {
        // Strings come from the top activity's resources, so the top activity must be non-null
        // here as well as for showing.
        Context context = AppContext.getTopActivity();
        TipDialog dialog = createTipDialog(R.drawable.ic_share_link, context.getString(R.string.text_appointment_success),
                context.getString(R.string.game_appointment_share_content), "分享", "取消");
        dialog.setClickListener(listener);
        dialog.show(AppContext.getTopActivity().getSupportFragmentManager(), "appointment");
    }

    public static void showPlayTipDialog() {
        // No click listener is attached and the cancel text is null.
        createTipDialog(
                R.drawable.ic_dialog_play_tip,
                null,
                "试玩不保存数据\n请妥善保管游戏账号",
                "继续试玩",
                null)
                .show(AppContext.getTopActivity().getSupportFragmentManager(), "playTip");
    }

    public static void showDownloadDialog(Context context, String gameId, String source,
                                          String playId, boolean isPlay,
                                          ChooseAppDialog.ClickCallback callback) {
        // A game missing from GameCache is treated like one with allow_download false: a region
        // notice is shown and no chooser opens.
        GameItem gameItem = GameCache.getInstance().getGame(gameId);
        if (gameItem == null || !gameItem.allow_download) {
            DialogUtil.createTipDialog(
                    R.drawable.ic_dialog_warnning, null, "您所在的区域暂未发行该游戏~\n仅提供试玩体验",
                    "好的", null).show(AppContext.getTopActivity().getSupportFragmentManager(), "tip");
            return;
        }

        // Installed stores in STORE_PACKAGES order, plus at most one web-store entry whose
        // package-name slot holds a URL prefix.
        List<MarketUtil.StoreItem> apps = MarketUtil.getStoreList(context);

        AppInfoAdapter cloudAdapter = new AppInfoAdapter(R.layout.rv_grid_image_text, apps);
        // The same callback is set on the dialog and is also called directly after an item click
        // below.
        final ChooseAppDialog downloadDialog = new ChooseAppDialog(context, isPlay, gameId, playId, source).setClickCallback(callback);
        downloadDialog.setAdapter(cloudAdapter);
        cloudAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MarketUtil.StoreItem item = (MarketUtil.StoreItem) adapter.getItem(position);
                String pkg = item.getPackageName();

                // Entries whose package slot starts with http are web fallbacks: the prefix is
                // opened as a URL with the game's name appended when it passes the contains check,
                // and its package name otherwise; real stores get a market intent aimed at their
                // package.
                if (pkg.startsWith("http")) {
                    MarketUtil.openUrl(context, pkg, pkg.contains("baidu") ? gameItem.name : gameItem.package_name);
                } else {
                    MarketUtil.openMarket(context, gameItem.package_name, pkg);
                }
                // In the stats, page is "play" when a playId was given and "detail" otherwise;
                // store_pkg records the URL prefix for web entries.
                HashMap<String, Object> keyValue = new HashMap<>();
                keyValue.put("type", "download");
                keyValue.put("game_id", gameId);
                keyValue.put("package", gameItem.package_name);
                keyValue.put("page", TextUtils.isEmpty(playId) ? "detail" : "play");
                keyValue.put("store_name", item.getName());
                keyValue.put("store_pkg", pkg);
                StatReportService.startReport(context, keyValue);

                // The source argument becomes the value of the local_download event.
                StatsUtils.onEventWithValue(context, "local_download", source);

                // The dialog is dismissed first, then the optional callback runs, as in the share
                // chooser.
                downloadDialog.dismiss();
                if (callback != null) {
                    callback.click();
                }
            }
        });
        downloadDialog.show();

        downloadDialog.setTitle(R.string.text_local_download);
    }

    /**
     * A landscape value of 0 versus nonzero only flips the orientation value in the link; isPlay
     * only chooses the page recorded in the stats.
     */
    public static void showShareDialog(final Context context, final String gameId,
                                       final int landscape, final String source, final boolean isPlay, ChooseAppDialog.ClickCallback callback) {

        final ChooseAppDialog dialog = new ChooseAppDialog(context).setClickCallback(callback);
        ShareConfig.setWeixinAppId("YOUR_WEIXIN_APP_ID");
        ShareConfig.setSinaAppKey("YOUR_SINA_APP_KEY");
        ShareConfig.setQqAppId("YOUR_QQ_APP_ID");
        final ShareManager shareManager = ShareManager.getInstance(context.getApplicationContext());
        final NoopShareListener listener = new NoopShareListener();
        final WebPageMedia webPageMedia = new WebPageMedia();

        webPageMedia.setTitle("《" + GameCache.getInstance().getGameName(gameId) + "》真好玩，快来试玩吧!");
        // Title and summary come from GameCache by game id; an empty about text is replaced by the
        // fixed default summary.
        final String content = GameCache.getInstance().getGameAbout(gameId);
        // The share link carries the game id, orientation, package, device id and user id;
        // orientation is inverted from landscape, so landscape 0 sends orientation=1 and any other
        // value sends 0.
        final StringBuilder builder = new StringBuilder("https://share.example")
                .append("/share_game/share.html?gameid=")
                .append(gameId)
                .append("&orientation=" + (landscape == 0 ? 1 : 0))
                .append("&package=" + GameCache.getInstance().getPackageName(gameId))
                .append("&device_id=" + TokenManager.getInstance().getDeviceId())
                .append("&userid=" + TokenManager.getInstance().getUserId());


        webPageMedia.setSummary(TextUtils.isEmpty(content) ? "轻玩-免下载即可试玩游戏" : content);
        // The logo loads asynchronously; the thumbnail becomes the loaded bitmap on success or the
        // launcher icon on failure.
        Glide.with(context).asBitmap()
                .load(GameCache.getInstance().getGameLogo(gameId))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        webPageMedia.setThumbnail(
                                BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        webPageMedia.setThumbnail(resource);
                    }
                });
        // The item order in these arrays must match the switch below: positions 0 to 3 are the
        // four share platforms, and 4 copies the link.
        String[] titles = context.getResources().getStringArray(R.array.share_titles);
        String[] contents = context.getResources().getStringArray(R.array.share_titles);
        TypedArray icons = context.getResources().obtainTypedArray(R.array.share_icons);
        ShareAdapter shareAdapter = new ShareAdapter(R.layout.rv_grid_image_text,
                ShareItem.initShareList(titles, contents, icons));

        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShareItem item = (ShareItem) adapter.getItem(position);
                // The channel title is appended to the shared builder at click time, so both the
                // target URL and the copied link end with &chanel=<title>.
                builder.append("&chanel=" + item.title);
                webPageMedia.setTargetUrl(builder.toString());
                // A position outside 0 to 4 shares nothing but still reports stats and dismisses.
                switch (position) {
                    case 0: {
                        shareManager.share(AppContext.getTopActivity(), SharePlatform.WEIXIN, webPageMedia, listener);
                        break;
                    }
                    case 1: {
                        shareManager.share(AppContext.getTopActivity(), SharePlatform.WEIXIN_CIRCLE, webPageMedia, listener);
                        break;
                    }
                    case 2: {
                        shareManager.share(AppContext.getTopActivity(), SharePlatform.SINA_WB, webPageMedia, listener);
                        break;
                    }
                    case 3: {
                        shareManager.share(AppContext.getTopActivity(), SharePlatform.QQ, webPageMedia, listener);
                        break;
                    }
                    case 4: {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the builder's text, which now includes the channel parameter.
                        ClipData clipData = ClipData.newPlainText("EasyGame", builder);
                        clipboard.setPrimaryClip(clipData);
                        Toast.makeText(context, R.string.toast_copy_link, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // Stats use the same "chanel" key spelling as the URL parameter.
                HashMap<String, Object> keyValue = new HashMap<>();
                keyValue.put("chanel", item.title);
                keyValue.put("game_id", gameId);
                keyValue.put("package", GameCache.getInstance().getPackageName(gameId));
                keyValue.put("page", isPlay ? "play" : "detail");
                keyValue.put("type", "share");
                StatReportService.startReport(context, keyValue);
                StatsUtils.onEventWithValue(context, "share_success", item.title);

                // Dismiss, then the callback, as in showDownloadDialog.
                dialog.dismiss();
                if (callback != null) {
                    callback.click();
                }
            }
        });

        dialog.setAdapter(shareAdapter);
        dialog.show();
    }

    /**
     * Shares a web page (a page's own title, text and link; imgUrl its thumbnail, the launcher icon
     * when that can't be loaded) from the same grid: WeChat, Moments, Weibo, QQ, copy link.
     */
    public static void showWebShareDialog(final Activity activity, String title, String content,
                                          final String url, String imgUrl) {
        // Built from the Activity directly, with no click callback.
        final ChooseAppDialog dialog = new ChooseAppDialog(activity);
        ShareConfig.setWeixinAppId("YOUR_WEIXIN_APP_ID");
        ShareConfig.setSinaAppKey("YOUR_SINA_APP_KEY");
        ShareConfig.setQqAppId("YOUR_QQ_APP_ID");
        final WebPageMedia page = new WebPageMedia();
        page.setTitle(title);
        page.setSummary(content);
        // The URL is set once and used unchanged: no channel parameter is appended, and this
        // dialog reports no stats and runs no callback.
        page.setTargetUrl(url);
        Glide.with(activity).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                page.setThumbnail(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                page.setThumbnail(resource);
            }
        });
        String[] titles = activity.getResources().getStringArray(R.array.share_titles);
        ShareAdapter shareAdapter = new ShareAdapter(R.layout.rv_grid_image_text,
                ShareItem.initShareList(titles, titles, activity.getResources().obtainTypedArray(R.array.share_icons)));
        shareAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions 0 to 3 map through this array in the grid's order; any higher position
            // copies the plain url with the copy-link toast.
            SharePlatform[] platforms = {SharePlatform.WEIXIN, SharePlatform.WEIXIN_CIRCLE, SharePlatform.SINA_WB, SharePlatform.QQ};
            if (position < platforms.length) {
                ShareManager.getInstance(activity).share(activity, platforms[position], page, new NoopShareListener());
            } else {
                ClipboardUtils.copy(activity, url, R.string.toast_copy_link);
            }
            dialog.dismiss();
        });
        dialog.setAdapter(shareAdapter);
        dialog.show();
    }

    /**
     * Shares a booking with its own title, text and url; the game's logo is the thumbnail. The
     * last flag is passed as the callers have it; nothing here depends on it.
     */
    public static void showShareDialog(Activity activity, String title, String content, String url,
                                       String gameId, boolean flag) {
        // getGameLogo supplies the thumbnail URL, and a failed load falls back to the launcher
        // icon inside showWebShareDialog.
        showWebShareDialog(activity, title, content, url, GameCache.getInstance().getGameLogo(gameId));
    }

    public static void share(Activity activity, String title, String content, String url,
                             String gameId, boolean flag) {
        // Plain alias for the Activity overload of showShareDialog.
        showShareDialog(activity, title, content, url, gameId, flag);
    }

    public static void showReportErrorDialog(String content) {
        ReportErrorDialog reportErrorDialog = new ReportErrorDialog();
        reportErrorDialog.setReportContent(content);
        reportErrorDialog.show(AppContext.getTopActivity().getSupportFragmentManager(), "report");
    }
}
