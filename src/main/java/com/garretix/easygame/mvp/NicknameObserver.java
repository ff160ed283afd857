/*
 * Reports the outcome of a nickname update. On success it shows the nickname it was built with,
 * because the reply is never read for it. A response error passes only the errcode to the view.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BaseResponse;

class NicknameObserver extends UserInfoPresenter.UserInfoObserver<BaseResponse> {
    final UserInfoPresenter presenter;
    final String nickname;

    NicknameObserver(UserInfoPresenter presenter, String nickname) {
        presenter.super();
        this.presenter = presenter;
        this.nickname = nickname;
    }

    @Override
    protected void onResponseError(BaseResponse baseResponse) throws Exception {
        super.onResponseError(baseResponse);
        if (presenter.view != null) {
            presenter.view.handleEvent(baseResponse.errcode);
        }
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse) throws Exception {
        if (presenter.view != null) {
            presenter.view.showNickname(nickname);
        }
    }
}
