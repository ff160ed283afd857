/*
 * Dialog fragment shown when a game trial is left. It shows the game's cached details, the
 * remaining trial time with a progress bar, an optional direct-play panel with a volume toggle,
 * and a rate chart. Callers set packageName, showDirect, muted, remainingTime and chartData
 * through setters before it is shown, since onCreateView reads them once. Clicks go to an
 * ExitPlayCallback and a Listener, and dismissal goes to an optional dismiss listener. While the
 * dialog is open, updateRate and updateRemainingTime refresh the chart, bit rate and timer.
 * onDestroyView unbinds the views and drops the callback.
 */
package com.garretix.easygame.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.nettest.NetUtils;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.sdk.QCApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ExitPlayDialog extends DialogFragment {

    @BindView(R.id.btn_ok)
    CenterDrawableButton mBtnOk;

    @BindView(R.id.btn_cancel)
    CenterDrawableButton mBtnCancel;

    @BindView(R.id.btn_yun_phone)
    CenterDrawableButton mBtnYunPhone;

    @BindView(R.id.btn_get_game)
    CenterDrawableButton mBtnGetGame;

    private Unbinder unbinder;

    /**
     * Routes each bound click. For ok, share and report the dialog closes only while trial time
     * remains, so once time is up it stays open behind those actions.
     */
    @OnClick({R.id.btn_ok, R.id.btn_yun_phone, R.id.btn_get_game, R.id.btn_cancel,R.id.iv_share,R.id.tv_report,R.id.iv_volume_ctrl})
    public void onBtnClick(View v){
        switch (v.getId()){
            case R.id.btn_ok:
                if (remainingTime>0){
                    dismiss();
                }
                if (callback != null) {
                    callback.onOk();
                }
                if (listener != null) {
                    listener.onExitClick();
                }
                break;
            case R.id.btn_cancel:
                // Cancel always dismisses first, then notifies the callback.
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.iv_share:
                if (remainingTime>0){
                    dismiss();
                }
                if (callback!=null) {
                    callback.onShare();
                }
                if (listener != null) {
                    listener.onShareClick();
                }
                break;
            case R.id.btn_get_game:
                dismiss();
                if (listener != null) {
                    listener.onDownloadClick();
                }
                break;
            case R.id.tv_report:
                if (remainingTime>0){
                    dismiss();
                }
                DialogUtil.showReportErrorDialog(packageName);
                break;
            case R.id.iv_volume_ctrl:
                // Flips the local muted state, redraws the volume controls and reports the new
                // state.
                muted = !muted;
                updateVolumeUi();
                if (callback!=null) {
                    callback.onVolumeToggled(muted);
                }
                break;
        }
    }

    private View rootView;
    private String packageName;
    private boolean showDirect;
    private boolean muted;
    private List<GameRateChartView.DataPoint> chartData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.exit_play_dialog_layout, container);
        // Fills the @BindView fields and wires the @OnClick handler; those fields are null before
        // this call and after unbind.
        unbinder = ButterKnife.bind(this, rootView);
        if (remainingTime>0){
            tvTimer.setText("试玩剩余"+DeviceUtil.formatDuration(remainingTime));
            // If maxDurationMs were 300000, the divisor is 300, and a remainingTime of 150 gives
            // progress 50.
            progresBar.setProgress((int) (100*remainingTime / (PlayCtrlFloatButton.maxDurationMs/1000)));
        }else {
            // With time used up the timer is centred, restyled and unpadded, and the ok button is
            // relabelled to continue play.
            tvTimer.setText("试玩时间已结束");
            mBtnOk.setText(R.string.dialog_btn_continue_play);
            ((FrameLayout.LayoutParams)tvTimer.getLayoutParams()).gravity = Gravity.CENTER;
            tvTimer.setPadding(0, 0, 0, 0);
            tvTimer.setTextColor(getResources().getColor(R.color.dark_text_color));
            tvTimer.setTextSize(15);
        }

        // The name, maker, like count and logo are filled only when GameCache knows packageName;
        // otherwise the layout defaults remain.
        if (GameCache.getInstance().getGame(packageName)!=null) {
            tvName.setText(GameCache.getInstance().getGameName(packageName));
            tvFactory.setText("厂商："+GameCache.getInstance().getGameFactory(packageName));
            tvFavoriteValue.setText(GameCache.getInstance().getLikeNum(packageName));
            ImageLoader.loadRoundedUrlImage(getContext(), GameCache.getInstance().getGameLogo(packageName), 10, R.drawable.ic_game_logo_default, ivIcon);
        }

        if (showDirect){
            llDirectContainer.setVisibility(View.VISIBLE);
            // The volume controls are drawn only when the direct panel is visible.
            updateVolumeUi();
        }else {
            llDirectContainer.setVisibility(View.GONE);
        }

        if (DeviceUtil.isTencentChannel()){
            mBtnOk.setVisibility(View.GONE);
        }

        chartView.setData(chartData);

        return rootView;
    }

    /**
     * Switches the icon, ring background and animation image together, all driven by muted.
     */
    private void updateVolumeUi() {
        ivVolumeCtrl.setImageResource(muted ? R.drawable.ic_volume_off : R.drawable.ic_volume_on);
        flDirectFrame.setBackgroundResource(muted ? R.drawable.shape_ring_gray : R.drawable.shape_ring_act);
        ImageLoader.loadResImage(getContext(),muted ? R.drawable.play_directed_stop : R.drawable.play_derected_ani,R.drawable.play_directed_stop,ivPlayAni);
    }

    private void hideSystemUi(View mDecorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky full screen that hides the navigation and status bars, applied only
            // from API 19.
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // The window is non-focusable while the immersive flags, transparent background and
            // size are applied, then made focusable again so its buttons can take input.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager
                    .LayoutParams.FLAG_NOT_FOCUSABLE);
            hideSystemUi(window.getDecorView());
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed width from the dialog_width dimension; height follows the content.
            params.width = (int) getResources().getDimensionPixelSize(R.dimen.dialog_width);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Must be called before the dialog is shown, because these values are read in onCreateView.
     */
    public void setPlayInfo(String packageName,boolean showDirect,boolean muted){
        this.packageName = packageName;
        this.showDirect = showDirect;
        this.muted = muted;
    }

    public static interface ExitPlayCallback{
        void onCancel();
        void onOk();
        void onShare();

        /**
         * Receives the muted state after the toggle.
         */
        void onVolumeToggled(boolean b);
    }

    /**
     * Cleared in onDestroyView; listener and dismissListener are kept.
     */
    ExitPlayCallback callback;

    /**
     * The play screen's actions: exit, share and get the game (download) come from the buttons;
     * this layout has no screenshot or quality control.
     */
    public interface Listener {
        void onDownloadClick();

        void onExitClick();

        void onScreenShotClick();

        void onShareClick();

        void onQualityChanged(QCApp.VideoQuality quality);
    }

    private Listener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // Forwarded after the fragment's own dismiss handling.
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * The direct (video) panel shows only when the stream has video.
     */
    public void setVideoEnabled(boolean enabled) {
        // Writes the same showDirect field as setPlayInfo, so whichever is called last wins.
        this.showDirect = enabled;
    }

    public void setCallback(ExitPlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Above zero the trial is still running; zero or less switches the timer text and keeps the
     * dialog open for ok, share and report.
     */
    private long remainingTime;

    public void setRemainingTime(long time){
        this.remainingTime = time;
    }

    public void setChartData(List<GameRateChartView.DataPoint> data) {
        this.chartData = data;
    }

    private boolean showFloat;
    private long timeLimit;
    private QCApp.VideoQuality quality;

    /**
     * Kept from the play screen: whether its float button shows, the game's time limit and the
     * video quality. This layout shows none of them.
     */
    public void setShowFloat(boolean showFloat) {
        this.showFloat = showFloat;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setQuality(QCApp.VideoQuality quality) {
        this.quality = quality;
    }

    /**
     * The null checks let this run before onCreateView or after onDestroyView; then it does
     * nothing.
     */
    public void updateRate(GameRateChartView.DataPoint data) {
        if (chartView != null) {
            chartView.setData(data);
        }

        if (tvCurBitRate!=null) {
            tvCurBitRate.setText(NetUtils.formatSpeed(data.value));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder!=null) {
            // ButterKnife's unbind sets the bound view fields back to null.
            unbinder.unbind();
        }
        callback = null;
    }

    /**
     * Bound views, valid only between onCreateView and onDestroyView.
     */
    @BindView(R.id.iv_play_ani) ImageView ivPlayAni;
    @BindView(R.id.ll_direct_container) FrameLayout llDirectContainer;
    @BindView(R.id.iv_direct) CircleImageView ivDirect;
    @BindView(R.id.fl_direct_frame) FrameLayout flDirectFrame;
    @BindView(R.id.iv_icon) ImageView ivIcon;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_factory) TextView tvFactory;
    @BindView(R.id.tv_favorite_value) TextView tvFavoriteValue;
    @BindView(R.id.iv_share) ImageView ivShare;
    @BindView(R.id.tv_timer) TextView tvTimer;
    @BindView(R.id.progres_bar) ProgressBar progresBar;
    @BindView(R.id.iv_volume_ctrl) ImageView ivVolumeCtrl;
    @BindView(R.id.tv_report) TextView tvReport;
    @BindView(R.id.tv_curbitrate) TextView tvCurBitRate;
    @BindView(R.id.chart_view) GameRateChartView chartView;

    /**
     * Needs the views bound, since progresBar is used directly. Progress uses the same formula as
     * onCreateView, and the timer text is refreshed when tvTimer is present.
     */
    public void updateRemainingTime(long time) {
        progresBar.setProgress((int) (100*time / (PlayCtrlFloatButton.maxDurationMs/1000)));
        this.remainingTime = time;
        progresBar.setProgress((int) (100*remainingTime / (PlayCtrlFloatButton.maxDurationMs/1000)));
        if (tvTimer!=null) {
            tvTimer.setText("试玩剩余" + DeviceUtil.formatDuration(remainingTime));
        }
    }
}
