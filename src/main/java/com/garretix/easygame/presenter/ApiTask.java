package com.garretix.easygame.presenter;

import com.garretix.easygame.mvp.WalletContract;
import com.garretix.sdk.common.Logger;

/**
 * Requests made for a caller that is no screen: the caller hears of them through an ApiTaskCallback.
 */
public class ApiTask {

    /**
     * A view for a presenter: data means success, an event is a server error code, and onError is a
     * failed request. Override what is needed.
     */
    public static class ApiTaskCallback implements WalletContract.WalletView {

        public void onSuccess(String requestTag, int code, boolean isHandle) {
        }

        public void onErrorCode(int errorCode, Object... args) {
        }

        @Override
        public void onError(Throwable e, boolean showToast) {
            Logger.error("ApiTask", "request failed: " + e);
        }

        @Override
        public void onData(Object data) {
            onSuccess(String.valueOf(data), 0, true);
        }

        @Override
        public void onLoadFinished() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void handleEvent(int event, Object... args) {
            onErrorCode(event, args);
        }
    }
}
