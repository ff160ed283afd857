/*
 * Runs the account requests over AccountApi: user info, nickname change and wallet. Each one
 * subscribes a UserInfoObserver subclass, so its subscription goes to addDisposable and failures
 * reach onError. The subclasses decide what to cache and which view callback to use. Only the
 * nickname change closes the loading state, through doFinally.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.wallet.Wallet;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.BaseObserver;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.AccountApi;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

public class UserInfoPresenter extends UserInfoContract.UserInfoPresenterBase {

    AccountApi api = ApiClient.getInstance().createService(AccountApi.class);

    public void loadUserInfo() {
        api.getAccountDetail(System.currentTimeMillis())
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new UserInfoFetchObserver(this));
    }

    /**
     * hideLoading runs after success, error or disposal. The result itself is handled by
     * NicknameObserver.
     */
    public void updateNickname(final String nickname) {
        api.updateAccountName(ApiParams.nicknameParams(nickname))
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                })
                .subscribe(new NicknameObserver(this, nickname));
    }

    /**
     * The wallet is stored under wallet_info before onWalletLoaded is called, even when view is
     * null. Views other than the profile one keep that callback as the default no-op.
     */
    public void loadWallet() {
        api.getWallet(System.currentTimeMillis())
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new UserInfoObserver<BaseResponse<Wallet>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Wallet> response) throws Exception {
                        PreferenceUtils.putObject("wallet_info", response.content);
                        if (view != null) {
                            view.onWalletLoaded(response.content);
                        }
                    }

                    @Override
                    protected void onResponseError(BaseResponse<Wallet> response) throws Exception {
                        super.onResponseError(response);
                        if (view != null) {
                            view.handleEvent(response.errcode);
                        }
                    }
                });
    }

    /**
     * Inner abstract base, so each instance needs an enclosing UserInfoPresenter. The observers in
     * their own files supply it through presenter.super().
     */
    public abstract class UserInfoObserver<T extends BaseResponse> extends BaseObserver<T> {

        @Override
        public void onSubscribe(Disposable disposable) {
            super.onSubscribe(disposable);
            addDisposable(disposable);
        }

        @Override
        protected void onFailure(Throwable e, boolean netError) throws Exception {
            if (view != null) {
                view.onError(e, netError);
            }
        }
    }
}
