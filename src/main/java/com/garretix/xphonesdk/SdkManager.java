/*
 * Holds the process-wide login state: the token and mobile the host signed in with, the user info
 * and the current app session. login checks both values, clears the user info and session when the
 * identity changes, then stores the pair. The remaining methods are accessors and a pass-through
 * to Requester for the app list.
 */
package com.garretix.xphonesdk;

import android.text.TextUtils;

import com.garretix.xphonesdk.model.GameSession;
import com.garretix.xphonesdk.model.UserInfo;
import com.garretix.xphonesdk.net.BaseRequestCallback;
import com.garretix.xphonesdk.net.ReqAppListEntity;
import com.garretix.xphonesdk.net.Requester;

/**
 * State of the login-based cloud phone: the signed-in user and the app session HomeActivity
 * shows.
 */
public class SdkManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SdkManager instance;
    private String token;
    private String mobile;
    private UserInfo userInfo = new UserInfo();
    private GameSession session;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Keeps the host's sign-in; a new one starts as a free user until HomeViewModel.loadUser
     * reads it from the server.
     */
    public void login(String token, String mobile, LoginCallback callback) {
        // A null or empty token or mobile fails without touching the stored state.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile)) {
            callback.onFailure();
            return;
        }
        // A change in either value drops the previous user's info and session; a second login with
        // identical values keeps both.
        if (!token.equals(this.token) || !mobile.equals(this.mobile)) {
            userInfo = new UserInfo();
            session = null;
        }
        this.token = token;
        this.mobile = mobile;
        callback.onSuccess();
    }

    public String getToken() {
        return token;
    }

    public void requestAppList(BaseRequestCallback<ReqAppListEntity.RespEntity> callback) {
        Requester.requestAppList(callback);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public GameSession getSession() {
        return session;
    }

    public void setSession(GameSession session) {
        this.session = session;
    }

    /**
     * Same as setSession.
     */
    public void setGameSession(GameSession session) {
        setSession(session);
    }
}
