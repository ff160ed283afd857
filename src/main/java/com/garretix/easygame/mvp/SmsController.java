package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.postbean.Task;
import com.garretix.easygame.bean.wallet.TransactionPage;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.BaseObserver;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.AccountApi;

import io.reactivex.disposables.Disposable;

/**
 * Wallet requests of the signed-in user, such as claiming a task's coin award (the login gift is
 * the task "upgrade_award").
 */
public class SmsController extends BasePresenter<WalletContract.WalletView> {

    private final AccountApi api = ApiClient.getInstance().createService(AccountApi.class);

    /**
     * The view gets onData(task) once the award is granted, or the server's error code through
     * handleEvent (10001: already claimed). position is the task's place in the caller's list.
     */
    public void requestAward(String task, int position) {
        Task body = new Task();
        body.task = task;
        api.receiveTaskAward(body)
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

    /**
     * A page (from 1) of the wallet records of a category ("gameorder": the game orders); the view
     * gets onTransactionsLoaded(records, page), and after page 1, loaded or not, setupEmptyView.
     */
    public void loadTransactions(String category, int page) {
        api.getTransactionPage(category, page)
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> {
                    if (view != null && page == 1) {
                        view.setupEmptyView();
                    }
                })
                .subscribe(new BaseObserver<BaseResponse<TransactionPage>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<TransactionPage> response) {
                        if (view != null) {
                            view.onTransactionsLoaded(response.content, page);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean networkError) {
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
