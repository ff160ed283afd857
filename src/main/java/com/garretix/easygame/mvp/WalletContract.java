package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.wallet.TransactionPage;
import com.garretix.easygame.bean.wallet.Wallet;

/**
 * The order list and SmsController's wallet records.
 */
public interface WalletContract {

    interface WalletView extends BaseView {

        default void onStatusChanged(String message, int code, boolean success) {
        }

        default void onBalanceLoaded(Wallet.WalletObj info) {
        }

        default void onWalletLoaded(Wallet wallet) {
        }

        /** page: the page the records were asked for, from 1. */
        default void onTransactionsLoaded(TransactionPage transaction, int page) {
        }

        default void setupEmptyView() {
        }
    }
}
