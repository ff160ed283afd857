/*
 * Declares the profile view's callbacks for user info and a changed nickname, with a no-op default
 * for the wallet so other views need not implement it, plus an empty presenter base.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.UserInfo;
import com.garretix.easygame.bean.wallet.Wallet;

public interface UserInfoContract {

    interface UserInfoView extends BaseView {
        void showUserInfo(UserInfo info);
        void showNickname(String nickname);
        // only the profile tab loads the wallet
        default void onWalletLoaded(Wallet wallet) {
        }
    }

    abstract class UserInfoPresenterBase extends BasePresenter<UserInfoView> {

    }
}
