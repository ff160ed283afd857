/*
 * Sends the coin, task, withdrawal and record requests of the coins pages and hands each
 * successful answer to the attached view. Task info and wallet are written to preferences before
 * the view is checked, so a detached page still leaves a fresh copy for its next opening. The
 * withdrawal answer overwrites the same wallet_info entry. Only pickBalance ends the view's
 * loading itself.
 */
package com.garretix.easygame.presenter;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.postbean.BindWeChat;
import com.garretix.easygame.bean.postbean.PickBalance;
import com.garretix.easygame.bean.postbean.Task;
import com.garretix.easygame.bean.wallet.TaskInfo;
import com.garretix.easygame.bean.wallet.Wallet;
import com.garretix.easygame.bean.wallet.WalletTransaction;
import com.garretix.easygame.bean.wallet.WeChatBindResult;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.AccountApi;
import com.garretix.easygame.util.PreferenceUtils;

/**
 * Coins, weekly tasks, cash withdrawal and wallet records of the signed-in user. A server error
 * reaches the view as handleEvent(errcode, errmsg). Task info and wallet are also kept in
 * preferences ("task_info", "wallet_info"), which the pages show before the next answer.
 */
public class CoinsPresenter extends BasePresenter<PlayCoinsContract.View2> {

    /**
     * One service instance per presenter, shared by all of its requests.
     */
    private final AccountApi api = ApiClient.getInstance().createService(AccountApi.class);

    public void loadTaskInfo() {
        // The current time in milliseconds goes with each request as its argument.
        api.getTaskInfo(System.currentTimeMillis())
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new ViewObserver<BaseResponse<TaskInfo>>() {
                    @Override
                    protected void onSuccess(BaseResponse<TaskInfo> response) {
                        // Stored first and unconditionally, so the kept copy is refreshed even
                        // when the view has gone.
                        PreferenceUtils.putObject("task_info", response.content);
                        if (view != null) {
                            view.showTaskInfo(response.content);
                        }
                    }
                });
    }

    public void loadWallet() {
        api.getWallet(System.currentTimeMillis())
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new ViewObserver<BaseResponse<Wallet>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Wallet> response) {
                        PreferenceUtils.putObject("wallet_info", response.content);
                        if (view != null) {
                            view.showWallet(response.content);
                        }
                    }
                });
    }

    /**
     * position: the task's index in the page's list, handed back with onTaskChecked.
     */
    public void receiveTaskAward(String taskId, int position) {
        Task task = new Task();
        task.task = taskId;
        api.receiveTaskAward(task)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new ViewObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                        if (view != null) {
                            // Only the success path reports here, always with true; the position
                            // lets the page update that one row.
                            view.onTaskChecked(taskId, position, true);
                        }
                    }
                });
    }

    /**
     * amount in yuan (the server counts hundredths); the view's loading ends with the answer.
     */
    public void pickBalance(double amount) {
        PickBalance pick = new PickBalance();
        // Rounding rather than truncating keeps the cents exact: 0.29 * 100 is 28.999999999999996
        // as a double, which a bare cast would turn into 28, while Math.round gives 29. Amounts
        // above 21474836.47 yuan do not fit the int.
        pick.cnt = (int) Math.round(amount * 100);
        api.pickBalance(pick)
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> {
                    // Runs after success or error, so the loading shown for the withdrawal is
                    // hidden either way.
                    if (view != null) {
                        view.hideLoading();
                    }
                })
                .subscribe(new ViewObserver<BaseResponse<Wallet>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Wallet> response) {
                        PreferenceUtils.putObject("wallet_info", response.content);
                        if (view != null) {
                            // The view gets only the new balance, read from the wallet the server
                            // returns after the withdrawal.
                            view.onPickSuccess(response.content.mWallet.mBalance);
                        }
                    }
                });
    }

    /**
     * code: the WeChat sign-in code.
     */
    public void bindWeChat(String code) {
        // The sign-in code is sent wrapped in a BindWeChat body, and the bind result goes to the
        // view unchanged.
        api.bindWeChat(new BindWeChat(code))
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new ViewObserver<BaseResponse<WeChatBindResult>>() {
                    @Override
                    protected void onSuccess(BaseResponse<WeChatBindResult> response) {
                        if (view != null) {
                            view.onWeChatBindSuccess(response.content);
                        }
                    }
                });
    }

    /**
     * category: coin, prize or transaction; page from 1.
     */
    public void requestTransactions(String category, int page) {
        api.getTransactions(category, page)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new ViewObserver<BaseResponse<WalletTransaction>>() {
                    @Override
                    protected void onSuccess(BaseResponse<WalletTransaction> response) {
                        if (view != null) {
                            // The requested page goes back with the records, so the view can place
                            // them.
                            view.onTransactionLoaded(response.content, page);
                        }
                    }
                });
    }
}
