/*
 * Shows a bottom sheet holding a grid RecyclerView whose adapter comes from outside, and forces it
 * to the expanded state and full-window size each time it shows. When built with showXphoneEntry
 * set, a header row becomes visible. Tapping that row looks up the cached game for gameKey, hands
 * it to XphoneSdk and records two statistics events, then dismisses and notifies the
 * ClickCallback. setAdapter must be called before the dialog is first shown, because onCreate
 * copies the adapter into the list only once.
 */
package com.garretix.easygame.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garretix.easygame.R;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.XphoneSdk;

public class ChooseAppDialog extends BottomSheetDialog {

    RecyclerView appList;
    TextView titleView;

    /**
     * Used only by addToXphone; the one-argument constructor leaves them null and showXphoneEntry
     * false.
     */
    String gameKey, sessionId, statSource;
    ClickCallback clickCallback;
    boolean showXphoneEntry;

    private RecyclerView.Adapter adapter;

    public ChooseAppDialog(Context context) {
        super(context, R.style.BottomSheetDialogStyle);
    }

    public ChooseAppDialog(Context context, boolean showXphoneEntry, String gameKey, String session, String source){
        super(context, R.style.BottomSheetDialogStyle);
        this.showXphoneEntry = showXphoneEntry;
        this.gameKey = gameKey;
        this.sessionId = session;
        this.statSource = source;
    }

    public ChooseAppDialog setClickCallback(ClickCallback clickListener) {
        this.clickCallback = clickListener;
        return this;
    }

    /**
     * Only stored here; onCreate hands it to the list, so an adapter set after the dialog is
     * created never reaches the grid.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.bottom_dialog_choose_app, null);

        // The header is only ever switched to visible; with the flag false it keeps whatever
        // visibility the layout gives it.
        if (showXphoneEntry){
            contentView.findViewById(R.id.ll_header_container).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_xphone_container).setOnClickListener(v -> addToXphone(v));
        }

        titleView = contentView.findViewById(R.id.tv_title);

        appList = contentView.findViewById(R.id.rv_list);
        //横屏7列，竖屏5列
        boolean landscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        appList.setLayoutManager(new GridLayoutManager(getContext(), landscape ? 7 : 5));
        // Declares that adapter updates do not change the list's own size, so RecyclerView can
        // skip relayout of its parent.
        appList.setHasFixedSize(true);
        appList.setAdapter(adapter);

        //自动全屏展开
        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                // Without forcing the state, the sheet would open at its peek height and could
                // show only part of the grid.
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // 3: 展开状态
                BottomSheetBehavior.from(bottomSheet).setState(3);
            }
        });

        setContentView(contentView);
    }

    private void addToXphone(View v) {
        Logger.debug("BottomDialog", "add game to xphone seesion : " + sessionId);
        GameItem gameItem = GameCache.getInstance().getGame(gameKey);
        // With no cached game the SDK call and both reports are skipped, but the dialog still
        // dismisses and the callback still fires. The report tag is "detail" when sessionId is
        // null or empty and "play" otherwise; for example, a non-empty session id gives "play".
        if (gameItem != null){
            XphoneSdk.getInstance().openFavoriteApp(gameItem.thumb, sessionId, gameItem.package_name, gameItem.logo, gameItem.name);
            StatsUtils.onEventWithValue(getContext(), "xphone_download", statSource);
            StatReportService.startReport(v.getContext().getApplicationContext(), ApiParams.addToMonsterEvent(gameItem.item_id, gameItem.package_name, TextUtils.isEmpty(sessionId) ? "detail" : "play"));
        }

        dismiss();
        if (this.clickCallback != null){
            this.clickCallback.click();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //自动全屏展开
        Window win = getWindow();
        // Stretching the window to match the parent in both directions lets the expanded sheet
        // reach the full screen height.
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void setTitle(int titleId) {
        // titleView is assigned in onCreate, so this works only once the dialog has been created.
        titleView.setText(titleId);
    }

    public interface ClickCallback {
        void click();
    }
}
