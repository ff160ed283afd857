/*
 * Binds the login screen's callbacks, one for an SMS token and one for a login token, to an empty
 * presenter base typed to that view.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.SmsToken;
import com.garretix.easygame.bean.Token;

public interface LoginContract {

    abstract class LoginPresenterBase extends BasePresenter<LoginView> {

    }

    interface LoginView extends BaseView {
        void showSmsToken(SmsToken smsToken);
        void showToken(Token logined);
    }

}
