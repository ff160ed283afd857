package com.garretix.easygame.presenter;

import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.CashPayItem;
import com.garretix.easygame.bean.PayBonus;
import com.garretix.easygame.bean.PayCoupon;
import com.garretix.easygame.bean.PayItem;
import com.garretix.easygame.bean.PayWay;
import com.garretix.easygame.bean.ProcessEvent;

import java.util.List;

/**
 * The pay pages (game service, coin recharge) and GamePayPresenter; each page overrides what it
 * shows.
 */
public interface PayContract {

    interface View2 extends BaseView {

        /** A game's service durations on sale. */
        default void showPayItems(List<PayItem> list) {
        }

        default void onPayItemList(List<PayItem> list) {
        }

        /** The coin recharge options. */
        default void onPayItems(List<CashPayItem> list) {
        }

        default void onPayWays(List<PayWay> list) {
        }

        default void showBonusList(List<PayBonus> list) {
        }

        default void showCouponList(List<PayCoupon> list) {
        }

        default void onLoadFailed(int code, String msg) {
        }

        /** Nothing could be loaded: the page's empty view, with a retry. */
        default void showEmptyView() {
        }

        default void onProcessEvent(ProcessEvent processEvent) {
        }

        default void onPayError(int code, String msg) {
        }

        default void onWarning(int code, String msg) {
        }
    }
}
