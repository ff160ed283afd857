package com.garretix.easygame.model;

import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.GameItem;

import java.util.List;

public interface GameListContract {

    interface GameListView extends BaseView {
        /**
         * success with the started session, or the server's code and message.
         */
        void onStartGameResult(boolean success, GameStatus status);

        void onGameListLoaded(List<? extends GameItem> gameList);

        void onGameInfoLoaded(GameListResult result);
    }
}
