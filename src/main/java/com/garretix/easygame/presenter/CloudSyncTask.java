package com.garretix.easygame.presenter;

import com.garretix.easygame.mvp.DiscoverPresenter;

/**
 * The signed-in user's booked games; execute fetches them anew from the server (as after a login).
 */
public class CloudSyncTask extends DiscoverPresenter {

    public void execute() {
        loadGamesPage("appointment", 1, Integer.MAX_VALUE);
    }
}
