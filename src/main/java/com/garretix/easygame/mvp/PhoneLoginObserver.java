/*
 * Passes the SmsToken from a phone login reply to the login view. On a response error it sends the
 * errcode together with the whole response to handleEvent. The enclosing presenter is kept in a
 * field so its view can be reached.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.SmsToken;

class PhoneLoginObserver extends LoginPresenter.LoginObserver<BaseResponse<SmsToken>> {
    final LoginPresenter presenter;

    PhoneLoginObserver(LoginPresenter loginPresenter) {
        loginPresenter.super();
        presenter = loginPresenter;
    }

    @Override
    protected void onSuccess(BaseResponse<SmsToken> smsTokenBaseResponse) throws Exception {
        if (presenter.view != null) {
            presenter.view.showSmsToken(smsTokenBaseResponse.content);
        }
    }

    @Override
    protected void onResponseError(BaseResponse<SmsToken> smsTokenBaseResponse) throws Exception {
        super.onResponseError(smsTokenBaseResponse);
        if (presenter.view != null) {
            presenter.view.handleEvent(smsTokenBaseResponse.errcode, smsTokenBaseResponse);
        }
    }
}
