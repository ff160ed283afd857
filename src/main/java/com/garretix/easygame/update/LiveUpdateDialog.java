/*
 * Non-cancelable dialog that offers an app update, downloads it through UpdateManager and acts as
 * that manager's DownloadListener for progress and the result. A private state field moves from
 * init to downloading, then to succeeded or failed, and decides what the shared install-or-cancel
 * button does on each click. In force mode only that single button is shown, and it cannot cancel
 * a running download. Bound views exist only between onCreateView and onDestroyView, so the
 * download callbacks check that the fragment is still added before touching them.
 */
package com.garretix.easygame.update;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.activity.MainActivity;
import com.garretix.easygame.net.Result;
import com.garretix.easygame.update.bean.UpdateInfo;
import com.garretix.easygame.util.AppContext;

public class LiveUpdateDialog extends DialogFragment implements DownloadListener {

    private enum DownloadState {
        //初始化
        S_Init,
        //正在下载
        S_Downloading,
        //下载完成
        S_DownloadSucceed,
        //下载失败
        S_DownloadFail
    }

    @BindView(R.id.tv_content)
    TextView m_content;
    @BindView(R.id.update_frame)
    View m_updateFrame;
    @BindView(R.id.two_button_frame)
    View m_twoButtonFrame;
    @BindView(R.id.update_button)
    Button m_updateButton;
    @BindView(R.id.cancel_button)
    Button m_cancelButton;

    @BindView(R.id.install_or_cancel_button)
    Button m_installOrCancelButton;
    @BindView(R.id.status_text)
    TextView m_statusTextView;
    @BindView(R.id.progres_bar)
    ProgressBar m_downloadProgressBar;

    Unbinder binder;

    /**
     * Changed only by startDownload, showInstallPrompt and showDownloadError; click and onProgress
     * branch on it.
     */
    private DownloadState state = DownloadState.S_Init;

    private ViewGroup rootView = null;
    private UpdateManager controller = null;

    public LiveUpdateDialog() {
        controller = new UpdateManager();
    }

    /**
     * Marks the controller for auto-update exactly when the update is forced.
     */
    public void setUpdateInfo(UpdateInfo updateInfo) {
        if (controller != null) {
            controller.applyUpdateInfo(updateInfo);
            controller.setAutoUpdate(controller.isForce());
        }
    }

    /**
     * Builds a dialog and applies the update info before it is shown.
     */
    public static LiveUpdateDialog newInstance(UpdateInfo updateInfo) {

        LiveUpdateDialog dialog = new LiveUpdateDialog();
        dialog.setUpdateInfo(updateInfo);
        return dialog;
    }

    public void showUpdate(FragmentManager m) {
        // Shows only for a version in range and prints any exception from super.show. Otherwise it
        // toasts "already latest", but not when MainActivity is current.
        if (controller != null && controller.isVersionInRange()){
            try{
                super.show(m, "liveupdate");
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            if (!(AppContext.getCurrentActivity() instanceof MainActivity)) {
                Toast.makeText(AppContext.getContext(), R.string.toast_already_latest_version, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Left empty without calling super, so nothing is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before the dialog's content is set, as Window requires for feature requests.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_live_update, container, false);

        binder = ButterKnife.bind(this, rootView);

        // Back press and outside touches cannot close the dialog; only the buttons or a finished
        // download dismiss it.
        setCancelable(false);

        // Forced update: hide the update/cancel pair and show only the single button, labelled as
        // update.
        if (controller.isForce()) {
            m_twoButtonFrame.setVisibility(View.GONE);
            m_installOrCancelButton.setVisibility(View.VISIBLE);
            m_installOrCancelButton.setText("更新");
        }
        m_content.setText(controller.getDescription());

        return rootView;
    }


    @OnClick({R.id.update_button, R.id.install_or_cancel_button, R.id.cancel_button})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.update_button:
                // The UI switches to downloading before the controller starts, so early progress
                // callbacks pass the state check in onProgress.
                startDownload();
                controller.startDownload(this);
                break;
            case R.id.cancel_button:
                // Skipping records the update as ignored in the controller before closing.
                controller.ignoreUpdate();
                dismiss();
                break;
            case R.id.install_or_cancel_button:
                // In S_Init this is the forced-mode update button; in S_Downloading a non-forced
                // download is cancelled and the dialog closed, while a forced one ignores the
                // click; after success it runs the installer again, after failure it retries.
                if (state == DownloadState.S_Init) {
                    startDownload();
                    controller.startDownload(this);
                } else if (state == DownloadState.S_Downloading) {
                    if (!controller.isForce()) {
                        controller.cancelDownload();
                        dismiss();
                    }
                } else if (state == DownloadState.S_DownloadSucceed) {
                    controller.installApk();
                } else if (state == DownloadState.S_DownloadFail) {
                    startDownload();
                    controller.startDownload(this);
                }
                break;
        }

    }

    private void startDownload() {
        state = DownloadState.S_Downloading;
        m_content.setVisibility(View.GONE);
        m_twoButtonFrame.setVisibility(View.GONE);
        m_updateFrame.setVisibility(View.VISIBLE);
        m_installOrCancelButton.setVisibility(View.VISIBLE);

        Resources resources = getResources();
        m_statusTextView.setTextColor(resources.getColor(R.color.colorAccent));
        m_statusTextView.setText("正在下载0%");
        m_installOrCancelButton.setText("取消");
        // A forced download cannot be cancelled, so the button is disabled and dimmed until a
        // failure re-enables it.
        if (controller.isForce()) {
            m_installOrCancelButton.setEnabled(false);
            m_installOrCancelButton.setTextColor(resources.getColor(R.color.tan_btn_border_color));
        } else {
            m_installOrCancelButton.setTextColor(resources.getColor(R.color.colorAccent));
        }
        m_downloadProgressBar.setProgress(0);
    }


    private void showInstallPrompt() {
        state = DownloadState.S_DownloadSucceed;
        m_statusTextView.setText("下载完成,正在为您安装...");
        Resources resources = getResources();
        m_installOrCancelButton.setTextColor(resources.getColor(R.color.colorAccent));
        m_installOrCancelButton.setText("安装");

    }

    /**
     * Resets the bar and re-enables the button, which in S_DownloadFail restarts the download.
     */
    private void showDownloadError(Result result) {
        state = DownloadState.S_DownloadFail;
        m_installOrCancelButton.setText("重试");
        m_installOrCancelButton.setEnabled(true);
        Resources resources = getResources();
        m_statusTextView.setTextColor(resources.getColor(R.color.colorAccent));
        // Only code 104 gets its own message; any other failure code shows the generic text.
        int code = result.getCode();

        String errStr = "下载失败";
        // 104: 校验错误
        if (code == 104) {
            errStr = "下载失败(校验错误)";
        }

        m_downloadProgressBar.setProgress(0);
        m_statusTextView.setText(errStr);

    }

    @Override
    public void onDownloadComplete(Result result, String file) {
        // Same guard as onProgress. It runs before any bound view is used, since onDestroyView() unbinds and
        // nulls those views.
        if (isDetached() || isRemoving() || !isAdded()) return;

        // On success the install starts at once and the dialog closes, allowing state loss since
        // this callback may arrive after the state has been saved.
        if (result.isSuccess()) {
            showInstallPrompt();
            controller.installApk();
            dismissAllowingStateLoss();
        } else {
            showDownloadError(result);
        }
    }

    @Override
    public void onProgress(float progress) {
        if (isDetached() || isRemoving() || !isAdded()) return;

        // Drops late progress once a failure or success has changed the state.
        if (state != DownloadState.S_Downloading) {
            return;
        }
        // Progress is a fraction scaled by 10000: 0.4567 sets 4567 on the bar and shows 45.67% in
        // the status text.
        int progressInt = (int) (10000.0f * progress);
        m_downloadProgressBar.setProgress(progressInt);

        m_statusTextView.setText(String.format("正在下载%.2f%%", progress * 100.0f));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        Resources resources = getResources();
        // Width comes from the dialog_width dimension; the window's current height is kept.
        int width = resources.getDimensionPixelSize(R.dimen.dialog_width);
        int height = window.getAttributes().height;
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d("liveupdate", "onDestoryView");
        // Unbinding nulls every bound view, which is why the download callbacks check isAdded
        // first.
        if (binder != null) {
            binder.unbind();
        }
    }

}
