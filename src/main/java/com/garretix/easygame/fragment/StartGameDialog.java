/*
 * Starts an owned game through GameOpener, asking first only on mobile data.
 */
package com.garretix.easygame.fragment;

import androidx.fragment.app.FragmentActivity;

import com.garretix.easygame.R;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.widget.TipDialog;

/**
 * Asks before an owned game starts over mobile data; on Wi-Fi (or offline) it starts at once.
 */
public class StartGameDialog {

    public static void show(GameItem item, FragmentActivity activity) {
        // Offline goes straight on, so GameOpener opens the play page in its offline state.
        if (NetworkUtils.isWifiConnected() || !NetworkUtils.isNetworkAvailable()) {
            GameOpener.open(item, activity);
            return;
        }
        TipDialog dialog = DialogUtil.createTipDialog(R.drawable.ic_dialog_network_error, item.name,
                "当前为移动网络，继续游戏将消耗流量", "继续游戏", "取消");
        dialog.setClickListener(new TipDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                // Only confirm opens the game; cancel just closes the dialog.
                GameOpener.open(item, activity);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "start_game");
    }
}
