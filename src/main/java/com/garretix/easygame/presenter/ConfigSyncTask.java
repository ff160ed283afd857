package com.garretix.easygame.presenter;

import com.garretix.easygame.mvp.DiscoverPresenter;

/**
 * The signed-in user's liked games; start fetches a page of them from the server.
 */
public class ConfigSyncTask extends DiscoverPresenter {

    public void start(int page, int pageSize) {
        loadGamesPage("like", page, pageSize);
    }
}
