/*
 * Holds the main screen's state in two LiveData values and fills them from three requests.
 * loadAppList reads the app list and makes its last entry the current app, and addApp posts the
 * app given to setAddingApp. On success addApp makes that app current and reloads the process
 * list. loadProcessList turns each listed process into a banner slot and matches it to the current
 * app by package name. Only a process that matches the current app gets its name and icon, so
 * currentApp should be set before the list is loaded. setBanner appends the Pro slot to every list
 * it publishes, so the banner is never empty.
 */
package com.garretix.xphonesdk.view;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ToastUtils;
import com.garretix.xphonesdk.a.QcDataStore;
import com.garretix.xphonesdk.net.BaseRequestCallback;
import com.garretix.xphonesdk.net.ReqAppAddEntity;
import com.garretix.xphonesdk.net.ReqAppListEntity;
import com.garretix.xphonesdk.net.ReqProcessListEntity;
import com.garretix.xphonesdk.net.Requester;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's data: the favourite app (the newest of the app list) and the banner slots built
 * from the process list, with one Pro slot after them.
 */
public class AppBannerViewModel extends ViewModel {
    /**
     * Banner slots in display order; every list set here ends with the Pro slot (type 3).
     */
    private final MutableLiveData<List<AppInfo>> bannerItems = new MutableLiveData<>();
    /**
     * The favourite app. loadAppList and addApp set it, and loadProcessList reads it to name the
     * matching processes.
     */
    private final MutableLiveData<AppItem> currentApp = new MutableLiveData<>();
    /**
     * The app that addApp will post. It is cleared only after a successful add, so a failed add
     * can be tried again with the same app.
     */
    private AppItem addingApp;

    public MutableLiveData<List<AppInfo>> getBannerItems() {
        return bannerItems;
    }

    public MutableLiveData<AppItem> getCurrentApp() {
        return currentApp;
    }

    public void setAddingApp(AppItem addingApp) {
        this.addingApp = addingApp;
    }

    /**
     * Publishes the no-app slot followed by the Pro slot: [type 1, type 3].
     */
    public void initBanner() {
        setBanner(new AppInfo(1));
    }

    /**
     * Copies the given slots and appends a type 3 slot; for example, two process slots become [2,
     * 2, 3].
     */
    private void setBanner(AppInfo... slots) {
        List<AppInfo> items = new ArrayList<>();
        for (AppInfo slot : slots) {
            items.add(slot);
        }
        items.add(new AppInfo(3));
        bannerItems.setValue(items);
    }

    /**
     * Each call reaches exactly one of the callback's three methods, so callback must not be null.
     */
    public void loadAppList(final AppListCallback callback) {
        Requester.requestAppList(new BaseRequestCallback<ReqAppListEntity.RespEntity>() {
            @Override
            public void success(ReqAppListEntity.RespEntity resp) {
                List<ReqAppListEntity.RespEntity.AppInfo> apps = resp.getApp_list();
                // The hasApp flag is stored before the branch, so it is recorded for an empty list
                // and a filled one alike.
                QcDataStore.setHasApp(!apps.isEmpty());
                if (apps.isEmpty()) {
                    callback.onNoApp();
                    return;
                }
                // Only the last entry is used; with three apps it is index 2.
                ReqAppListEntity.RespEntity.AppInfo app = apps.get(apps.size() - 1);
                AppItem item = new AppItem();
                item.setDeviceId(app.getDevice());
                item.setPackageName(app.getPack());
                item.setAppName(app.getName());
                // The icon goes into session, following AppItem's field layout.
                item.setSession(app.getIcon());
                item.setCover(app.getCover());
                currentApp.setValue(item);
                callback.onAppLoaded(item);
            }

            @Override
            public void fail(Object obj) {
                callback.onLoadFailed();
            }
        });
    }

    /**
     * Adds the app handed in by openFavoriteApp; it becomes the favourite.
     */
    public void addApp() {
        // The app is captured here, so the callback uses this app even if setAddingApp replaces it
        // while the request is running.
        final AppItem app = addingApp;
        if (app == null) {
            return;
        }
        // Following AppItem's layout, pack is passed where HomeViewModel passes the session,
        // packageName as the package, and session as the icon.
        Requester.requestAddApp(app.getPack(), app.getPackageName(), app.getSession(), app.getAppName(), app.getCover(),
                new BaseRequestCallback<ReqAppAddEntity.RespEntity>() {
                    @Override
                    public void success(ReqAppAddEntity.RespEntity resp) {
                        addingApp = null;
                        QcDataStore.setHasApp(true);
                        currentApp.setValue(app);
                        // Reloads the banner without the starting slot, so the processes of the
                        // newly current app show its icon and name.
                        loadProcessList(false);
                    }

                    @Override
                    public void fail(Object obj) {
                        ToastUtils.showShort("添加应用失败");
                    }
                });
    }

    /**
     * showStarting puts the starting slot up until the list arrives.
     */
    public void loadProcessList(boolean showStarting) {
        // [4, 3] stays on screen until the reply or the failure replaces it.
        if (showStarting) {
            setBanner(new AppInfo(4));
        }
        Requester.requestProcessList(new BaseRequestCallback<ReqProcessListEntity.RespEntity>() {
            @Override
            public void success(ReqProcessListEntity.RespEntity resp) {
                List<AppInfo> slots = new ArrayList<>();
                AppItem app = currentApp.getValue();
                for (ReqProcessListEntity.ProcessInfo p : resp.getProcess_list()) {
                    // A null currentApp or a null package matches nothing. Such a slot uses the
                    // package as its name and has no icon, so BannerAdapter shows a plain card for
                    // it.
                    boolean isApp = app != null && p.getPack() != null && p.getPack().equals(app.getPackageName());
                    slots.add(new AppInfo(p.getDevice_id(), p.getSession(), p.getPack(),
                            isApp ? app.getSession() : null, isApp ? app.getAppName() : p.getPack(), p.getTtl()));
                }
                // When no process is listed, the no-app slot is shown: [1, 3].
                if (slots.isEmpty()) {
                    slots.add(new AppInfo(1));
                }
                setBanner(slots.toArray(new AppInfo[0]));
            }

            @Override
            public void fail(Object obj) {
                // A failed request also falls back to [1, 3], which replaces a starting slot.
                setBanner(new AppInfo(1));
            }
        });
    }

    /**
     * Back from playing: the processes' times are read again.
     */
    public void updateProcessTimes() {
        // Does not show the starting slot, so the current banner stays up until the fresh list
        // arrives.
        loadProcessList(false);
    }

    /**
     * Each loadAppList call reaches exactly one of these methods.
     */
    public interface AppListCallback {
        void onAppLoaded(AppItem item);

        void onNoApp();

        void onLoadFailed();
    }

    /**
     * An app of the favourite list as MainActivity fills and reads it: pack holds the session the
     * app was added with and session its icon.
     */
    public static class AppItem {
        private String appName;
        private String deviceId;
        private String pack;
        private String packageName;
        private String session;
        private String cover;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getPack() {
            return pack;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
