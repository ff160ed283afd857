/*
 * Handles the reply to loadUserInfo. On success the user info is written to preferences under
 * user_info and into TokenManager before the view is shown it, so both stores are updated even
 * when view is null. A response error passes only the errcode on; failures and subscription
 * tracking come from UserInfoObserver.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.UserInfo;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.PreferenceUtils;

class UserInfoFetchObserver extends UserInfoPresenter.UserInfoObserver<BaseResponse<UserInfo>> {
    final UserInfoPresenter presenter;

    UserInfoFetchObserver(UserInfoPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    protected void onResponseError(BaseResponse<UserInfo> userInfoBaseResponse) throws Exception {
        super.onResponseError(userInfoBaseResponse);
        if (presenter.view != null) {
            presenter.view.handleEvent(userInfoBaseResponse.errcode);
        }
    }

    @Override
    protected void onSuccess(BaseResponse<UserInfo> userInfoBaseResponse) throws Exception {
        PreferenceUtils.putObject("user_info", userInfoBaseResponse.content);
        TokenManager.getInstance().updateUserInfo(userInfoBaseResponse.content);
        if (presenter.view != null) {
            presenter.view.showUserInfo(userInfoBaseResponse.content);
        }
    }
}
