/*
 * Pairs the discover screen's view callbacks, for the discover page, a game list and a detail,
 * with an empty presenter base typed to that view.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;

import java.util.List;

public interface DiscoverContract {

    interface DiscoverView extends BaseView {
        void showDiscover(Discover discover);
        void showGames(List<GameItem> games);
        void showDetail(Detail detail);
    }

    abstract class PresenterBase extends BasePresenter<DiscoverView> {

    }
}
