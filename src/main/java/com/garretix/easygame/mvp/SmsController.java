package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.BaseObserver;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.AccountApi;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Wallet requests of the signed-in user, such as claiming a task's coin award (the login gift is
 * the task "upgrade_award").
 */
public class SmsController extends BasePresenter<BaseView> {

    private final AccountApi api = ApiClient.getInstance().createService(AccountApi.class);

    /**
     * The view gets onData(task) once the award is granted, or the server's error code through
     * handleEvent (10001: already claimed). position is the task's place in the caller's list.
     */
    public void requestAward(String task, int position) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("task", task);
        params.put("userid", TokenManager.getInstance().getUserId());
        params.put("device_id", TokenManager.getInstance().getDeviceId());
        api.receiveAward(params)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Object> response) throws Exception {
                        if (view != null) {
                            view.onData(task);
                        }
                    }

                    @Override
                    protected void onResponseError(BaseResponse<Object> response) throws Exception {
                        super.onResponseError(response);
                        if (view != null) {
                            view.handleEvent(response.errcode, position);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean networkError) throws Exception {
                        if (view != null) {
                            view.onError(e, networkError);
                        }
                    }
                });
    }

    public void cancelRequest() {
        dispose();
    }

    public void release() {
        detachView();
    }
}
