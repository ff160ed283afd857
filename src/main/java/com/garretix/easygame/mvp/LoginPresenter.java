/*
 * Starts the login requests over MiscApi and leaves the results to observer classes. The phone
 * request hands its SmsToken to PhoneLoginObserver, while SMS verification and third-party sign-in
 * both end in TokenLoginObserver, which saves the token. LoginObserver is their common base: it
 * registers each subscription with the presenter and sends failures to the view.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.SmsToken;
import com.garretix.easygame.bean.postbean.LoginPhone;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.BaseObserver;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.MiscApi;
import com.garretix.sdk.common.Logger;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class LoginPresenter extends LoginContract.LoginPresenterBase {

    private MiscApi api = ApiClient.getInstance().createService(MiscApi.class);

    /**
     * Sends the phone number, the device id and the current millisecond time. verifySmsToken takes
     * an SmsToken, the same type this reply delivers to showSmsToken.
     */
    public void loginWithPhone(String deviceId, String phone) {
        Logger.debug("login", "deviceid: " + deviceId + ", phone: " + phone);
        api.loginBySms(new LoginPhone(phone, deviceId, System.currentTimeMillis()))
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new PhoneLoginObserver(this));
    }


    public void verifySmsToken(SmsToken smsToken) {
        api.verifySms(smsToken)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new TokenLoginObserver(this));
    }

    /**
     * type 1 signs in with a WeChat code, 2 with a QQ access token; the token is handled as after
     * verifySmsToken.
     */
    public void loginByThirdParty(int type, String code, String openId) {
        Map<String, Object> params = new HashMap<>(4);
        params.put("type", type);
        params.put("code", code);
        params.put("openid", openId);
        params.put("device_id", TokenManager.getInstance().getDeviceId());
        api.loginByOAuth(params)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(new TokenLoginObserver(this));
    }

    /**
     * Inner class, so each subclass instance needs an enclosing LoginPresenter, passed as in
     * loginPresenter.super(). Subclasses add the success and response-error handling.
     */
    public abstract class LoginObserver <T extends BaseResponse> extends BaseObserver<T> {

        @Override
        public void onSubscribe(Disposable disposable) {
            super.onSubscribe(disposable);
            addDisposable(disposable);
        }

        @Override
        protected void onFailure(Throwable e, boolean netError) throws Exception {
            if(view != null){
                view.onError(e, netError);
            }
        }

    }
}
