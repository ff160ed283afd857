package com.garretix.easygame.model;

import android.os.Handler;
import android.os.Looper;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.GameList;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.BaseObserver;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.util.AppContext;
import com.garretix.sdk.common.ApiRequester;
import com.garretix.sdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Starts a game on the cloud-game server (the SDK's start call) for this app's client; the view
 * then attaches to the session. Also the owned games of the game box: list, removal, fixing.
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

    /**
     * The signed-in user's owned games. They go into GameCache, where the game manager and the
     * play page look them up.
     */
    public void loadGameList() {
        ContentApi api = ApiClient.getInstance().createService(ContentApi.class);
        api.getUserGameList("game", TokenManager.getInstance().getUserId(), 1, Integer.MAX_VALUE, DeviceUtil.currentTimeSeconds())
                .compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> {
                    if (view != null) {
                        view.onLoadFinished();
                    }
                })
                .subscribe(this.<GameList>observer(content -> {
                    List<GameItem> games = content == null || content.game_list == null ? new ArrayList<>() : content.game_list;
                    for (GameItem game : games) {
                        GameCache.getInstance().getGames().put(game.item_id, game);
                    }
                    if (view != null) {
                        view.onGameListLoaded(games);
                    }
                }));
    }

    /** Refreshes the owned games without a view, as after a login. */
    public void execute() {
        loadGameList();
    }

    /**
     * Removes an owned game with its cloud device, where its progress is; its purchase is lost.
     * onData(true) when done.
     */
    public void removeGame(String packageName, String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("package", packageName);
        params.put("device_id", deviceId);
        ApiClient.getInstance().createService(ContentApi.class).postToUrl("0/userdata/game/del", params)
                .compose(SchedulerTransformer.schedulerTransformer())
                .subscribe(this.<Object>observer(content -> {
                    if (view != null) {
                        view.onData(true);
                    }
                }));
    }

    /**
     * Closes the given cloud sessions (keys) on the cloud-game server, so the games start afresh
     * on their next play; onData(session id) for each one closed.
     */
    public void fixGames(Map<String, String> sessions) {
        String clientId = EGApplication.getRegistration(AppContext.getContext());
        for (String sessionId : sessions.keySet()) {
            JSONObject params = new JSONObject();
            try {
                params.put("session_id", sessionId);
                params.put("client_id", clientId);
            } catch (JSONException e) {
            }
            ApiRequester.getInstance().postClose(ApiRequester.getInstance().getCloseUrl(), "GarreTix", params, new ApiRequester.Callback2() {
                @Override
                public void onSuccess(String response) {
                    Logger.info("GameManagerPresenter", "fix " + sessionId + ": " + response);
                    mainHandler.post(() -> {
                        if (view != null) {
                            view.onData(sessionId);
                        }
                    });
                }

                @Override
                public void onError(int statusCode, String message) {
                    Logger.info("GameManagerPresenter", "fix " + sessionId + " failed: " + statusCode + " " + message);
                }
            });
        }
    }

    /** Server errors go to handleEvent, failures to onError. */
    private <T> BaseObserver<BaseResponse<T>> observer(Consumer<T> onSuccess) {
        return new ViewObserver<BaseResponse<T>>() {
            @Override
            protected void onSuccess(BaseResponse<T> response) throws Exception {
                onSuccess.accept(response.content);
            }
        };
    }

    private void deliver(boolean success, GameStatus status) {
        mainHandler.post(() -> {
            if (view != null) {
                view.onStartGameResult(success, status);
            }
        });
    }
}
