package com.garretix.easygame.model;

import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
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

    /**
     * The category pages: the tags (CategoryPresenter.requestDiscover) or a page of one tag's
     * games (getCategoryList) come as a Discover.
     */
    interface CategoryTabView extends BaseView {
        void showDiscover(Discover discover);

        void showDetail(Detail detail);

        void showObject(Object object);

        void showGames(List<GameItem> games);
    }
}
