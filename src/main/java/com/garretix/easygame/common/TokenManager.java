/*
 * Keeps the app's current auth Token in memory and in TokenDao, where the newest row is treated as
 * current, plus a device id stored in preferences under "device_id". refreshToken asks the server
 * through MiscApi for a new token, sending the short device id, user id and refresh token when a
 * token exists and nulls otherwise, then stores the result with saveToken, records any returned
 * device id and sets the push alias. Other getters and setters read and write preference values,
 * several keyed by the current user id. logout wipes the stored tokens and, on a new thread,
 * fetches a fresh token with no user.
 */
package com.garretix.easygame.common;

import android.text.TextUtils;
import android.util.Log;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.Token;
import com.garretix.easygame.bean.UserInfo;
import com.garretix.easygame.database.dao.TokenDao;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.api.MiscApi;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.sdk.common.Logger;
import com.umeng.message.PushAgent;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;

public class TokenManager {
    private static final String TAG = "i";
    /**
     * Created at class load; getInstance rebuilds it only if the field is null.
     */
    private static TokenManager instance = new TokenManager();
    private Token token;
    private String deviceId;

    private TokenManager(){
        this.token = loadToken();
        this.deviceId = PreferenceUtils.getString("device_id", null);
    }

    public static TokenManager getInstance(){
        if(instance == null){
            instance = new TokenManager();
        }
        return instance;
    }

    /**
     * Blocks on call.execute, so it must run off the main thread; synchronized keeps two refreshes
     * from overlapping. Returns the new access token, or "" when the response is missing or
     * unsuccessful or anything throws.
     */
    public synchronized String refreshToken(){
        String accessToken = "";

        try {
            MiscApi miscApi = ApiClient.getInstance().createService(MiscApi.class);
            RequestBody requestBody;

            if(token != null){
                Logger.debug(TAG, "开始刷新token");
                requestBody = ApiParams.authRequestBody(
                        getPrefixDeviceId(),
                        token.userId,
                        token.refreshToken);
            }else{
                requestBody = ApiParams.authRequestBody(null, null, null);
            }

            Call<BaseResponse<Token>> call = miscApi.refreshToken(requestBody);
            BaseResponse<Token> baseResponse = call.execute().body();
            if(baseResponse != null && baseResponse.isSuccess()){
                Logger.debug(TAG, "刷新成功");

                // Saved before the device id is handled, so isLogin below sees the new token when
                // picking the alias type.
                saveToken(baseResponse.content);

                if(!TextUtils.isEmpty(baseResponse.content.deviceId)){
                    deviceId = baseResponse.content.deviceId;
                    PreferenceUtils.putString("device_id", baseResponse.content.deviceId);

                    // The flag is set only inside the callback, so the alias keeps being requested
                    // until one callback has fired.
                    if(!EGApplication.pushAliasSet){
                        PushAgent mPushAgent = PushAgent.getInstance(AppContext.getContext());
                        // The alias is the first 8 characters of the device id, so that id needs
                        // at least 8 characters.
                        mPushAgent.setAlias(deviceId.substring(0, 8), isLogin()?"login":"unlogin", (isSuccess, message) -> {
                            EGApplication.pushAliasSet = true;
                            Logger.debug("PushAgent", "on refresh token b : " + isSuccess + ", s: " + message);
                        });
                    }
                }

                accessToken = baseResponse.content.accessToken;
            }

        } catch (Exception e) {
            Logger.error(TAG, " 刷新token出错！！" + e.getMessage());
            e.printStackTrace();
        }

        return accessToken;
    }



    /**
     * A token lacking either a user id or a refresh token counts as logged out.
     */
    public boolean isLogin(){
        if(token == null){
            return false;
        }

        if(TextUtils.isEmpty(token.userId) || TextUtils.isEmpty(token.refreshToken)){
            return false;
        }

        return true;
    }

    public String getAccessToken() {
        if(token != null){
            return token.accessToken;
        }else{
            // Loads lazily from the database when no token is in memory; "" if none is stored.
            token = loadToken();
            if(token == null){
                return "";
            }
            return token.accessToken;
        }
    }

    public String getDeviceId() {
        if(TextUtils.isEmpty(deviceId)){
            deviceId = PreferenceUtils.getString("device_id", null);
        }
        return deviceId;
    }

    public String getPrefixDeviceId(){
        // Uses the IMEI only while no device id is held, then falls back to the Android id and a
        // fixed text, and returns the first 8 characters, so any id used must have at least 8.
        String deviceId = TextUtils.isEmpty(this.deviceId) ? DeviceUtil.getImei() : getDeviceId();
        Logger.debug(TAG, "getPrefixDeviceId " + deviceId);

        if(TextUtils.isEmpty(deviceId)){
            deviceId = DeviceUtil.getAndroidId();
        }
        if(TextUtils.isEmpty(deviceId)){
            deviceId = "UNKNOWNEER";
        }

        return deviceId.substring(0, 8);
    }


    public String getUserId(){
        if(this.token != null && this.token.userId != null){
            return token.userId;
        }else{
            return "";
        }
    }

    /**
     * The invitation code kept under "invite_code" (see UserCenterFragment), or null.
     */
    public String getInvitationCode() {
        return PreferenceUtils.getString("invite_code", null);
    }

    public String getNickname(){
        if(this.token != null && this.token.accountInfo != null){
            return token.accountInfo.nickname;
        }else{
            return "";
        }
    }

    /**
     * The number the user last logged in with (saved under "phone"), or "".
     */
    public String getPhone() {
        return PreferenceUtils.getString("phone", "");
    }

    /**
     * The id the cloud phone also knows the user by (its SDK takes the user as a "mobile"): the
     * phone number logged in with, or "".
     */
    public String getAlternateId() {
        return getPhone();
    }

    public boolean hasAlternateId() {
        return !TextUtils.isEmpty(getAlternateId());
    }

    /**
     * The customer-service number: the prefixed device id, as the profile screen shows it.
     */
    public String getServiceId() {
        return getPrefixDeviceId();
    }

    /**
     * The user info last loaded (kept under "user_info"), or null.
     */
    public UserInfo getUserInfo() {
        return PreferenceUtils.getObject("user_info", UserInfo.class);
    }

    /**
     * Whether the last update check found a version for this one (see UpdateManager).
     */
    public boolean hasNewVersion() {
        return PreferenceUtils.getBoolean("has_new_version", false);
    }

    public void setNickname(String nickname) {
        if (token != null && token.accountInfo != null) {
            token.accountInfo.nickname = nickname;
            new TokenDao(AppContext.getContext().getApplicationContext()).updateAccountInfo(token.accountInfo);
        }
    }

    public void setInviteCode(String inviteCode) {
        PreferenceUtils.putString("invite_code", inviteCode);
    }

    /**
     * The app's distribution channel, the one given to Umeng at start.
     */
    public String getChannelCode() {
        return "tencent";
    }

    /**
     * Whether this user has bound WeChat (set once the bind succeeds), kept per user id.
     */
    public boolean isWeChatBound() {
        // With no token the user id is "", so the key is just the prefix, shared by every state
        // without a user.
        return PreferenceUtils.getBoolean("wechat_bound_" + getUserId(), false);
    }

    public void setWeChatBound(boolean bound) {
        PreferenceUtils.putBoolean("wechat_bound_" + getUserId(), bound);
    }

    /**
     * The nickname of this user's bound WeChat account, or "".
     */
    public String getWechatNickname() {
        return PreferenceUtils.getString("wechat_nickname_" + getUserId(), "");
    }

    public void setWeChatNickname(String nickname) {
        PreferenceUtils.putString("wechat_nickname_" + getUserId(), nickname);
    }

    public void saveToken(Token token){
        if(token == null){
            return;
        }
        TokenDao dao = new TokenDao(AppContext.getContext().getApplicationContext());
        // With no token in memory the new one is inserted as a row. Otherwise, a token without a
        // refresh token while the current one has no user id only updates the access token; any
        // other case updates the refresh token.
        if(this.token == null){
            dao.save(token);
            Logger.debug(TAG, "insert token");
        }else{
            if(TextUtils.isEmpty(token.refreshToken) && TextUtils.isEmpty(this.token.userId)){//access
                dao.updateAccessToken(token);
                Logger.debug(TAG, "更新临时token");
            }else{//refresh
                dao.updateRefreshToken(token);
                Logger.debug(TAG, "更新登录token");
            }
        }

        // The in-memory token is re-read from the newest row, so it reflects what the DAO stored
        // rather than the passed object; this needs at least one row after the save.
        this.token = dao.findAllNewestFirst().get(0);
        Log.d(TAG, "updateToken uid: " + this.token.userId);
        Log.d(TAG, "updateToken refrestoken: " + !TextUtils.isEmpty(this.token.refreshToken));
    }

    public Token loadToken(){
        TokenDao dao = new TokenDao(AppContext.getContext().getApplicationContext());
        List<Token> tokenList = dao.findAllNewestFirst();
        if(tokenList != null && tokenList.size() > 0){
            // Only replaces the field when a row exists; with none, the current in-memory token,
            // possibly null, is returned.
            this.token = tokenList.get(0);
        }
        return this.token;
    }

    public boolean isTokenExpired() {
        if(this.token != null){
            long current = System.currentTimeMillis();
            // refresh_time is in milliseconds and expiresIn in seconds, with 10 seconds of margin:
            // for expiresIn 7200, a token refreshed 7189 s ago is still valid and one refreshed
            // 7190 s ago is expired.
            long secondDiff = (current - this.token.refresh_time)/1000;
            if(secondDiff < this.token.expiresIn - 10)
                return false;
            else
                return true;
        }else{
            // No token in memory counts as expired.
            return true;
        }
    }

    public void logout() {
        new Thread(){
            @Override
            public void run() {
                // Rows and the field are cleared before refreshToken, so it sends no user and
                // saveToken stores the reply as a fresh insert.
                new TokenDao(AppContext.getContext().getApplicationContext()).clearAll();
                token = null;
                PreferenceUtils.remove("user_info");
                refreshToken();

                PushAgent mPushAgent = PushAgent.getInstance(AppContext.getContext());
                // Resets the push alias to the short device id with the logged-out type.
                mPushAgent.setAlias(getPrefixDeviceId(), "unlogin", (isSuccess, message) -> {
                    EGApplication.pushAliasSet = true;
                    Logger.debug("PushAgent", "on loginOut b : " + isSuccess + ", s: " + message);
                });
            }
        }.start();
    }

    public void updateUserInfo(UserInfo userInfo) {
        if(userInfo == null || userInfo.accountInfo == null){
            return;
        }
        // Expects a token in memory; its account info is replaced and then persisted.
        token.accountInfo = userInfo.accountInfo;
        new TokenDao(AppContext.getContext().getApplicationContext()).updateAccountInfo(userInfo.accountInfo);
    }
}
