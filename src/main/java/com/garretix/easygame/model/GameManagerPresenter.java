package com.garretix.easygame.model;

import android.os.Handler;
import android.os.Looper;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.util.AppContext;
import com.garretix.sdk.common.ApiRequester;
import com.garretix.sdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a game on the cloud-game server (the SDK's start call) for this app's client; the view
 * then attaches to the session.
 */
public class GameManagerPresenter extends BasePresenter<GameListContract.GameListView> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Refused, as the SDK's own start is, while the SDK is not registered.
     */
    public void startGame(String packageName) {
        String clientId = EGApplication.getRegistration(AppContext.getContext());
        if (clientId == null) {
            deliver(false, new GameStatus(-2, "请先初始化--init_http", null));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", clientId);
            params.put("target", packageName);
        } catch (JSONException e) {
        }
        String url = ApiRequester.getInstance().getStartUrl() + "checksum=";
        ApiRequester.getInstance().postStart(url, "GarreTix", params, new ApiRequester.Callback2() {
            @Override
            public void onSuccess(String response) {
                Logger.info("GameManagerPresenter", "start " + packageName + ": " + response);
                try {
                    JSONObject result = new JSONObject(response);
                    int rtn = result.getInt("rtn");
                    deliver(rtn == 0, new GameStatus(rtn, result.optString("err_msg"), result.optString("session_id", null)));
                } catch (JSONException e) {
                    deliver(false, new GameStatus(-1, e.getMessage(), null));
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                deliver(false, new GameStatus(statusCode, message, null));
            }
        });
    }

    private void deliver(boolean success, GameStatus status) {
        mainHandler.post(() -> {
            if (view != null) {
                view.onStartGameResult(success, status);
            }
        });
    }
}
