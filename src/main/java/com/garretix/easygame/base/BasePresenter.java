/*
 * Base presenter that holds its view between attachView and detachView and tracks subscribed
 * requests in one CompositeDisposable, so pause cancels them together. Requests made through
 * ViewObserver send a server error code to view.handleEvent and a failure to view.onError. Each of
 * these callbacks is skipped once the view is detached. checkUpdate uses plain BaseObserver
 * instances instead: one fetches update info to show a dialog, the other a configuration that it
 * saves to preferences.
 */
package com.garretix.easygame.base;

import android.widget.Toast;

import com.garretix.easygame.R;
import com.garretix.easygame.activity.MainActivity;
import com.garretix.easygame.bean.Configure;
import com.garretix.easygame.bean.postbean.InviteReach;
import com.garretix.easygame.bean.wallet.TaskInfo;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiConfig;
import com.garretix.easygame.net.BaseObserver;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.AccountApi;
import com.garretix.easygame.net.api.MiscApi;
import com.garretix.easygame.update.bean.UpdateInfo;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.sdk.common.Logger;

import java.util.HashSet;

/**
 * @description: Presenter层基类
 */

public class BasePresenter<V extends BaseView> {

    public V view;

    private io.reactivex.disposables.CompositeDisposable disposables;

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once. A new container is
        // therefore created after pause, or requests started after resuming would be cancelled
        // immediately.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void dispose() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void pause() {
        // Cancels every tracked request but keeps the view attached, so later requests still
        // report to it.
        dispose();
    }

    public void detachView() {
        // Replies that arrive after this are dropped by the null checks. Requests are cancelled
        // only through pause or dispose.
        this.view = null;
    }

    /**
     * The user's invitation, the part of the task reply named by type ("invitation"): the view
     * gets it through onData; a server error through handleEvent(errcode, errmsg).
     */
    public void loadInvitation(String type) {
        ApiClient.getInstance().createService(AccountApi.class)
                .getTaskInfo(type, System.currentTimeMillis())
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new ViewObserver<BaseResponse<TaskInfo>>() {
                    @Override
                    protected void onSuccess(BaseResponse<TaskInfo> response) {
                        // Only the invitation part of content reaches the view. A reply without
                        // content is dropped without notice.
                        if (view != null && response.content != null) {
                            view.onData(response.content.getInvitation());
                        }
                    }
                });
    }

    /**
     * Binds the inviter's code to the user: the view gets onData(true) when the server takes it;
     * a server error through handleEvent(errcode, errmsg).
     */
    public void bindInviteCode(String code) {
        InviteReach reach = new InviteReach();
        reach.invitation = code;
        // ts is in seconds, while loadInvitation passes milliseconds.
        reach.ts = DeviceUtil.currentTimeSeconds();
        ApiClient.getInstance().createService(AccountApi.class).bindInvitation(reach)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new ViewObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                        if (view != null) {
                            view.onData(true);
                        }
                    }
                });
    }

    /** Tracked by addDisposable; a server error goes to handleEvent, a failure to onError. */
    protected abstract class ViewObserver<T extends BaseResponse> extends BaseObserver<T> {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            addDisposable(d);
        }

        @Override
        protected void onResponseError(T response) throws Exception {
            // After the base handling, errcode and errmsg go to handleEvent. On a BaseActivity or
            // BaseFragment view, errcode 10011 or 10012 therefore opens the maintenance dialog.
            super.onResponseError(response);
            if (view != null) {
                view.handleEvent(response.errcode, response.errmsg);
            }
        }

        @Override
        protected void onFailure(Throwable throwable, boolean networkError) {
            if (view != null) {
                // networkError becomes the view's showToast flag.
                view.onError(throwable, networkError);
            }
        }
    }

    /**
     * 获取各种配置
     *
     * @param env 获取环境
     */
    public void checkUpdate(int env) {
        MiscApi miscApi = ApiClient.getInstance().createService(MiscApi.class);
        // Example: env 0 gives "update_tencent.json" and any other env gives
        // "update_debug_tencent.json", appended to ApiConfig.updateUrl. The two literals below
        // differ, so the suffix is always added.
        String jsonName = env == 0 ? "update" : "update_debug";
        if (!"tencent".equals("official")) {
            jsonName += "_tencent";
        }
        miscApi.getUpdateInfo(ApiConfig.updateUrl + jsonName + ".json")
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new BaseObserver<UpdateInfo>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        // Registered so pause cancels the update request along with the rest.
                        addDisposable(d);
                    }

                    @Override
                    protected void onResponseError(UpdateInfo response) throws Exception {
                        super.onResponseError(response);
                        Toast.makeText(AppContext.getAppContext(), R.string.toast_start_play_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void onSuccess(UpdateInfo info) throws Exception {
                        DialogUtil.showUpdateDialog(info);
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean isNetworkError) throws Exception {
                        // The failure toast is skipped while MainActivity is in front; the stack
                        // trace is printed in every case.
                        if (!(AppContext.getCurrentActivity() instanceof MainActivity)) {
                            Toast.makeText(AppContext.getAppContext(), R.string.toast_start_play_error, Toast.LENGTH_LONG).show();
                        }
                        throwable.printStackTrace();
                    }
                });

        // Subscribed and observed on the io scheduler, so onSuccess writes preferences off the
        // main thread and must not touch views.
        miscApi.getConfigure(TokenManager.getInstance().getDeviceId()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new BaseObserver<BaseResponse<Configure>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Configure> baseResponse) throws Exception {
                        if (baseResponse.content != null) {
                            PreferenceUtils.putBoolean("use_qcp", baseResponse.content.use_qcp);
                            PreferenceUtils.putBoolean("disable_comment", baseResponse.content.disable_comment);
                            // Stored values are replaced with the server's. enable_qcp must be
                            // non-null, since the HashSet copy constructor throws
                            // NullPointerException on null.
                            PreferenceUtils.putStringSet("enable_qcp", new HashSet<>(baseResponse.content.enable_qcp));
                            Logger.debug("Configure", "configure  " + baseResponse.content);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean isNetworkError) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
