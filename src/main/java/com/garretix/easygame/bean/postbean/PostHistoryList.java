/*
 * Pairs a user id with that user's play-history entries; with no annotations, the Gson keys are
 * the field names userid and play_history.
 */
package com.garretix.easygame.bean.postbean;

import com.garretix.easygame.bean.HistoryPlay;

import java.util.List;

public class PostHistoryList {
    public String userid;
    public List<HistoryPlay> play_history;

    public PostHistoryList() {
    }

    public PostHistoryList(String userid, List<HistoryPlay> play_history) {
        this.userid = userid;
        this.play_history = play_history;
    }
}
