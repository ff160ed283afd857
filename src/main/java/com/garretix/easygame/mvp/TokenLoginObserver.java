/*
 * Completes a login once a token arrives. The token is saved in TokenManager before the view is
 * told, then the push alias is set to the prefixed device id. The alias callback sets
 * EGApplication.pushAliasSet whatever its outcome and logs the result. A response error hands the
 * errcode and the full response to the view.
 */
package com.garretix.easygame.mvp;

import android.util.Log;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.AppContext;
import com.garretix.sdk.common.Logger;
import com.umeng.message.PushAgent;

class TokenLoginObserver extends LoginPresenter.LoginObserver<BaseResponse<Token>> {
    final LoginPresenter presenter;

    TokenLoginObserver(LoginPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    protected void onSuccess(BaseResponse<Token> tokenBaseResponse) throws Exception {
        Log.d("TokenManager", "login success");
        TokenManager.getInstance().saveToken(tokenBaseResponse.content);
        if (presenter.view != null) {
            presenter.view.showToken(tokenBaseResponse.content);
        }
        // Sits outside the view check, so the alias is set even when view is null.
        PushAgent.getInstance(AppContext.getContext()).setAlias(TokenManager.getInstance().getPrefixDeviceId(), "login", (b, s) -> onPushAliasSet(b, s));
    }

    private static void onPushAliasSet(boolean b, String s) {
        EGApplication.pushAliasSet = true;
        Logger.debug("PushAgent", "on login success b : " + b + ", s: " + s);
    }

    @Override
    protected void onResponseError(BaseResponse<Token> tokenBaseResponse) throws Exception {
        super.onResponseError(tokenBaseResponse);
        if (presenter.view != null) {
            presenter.view.handleEvent(tokenBaseResponse.errcode, tokenBaseResponse);
        }
    }
}
