package com.garretix.easygame.fragment;

import android.app.Activity;

import com.garretix.easygame.activity.PayActivity;
import com.garretix.easygame.activity.VipPlayActivity;
import com.garretix.easygame.adapter.GameStatusUtils;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.NetworkUtils;

/**
 * Starts an owned game (game box) in cloud play.
 */
public class GameOpener {

    /**
     * Only signed in; a game whose service was never bought (locked) or has ended goes to the
     * purchase page instead. Offline, the play page is the network error page.
     */
    public static void open(GameItem item, Activity activity) {
        if (!TokenManager.getInstance().isLogin()) {
            DialogUtil.showLoginDialog((success, token) -> {
            });
            return;
        }
        if (GameStatusUtils.getStatusTip(item).getFirst() > 0) {
            PayActivity.Launcher.start(activity, item.item_id, "", 0);
            return;
        }
        VipPlayActivity.startPlay(activity, NetworkUtils.isNetworkAvailable(), "gamebox", item.item_id, item.package_name, false);
    }
}
