package com.garretix.easygame.presenter;

import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.wallet.TaskInfo;
import com.garretix.easygame.bean.wallet.Wallet;
import com.garretix.easygame.bean.wallet.WalletTransaction;
import com.garretix.easygame.bean.wallet.WeChatBindResult;

/**
 * The play-coin pages (coin center, invite, wallet records) and CoinsPresenter. Each page
 * overrides the answers it shows; server error codes arrive through handleEvent(code, errmsg).
 */
public interface PlayCoinsContract {

    interface View2 extends BaseView {

        default void showTaskInfo(TaskInfo taskInfo) {
        }

        default void showWallet(Wallet wallet) {
        }

        /** A task's award was granted; position is the task's index in the page's list. */
        default void onTaskChecked(String taskId, int position, boolean isFinished) {
        }

        /** balance: the cash balance left after the withdrawal, in hundredths. */
        default void onPickSuccess(int balance) {
        }

        default void onWeChatBindSuccess(WeChatBindResult result) {
        }

        default void showWeChatBindResult(WeChatBindResult result) {
        }

        /** requestPage: the page the records were asked for, from 1. */
        default void onTransactionLoaded(WalletTransaction transaction, int requestPage) {
        }

        default void onTransactionItemClick(WalletTransaction transaction, int position) {
        }

        default void showWalletTransaction(WalletTransaction transaction, int type) {
        }

        default void showMessage(String message, int type, boolean isButton) {
        }

        default void showCount(int count) {
        }

        default void showShareResult(String platform, int task, boolean awarded) {
        }

        default void showProgress(int size) {
        }

        default void showError(Throwable throwable, boolean emptyView) {
        }
    }
}
