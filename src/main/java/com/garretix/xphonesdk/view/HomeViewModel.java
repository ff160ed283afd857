/*
 * Drives HomeActivity through one integer state, plus the app to add, the remaining seconds and
 * the user type. loadProcessList asks for the running processes and looks the first one up in the
 * app list by package. It records that process as lastSession and in SdkManager before showing
 * 100. addApp, overwriteApp and restartApp chain add, start and list requests, so a successful
 * start ends by reloading the process list. closeApp and overwriteApp close lastSession's process
 * by its device id and session. Every update uses setValue, which LiveData allows only on the main
 * thread, so Requester's callbacks must arrive there.
 */
package com.garretix.xphonesdk.view;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garretix.xphonesdk.SdkManager;
import com.garretix.xphonesdk.model.AppInfo;
import com.garretix.xphonesdk.model.GameSession;
import com.garretix.xphonesdk.model.UserInfo;
import com.garretix.xphonesdk.net.BaseRequestCallback;
import com.garretix.xphonesdk.net.BaseRespEntity;
import com.garretix.xphonesdk.net.ReqAppAddEntity;
import com.garretix.xphonesdk.net.ReqAppListEntity;
import com.garretix.xphonesdk.net.ReqProcessCloseEntity;
import com.garretix.xphonesdk.net.ReqProcessListEntity;
import com.garretix.xphonesdk.net.ReqProcessStartEntity;
import com.garretix.xphonesdk.net.ReqUserGetEntity;
import com.garretix.xphonesdk.net.ReqUserVipEntity;
import com.garretix.xphonesdk.net.Requester;

/**
 * HomeActivity's model: the user's app on the cloud device and the state HomeActivity shows.
 * States set here: 1 adding, 2 added, 3 add failed, 4 close failed, 5 closed, 6 closing,
 * 7 starting, 8 start failed, 11 cover while loading, 12 processing, 14 nothing running,
 * 17 syncing an overwrite, 18 overwrite failed, 21 no app added, 100 running.
 */
public class HomeViewModel extends ViewModel {
    /**
     * Seconds an overwrite is given to sync its data (MultiStateView's bar).
     */
    private static final int SYNC_TIMEOUT = 120;

    private final MutableLiveData<Integer> state = new MutableLiveData<>();
    private final MutableLiveData<Integer> viewState = new MutableLiveData<>();
    private final MutableLiveData<AppInfo> appInfo = new MutableLiveData<>();
    /**
     * The ttl in seconds of the shown process as listed; nothing in this class counts it down.
     */
    private final MutableLiveData<Long> remainingTime = new MutableLiveData<>();
    private final MutableLiveData<UserInfo.UserType> userType = new MutableLiveData<>();
    /**
     * Epoch milliseconds when the last overwrite began; only overwriteApp sets it.
     */
    private long startTime;
    /**
     * The process last listed; kept after HomeActivity clears the shared session at time-out so
     * it can still be closed or started again.
     */
    private GameSession lastSession;

    public MutableLiveData<Integer> getState() {
        return state;
    }

    public MutableLiveData<Integer> getViewState() {
        return viewState;
    }

    public MutableLiveData<AppInfo> getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo info) {
        appInfo.setValue(info);
    }

    public MutableLiveData<Long> getRemainingTime() {
        return remainingTime;
    }

    public MutableLiveData<UserInfo.UserType> getUserType() {
        return userType;
    }

    public int getSyncTimeout() {
        return SYNC_TIMEOUT;
    }

    /**
     * Returns the same 120 seconds as getSyncTimeout.
     */
    public int getWaitSeconds() {
        return SYNC_TIMEOUT;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * A reply without a user keeps the stored info, but userType is still published from
     * SdkManager, so observers get the current type either way. callback may be null.
     */
    public void loadUser(final BaseRequestCallback<ReqUserGetEntity.RespEntity> callback) {
        Requester.requestUser(SdkManager.getInstance().getToken(), new BaseRequestCallback<ReqUserGetEntity.RespEntity>() {
            @Override
            public void success(ReqUserGetEntity.RespEntity resp) {
                if (resp.getUser() != null) {
                    SdkManager.getInstance().setUserInfo(resp.getUser());
                }
                userType.setValue(SdkManager.getInstance().getUserInfo().getUserType());
                if (callback != null) {
                    callback.success(resp);
                }
            }

            @Override
            public void fail(Object obj) {
                if (callback != null) {
                    callback.fail(obj);
                }
            }
        });
    }

    public void upgradeVip(final BaseRequestCallback<ReqUserVipEntity.RespEntity> callback) {
        // The earlier state is kept so that a failed upgrade can put it back.
        final Integer before = state.getValue();
        state.setValue(12);
        Requester.requestUpgradeVip(SdkManager.getInstance().getToken(), new BaseRequestCallback<ReqUserVipEntity.RespEntity>() {
            @Override
            public void success(ReqUserVipEntity.RespEntity resp) {
                // On success the state stays 12 until another step sets it. loadUser only
                // refreshes userType, and callback must not be null here.
                loadUser(null);
                callback.success(resp);
            }

            @Override
            public void fail(Object obj) {
                state.setValue(before);
                callback.fail(obj);
            }
        });
    }

    /**
     * Shows the first running process (100, with its time left), or 14 when none runs.
     */
    public void loadProcessList(boolean showCover, final BaseRequestCallback<ReqProcessListEntity.RespEntity> callback) {
        if (showCover) {
            // The cover (11) is shown before the request and stays until the reply sets 100 or 14.
            // A failed request leaves it in place.
            state.setValue(11);
        }
        Requester.requestProcessList(new BaseRequestCallback<ReqProcessListEntity.RespEntity>() {
            @Override
            public void success(final ReqProcessListEntity.RespEntity resp) {
                // An empty list clears both lastSession and the shared session, so closeApp and
                // restartApp find no process to act on.
                if (resp.getProcess_list().isEmpty()) {
                    lastSession = null;
                    SdkManager.getInstance().setSession(null);
                    state.setValue(14);
                    done(callback, resp);
                    return;
                }
                // Only the first listed process is shown.
                final ReqProcessListEntity.ProcessInfo process = resp.getProcess_list().get(0);
                // The app list supplies the name, icon and cover. If it fails, the process is
                // still shown, with its package standing in for the name.
                Requester.requestAppList(new BaseRequestCallback<ReqAppListEntity.RespEntity>() {
                    @Override
                    public void success(ReqAppListEntity.RespEntity apps) {
                        showProcess(process, findApp(apps, process.getPack()));
                        done(callback, resp);
                    }

                    @Override
                    public void fail(Object obj) {
                        showProcess(process, null);
                        done(callback, resp);
                    }
                });
            }

            @Override
            public void fail(Object obj) {
                if (callback != null) {
                    callback.fail(obj);
                }
            }
        });
    }

    /**
     * The callback hears success only after the state has been set, and a null callback is
     * skipped.
     */
    private static <T extends BaseRespEntity> void done(BaseRequestCallback<T> callback, T resp) {
        if (callback != null) {
            callback.success(resp);
        }
    }

    /**
     * Returns the first app whose package equals pack, or null when none matches; a null pack
     * matches nothing.
     */
    private static ReqAppListEntity.RespEntity.AppInfo findApp(ReqAppListEntity.RespEntity apps, String pack) {
        for (ReqAppListEntity.RespEntity.AppInfo app : apps.getApp_list()) {
            if (app.getPack() != null && app.getPack().equals(pack)) {
                return app;
            }
        }
        return null;
    }

    private void showProcess(ReqProcessListEntity.ProcessInfo process, ReqAppListEntity.RespEntity.AppInfo app) {
        // For example, a process with package p and no matching app becomes a session named p with
        // no logo or cover.
        lastSession = new GameSession(process.getDevice_id(), process.getSession(), process.getPack(),
                app == null ? process.getPack() : app.getName(), app == null ? null : app.getIcon(),
                app == null ? null : app.getCover());
        SdkManager.getInstance().setSession(lastSession);
        // For example, a ttl of 600 is published as 600L and the state becomes 100.
        remainingTime.setValue((long) process.getTtl());
        state.setValue(100);
    }

    /**
     * The app to add (appInfo) already on the list asks for an overwrite; otherwise the list goes
     * to onAppList for the member checks. Without an app to add, an empty list is state 21.
     */
    public void loadAppList(final AppListListener listener) {
        Requester.requestAppList(new BaseRequestCallback<ReqAppListEntity.RespEntity>() {
            @Override
            public void success(ReqAppListEntity.RespEntity resp) {
                AppInfo info = appInfo.getValue();
                if (info == null) {
                    // State 21 is set only when the list is empty and no process is known either;
                    // otherwise the state is left unchanged.
                    if (resp.getApp_list().isEmpty() && lastSession == null) {
                        state.setValue(21);
                    }
                } else if (findApp(resp, info.getPackName()) != null) {
                    // The app is already on the cloud list, so HomeActivity is asked to overwrite
                    // instead of adding. listener must not be null.
                    listener.onNeedOverwrite();
                } else {
                    listener.onAppList(resp);
                }
            }

            @Override
            public void fail(Object obj) {
                listener.onFail();
            }
        });
    }

    /**
     * Adds appInfo and starts it.
     */
    public void addApp() {
        AppInfo info = appInfo.getValue();
        if (info != null) {
            // Shows 1 while adding; a failure shows 3, and a success goes on to start the app.
            state.setValue(1);
            add(info, 3, true);
        }
    }

    /**
     * Adds appInfo again so the data it carries replaces what the cloud holds; unless keepProcess,
     * the app running now is closed first.
     */
    public void overwriteApp(boolean keepProcess, final boolean start) {
        final AppInfo info = appInfo.getValue();
        if (info == null) {
            return;
        }
        // The clock is started before any request, so the sync time includes the close.
        startTime = System.currentTimeMillis();
        state.setValue(17);
        // With keepProcess, or when no process is known, the add is sent straight away.
        if (keepProcess || lastSession == null) {
            add(info, 18, start);
            return;
        }
        Requester.requestCloseApp(lastSession.getVirtualId(), lastSession.getSession(), new BaseRequestCallback<ReqProcessCloseEntity.RespEntity>() {
            @Override
            public void success(ReqProcessCloseEntity.RespEntity resp) {
                // The closed process is forgotten here and in SdkManager before the add.
                lastSession = null;
                SdkManager.getInstance().setSession(null);
                add(info, 18, start);
            }

            @Override
            public void fail(Object obj) {
                // A failed close still goes on to the add, and lastSession is left as it was.
                add(info, 18, start);
            }
        });
    }

    /**
     * A success shows 2 and then, if start is set, restarts the app. A failure shows failState,
     * which is 3 from addApp and 18 from overwriteApp.
     */
    private void add(final AppInfo info, final int failState, final boolean start) {
        Requester.requestAddApp(info.getSession(), info.getPackName(), info.getPackIcon(), info.getAppName(), info.getCover(),
                new BaseRequestCallback<ReqAppAddEntity.RespEntity>() {
                    @Override
                    public void success(ReqAppAddEntity.RespEntity resp) {
                        state.setValue(2);
                        if (start) {
                            restartApp(info);
                        }
                    }

                    @Override
                    public void fail(Object obj) {
                        state.setValue(failState);
                    }
                });
    }

    /**
     * Starts the app (info, else the last process's app) on the cloud device and shows it.
     */
    public void restartApp(AppInfo info) {
        // info's package takes precedence, then the last process's package. When neither is known,
        // state 8 is shown without any request being made.
        String pack = info != null ? info.getPackName() : lastSession != null ? lastSession.getPackName() : null;
        if (pack == null) {
            state.setValue(8);
            return;
        }
        // The last process's device is reused only when it ran the same package; otherwise the
        // device id is sent as null.
        String deviceId = lastSession != null && pack.equals(lastSession.getPackName()) ? lastSession.getVirtualId() : null;
        state.setValue(7);
        Requester.requestProcessStart(deviceId, pack, new BaseRequestCallback<ReqProcessStartEntity.RespEntity>() {
            @Override
            public void success(ReqProcessStartEntity.RespEntity resp) {
                // Reloads the list without the cover, so the state moves from 7 to 100, or to 14
                // if nothing runs.
                loadProcessList(false, null);
            }

            @Override
            public void fail(Object obj) {
                state.setValue(8);
            }
        });
    }

    public void closeApp() {
        // Copied so that the callback clears the session only for this close, whatever lastSession
        // becomes meanwhile.
        final GameSession session = lastSession;
        if (session == null) {
            // With no known process, the app counts as already closed.
            state.setValue(5);
            return;
        }
        state.setValue(6);
        Requester.requestCloseApp(session.getVirtualId(), session.getSession(), new BaseRequestCallback<ReqProcessCloseEntity.RespEntity>() {
            @Override
            public void success(ReqProcessCloseEntity.RespEntity resp) {
                lastSession = null;
                SdkManager.getInstance().setSession(null);
                state.setValue(5);
            }

            @Override
            public void fail(Object obj) {
                // lastSession is kept on failure, so the close can be tried again.
                state.setValue(4);
            }
        });
    }

    /**
     * loadAppList reaches onAppList and onNeedOverwrite only when an app to add is set; onFail is
     * reached on any failed request.
     */
    public interface AppListListener {
        void onFail();

        void onNeedOverwrite();

        void onAppList(ReqAppListEntity.RespEntity respEntity);
    }
}
