package com.garretix.easygame.presenter;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.GameDetail;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.GameList;
import com.garretix.easygame.bean.action.GameIdEvent;
import com.garretix.easygame.bean.event.AppointmentStatusEvent;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.SchedulerTransformer;
import com.garretix.easygame.net.api.ContentApi;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.utils.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The signed-in user's booked games (0/userdata/appointment/...) and a booked game's detail.
 */
public class CloudSyncTask extends BasePresenter<AppointmentContract.AppointmentView> {
    private final ContentApi api = ApiClient.getInstance().createService(ContentApi.class);

    /** Fetches them anew from the server (as after a login). */
    public void execute() {
        loadData();
    }

    /**
     * The booked games go into GameCache, marked booked, and are posted on EventBus as an
     * AppointmentStatusEvent with the list as items.
     */
    public void loadData() {
        request(api.getUserGameList("appointment", TokenManager.getInstance().getUserId(), 1, Integer.MAX_VALUE,
                DeviceUtil.currentTimeSeconds()), (GameList content) -> {
            List<GameItem> games = content == null || content.game_list == null ? new ArrayList<>() : content.game_list;
            for (GameItem game : games) {
                game.appointState = 1;
                GameCache.getInstance().getGames().put(game.item_id, game);
            }
            AppointmentStatusEvent event = new AppointmentStatusEvent(true, null);
            event.items = games;
            EventBus.getInstance().post(event);
        });
    }

    /**
     * Books the game, or cancels its booking when appointed; the cached game takes the new state
     * and the view gets onData(GameIdEvent).
     */
    public void appoint(String gameId, boolean appointed) {
        request(api.postToUrl(appointed ? "0/userdata/appointment/del" : "0/userdata/appointment/add",
                ApiParams.gameUserParams(gameId)), (Object content) -> {
            GameItem game = GameCache.getInstance().getGame(gameId);
            if (game != null) {
                game.appointState = appointed ? 0 : 1;
            }
            if (view != null) {
                view.onData(new GameIdEvent(gameId));
            }
        });
    }

    public void loadGameDetail(String gameId) {
        request(api.getGameInfo(gameId), (GameDetail content) -> {
            if (view != null) {
                view.showGameDetail(content);
            }
        });
    }

    /** Server errors go to handleEvent, failures to onError, and onLoadFinished follows either way. */
    private <T> void request(Observable<BaseResponse<T>> call, Consumer<T> onSuccess) {
        call.compose(SchedulerTransformer.schedulerTransformer())
                .doFinally(() -> {
                    if (view != null) {
                        view.onLoadFinished();
                    }
                })
                .subscribe(new ViewObserver<BaseResponse<T>>() {
                    @Override
                    protected void onSuccess(BaseResponse<T> response) throws Exception {
                        onSuccess.accept(response.content);
                    }
                });
    }
}
