package com.garretix.easygame.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garretix.easygame.R;

import java.util.ArrayList;
import java.util.List;

public class MarketUtil {
    /**
     * Array order is display order: a store's position here, not its position in the installed
     * list, decides where it appears.
     */
    static String[] STORE_PACKAGES = new String[]{
            "com.xiaomi.market",//小米
            "com.baidu.appsearch",//百度
            "com.tencent.android.qqdownloader",//应用宝
            "com.oppo.market",//oppo
            "com.huawei.appmarket",//华为
            "com.lenovo.leos.appstore",//联想
            "com.qihoo.appstore",//奇虎360
            "com.bbk.appstore",//vivo
            "com.meizu.mstore",//魅族
            "com.android.vending",//谷歌
            "com.dragon.android.pandaspace",//91手机助手
            "com.wandoujia.phoenix2"//豌豆荚
    };

    /**
     * For web entries, packageName holds a URL prefix, not a package.
     */
    public static class StoreItem {
        private Drawable icon;
        private String name;
        private String packageName;

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    public static List<StoreItem> getStoreList(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // An empty or null installed-package list returns null rather than an empty list, so no
        // web entry is offered either.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos == null || packageInfos.size() == 0) {
            return null;
        }
        int storeSize = STORE_PACKAGES.length;
        int packageSize = packageInfos.size();
        List<StoreItem> storeList = new ArrayList<>();
        boolean hasSInstaller = false;
        boolean hasBaidu = false;
        boolean hasTencent = false;
        // For each known store, scans the installed packages and stops at the first match; for
        // example, with the stores at indices 4 and 0 installed, the list reads index 0 then index
        // 4.
        for (int i = 0; i < storeSize; i++) {
            for (int j = 0; j < packageSize; j++) {
                PackageInfo info = packageInfos.get(j);
                if (STORE_PACKAGES[i].equals(info.packageName)) {
                    StoreItem item = new StoreItem();
                    // Name and icon come from the installed app's label and launcher icon through
                    // the PackageManager.
                    item.setName(info.applicationInfo.loadLabel(packageManager).toString());
                    item.setIcon(info.applicationInfo.loadIcon(packageManager));
                    item.setPackageName(info.applicationInfo.packageName);
                    storeList.add(item);
                    // These flags record which stores were found, for choosing the web entry
                    // below; hasBaidu is set by either of two packages.
                    if ("com.tencent.android.qqdownloader".equalsIgnoreCase(item.getPackageName())) {
                        hasTencent = true;
                    }
                    if ("com.xiaomi.market".equalsIgnoreCase(item.getPackageName())) {
                        hasSInstaller = true;
                    }
                    if ("com.baidu.appsearch".equalsIgnoreCase(item.getPackageName()) || "com.dragon.android.pandaspace".equalsIgnoreCase(item.getPackageName())) {
                        hasBaidu = true;
                    }
                    break;
                }
            }
        }

        // 未安装对应商店时添加网页版入口
        if ("xiaomi".equals("tencent") && !hasSInstaller) {
            StoreItem item = new StoreItem();
            item.setName("小米网页版");
            item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_xiaomi_web));
            // The prefix ends in a query parameter, so openUrl can append the game's id or name
            // directly.
            item.setPackageName("http://app.mi.com/details?id=");
            storeList.add(item);
        } else if ("baidu".equals("tencent") && !hasBaidu) {
            StoreItem item = new StoreItem();
            item.setName("百度网页版");
            item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_baidu_web));
            item.setPackageName("https://mobile.baidu.com/search?w=");
            storeList.add(item);
        } else if (!hasTencent) {
            StoreItem item = new StoreItem();
            item.setName("应用宝网页版");
            item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_tencent_web_store));
            item.setPackageName("https://a.app.qq.com/o/simple.jsp?pkgname=");
            storeList.add(item);
        }

        return storeList;
    }

    /**
     * An empty packageName does nothing; an empty marketPackage leaves the intent untargeted, so
     * the system picks any app that handles market URIs.
     */
    public static void openMarket(Context context, String packageName, String marketPackage) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.toast_market_failed, Toast.LENGTH_SHORT).show();
            openUrl(context, marketPackage, packageName);
        }
    }

    public static void openUrl(Context context, String prefix, String packageName) {
        try {
            // The URL is plain concatenation, for example a prefix ending in "?id=" plus
            // "com.example.game"; any failure to start a viewer only shows a toast.
            Uri uri = Uri.parse(prefix + packageName);
            Log.d("MarketUtil", "url : " + uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.toast_not_market, Toast.LENGTH_SHORT).show();
        }
    }
}
