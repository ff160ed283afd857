/*
 * Declares the tag screen's callbacks for a tag list, games with a search-mode flag, and a
 * followed tag, plus an empty presenter base typed to that view.
 */
package com.garretix.easygame.mvp;

import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseView;
import com.garretix.easygame.bean.GameItem;

import java.util.List;

public interface TagContract {

    interface TagView extends BaseView {
        void showTags(List<String> tags);
        void showGames(List<GameItem> games, boolean searchTag);
        void onFollowed(String tag);
    }

    abstract class TagPresenterBase extends BasePresenter<TagView> {

    }
}
