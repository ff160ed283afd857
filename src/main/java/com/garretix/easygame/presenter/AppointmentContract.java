package com.garretix.easygame.presenter;

import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.GameDetail;
import com.garretix.easygame.bean.GameItem;

import java.util.List;

/**
 * The booking screens fed by CloudSyncTask. A booking or cancellation that succeeded comes as
 * onData(GameIdEvent).
 */
public interface AppointmentContract {

    interface AppointmentView extends BaseView {
        void showGameDetail(GameDetail detail);

        void showGameList(List<GameItem> items);
    }
}
