/*
 * Shows the list of downloaded and in-progress packages, lets the user start, pause, verify and
 * install each one, and bulk-delete entries in a selection mode. The presenter fills the adapter
 * through showDownloadList, reports deletions through onItemsRemoved and reports verification
 * through onValidResult. Progress events from the event bus are received only between onResume and
 * onPause, and they patch matching rows in place. Selection state lives in selectMode and
 * selectedItems. The click handlers, setSelectMode and onItemsRemoved keep that state in step with
 * the adapter's checked flags, the select-all box and the delete button.
 */
package com.garretix.easygame.download;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.bus.DownloadProgressEvent;
import com.garretix.easygame.data.db.DownloadDbHelper;
import com.garretix.easygame.data.download.DownloadManager;
import com.garretix.easygame.presenter.DownloadContract;
import com.garretix.easygame.presenter.DownloadPresenter;
import com.garretix.easygame.download.model.DownloadItem;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.utils.EventBus;
import com.garretix.easygame.utils.ClickUtils;
import com.garretix.easygame.util.ApkInstaller;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.utils.InstallUtils;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.widget.DownloadProgressButton;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.util.ClipboardUtil;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

public class DownloadActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemLongClickListener, DownloadContract.DownloadView {
    /**
     * Static, so it is shared by every instance. When true, onResume reloads the list and
     * onDownloadProgress drops events; initData and showDownloadList clear it.
     */
    public static boolean needReload;
    MenuItem managerItem;
    boolean selectMode;
    /**
     * Items the user has checked, created in initData. Its size is compared with the adapter's
     * data size to decide whether everything is selected.
     */
    List<DownloadItem> selectedItems;
    DownloadAdapter adapter;
    DownloadPresenter presenter;
    /**
     * Replaced on each onResume and disposed in onPause, so progress events only update rows while
     * the screen is in front.
     */
    private Disposable progressSubscription;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.cb_select_all)
    CheckBox mCbSelectAll;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;
    @BindView(R.id.fl_bottom_container)
    View mBottomConTainer;
    /**
     * The running validation returned by validateItem; it is disposed when the loading dialog is
     * dismissed or the activity is destroyed.
     */
    private Disposable disposable;

    @Override
    public BasePresenter getPresenter() {
        // Each call builds a new presenter and stores it in the presenter field, so the activity
        // uses whichever instance was created last.
        return createPresenter();
    }

    /**
     * An optional bundle travels under the "extra" key; a null bundle adds no extra.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DownloadActivity.class);
        if (bundle != null) {
            intent.putExtra("extra", bundle);
        }
        context.startActivity(intent);
    }

    public DownloadPresenter createPresenter() {
        presenter = new DownloadPresenter();
        return presenter;
    }

    @Override
    public void initData() {
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.addItemDecoration(DividerFactory.createLineDivider(this));
        // The adapter starts with null data, which is why isListEmpty also checks for null.
        adapter = new DownloadAdapter(null);
        mRvList.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_view, mRvList);

        presenter.loadDownloadList(this);

        // Cleared here so onResume reloads only if something sets the flag again later.
        needReload = false;

        selectedItems = new LinkedList<>();
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        mTvDelete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delelte, 0, 0, 0);
    }

    @OnClick({R.id.cb_select_all, R.id.tv_delete})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.cb_select_all:
                // 点击全选框
                adapter.setAllChecked(mCbSelectAll.isChecked());
                // The label flips between select-all and cancel-select-all to match the new
                // checkbox state.
                mCbSelectAll.setText(mCbSelectAll.isChecked() ? R.string.text_cancel_select_all : R.string.text_select_all);
                // The selection is rebuilt from scratch rather than merged, so it never holds
                // duplicates: checked means every adapter item, unchecked means none.
                selectedItems.clear();
                if (mCbSelectAll.isChecked()) {
                    selectedItems.addAll(adapter.getData());
                }
                mTvDelete.setEnabled(selectedItems.size() > 0);
                break;
            case R.id.tv_delete:
                int size = selectedItems.size();
                // With nothing selected, no confirmation dialog is shown.
                if (size == 0) {
                    break;
                }
                TipDialog dialog = new TipDialog();
                Logger.debug(TAG, "on DownloadActivity click delete count " + size);
                dialog.configure(R.drawable.ic_dialog_warnning, null, String.format("确认删除%d个安装包?", size), "确认", null);
                dialog.setClickListener(new TipDialog.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // Passes the live selectedItems list; onItemsRemoved later drops the
                        // deleted entries from it.
                        presenter.deleteItems(DownloadActivity.this, selectedItems, true);
                    }

                    @Override
                    public void onCancel() {
                        // no op
                    }
                });
                dialog.show(getSupportFragmentManager(), "delete");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Delivery is moved to the main thread because the handler mutates the adapter; stream
        // errors go to ignoreError.
        progressSubscription = EventBus.getInstance()
                .toObservable(DownloadProgressEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(event -> onDownloadProgress(event), e -> ignoreError(e));

        // Reloads from the database when the flag was set while this screen was not showing.
        if (needReload) {
            Logger.debug(TAG, "DownloadActivity on resume get list from db!");
            presenter.loadDownloadList(this);
        }
    }

    private void onDownloadProgress(DownloadProgressEvent event) throws Exception {
        // While a reload is pending the list is about to be replaced, so patching rows would be
        // wasted.
        if (needReload) {
            return;
        }

        // Status 4102 triggers a full reload instead of a row update.
        if (event.status == 4102) {
            presenter.loadDownloadList(this);
            return;
        }

        DownloadItem mDownloadItem = event.mDownloadItem;

        if (mDownloadItem == null)
            return;

        // A linear scan using equals; only the first matching row gets the new bytes, the progress
        // computed from those bytes, and the status, and only that row is redrawn.
        for (int i = 0, size = adapter.getData().size(); i < size; i++) {
            DownloadItem item = adapter.getData().get(i);
            if (item.equals(mDownloadItem)) {
                item.setSoFarBytes(mDownloadItem.getSoFarBytes());
                item.setTotalBytes(mDownloadItem.getTotalBytes());
                item.setProgress(ProgressUtils.getProgress(mDownloadItem.getSoFarBytes(), mDownloadItem.getTotalBytes()));
                item.setStatus(mDownloadItem.getStatus());

                adapter.notifyItemChanged(i, item);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (progressSubscription != null && !progressSubscription.isDisposed()) {
            progressSubscription.dispose();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // If the current task reports status 3, its so-far bytes and computed progress are written
        // to the database with status 4099.
        com.liulishuo.filedownloader.BaseDownloadTask task = DownloadManager.getInstance().getCurrentTask();
        if (task != null && task.getStatus() == 3) {
            Logger.debug(TAG, "onStop save progress");
            DownloadDbHelper.getInstance(AppContext.getAppContext()).
                    updateProgress(task.getId(), task.getSmallFileSoFarBytes(), ProgressUtils.getProgress(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()),
                            4099);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The disposable comes from validateItem. loadingDialog is dropped together with it.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and closes the screen only on a second press.
        if (selectMode) {
            setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_download_menu, menu);

        // showDownloadList returns early while this item is null, so the item's initial visibility
        // is decided here from the list state.
        managerItem = menu.findItem(R.id.menu_manager);
        managerItem.setTitle(getHtmlText(R.string.menu_download_manager));
        if (isListEmpty()) {
            managerItem.setVisible(false);
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_manager) {
            // On an empty list the tap is consumed without entering selection mode.
            if (isListEmpty()) {
                return true;
            }

            setSelectMode(!selectMode);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isListEmpty() {
        return adapter.getData() == null || adapter.getData().size() < 1;
    }

    @Override
    public void showEmptyView() {
        View view = adapter.getEmptyView();
        showEmptyView(view,
                R.string.empty_not_download,
                R.drawable.ic_empty_download,
                R.color.light_text_color,
                getResources().getDimensionPixelOffset(R.dimen.common_textsize_15));
    }

    @Override public void showDownloadList(List<DownloadItem> result) {
        // Clearing the flag once new data is in place lets progress events patch rows again.
        adapter.setNewData(result);
        needReload = false;

        if (managerItem == null) {
            return;
        }

        // The manager item is hidden for an empty result and shown again when rows return.
        if (result.size() == 0) {
            managerItem.setVisible(false);
        } else if (!managerItem.isVisible()) {
            managerItem.setVisible(true);
        }
    }

    @Override
    public void onValidResult(DownloadItem item, int position, boolean valid) {
        Logger.debug(TAG, "on validResult item " + item + ", valid " + valid);
        // A failed check sets the row to 4105 and redraws it; tapping its button then restarts the
        // download from zero with override set.
        if (!valid) {
            ClipboardUtil.showText("文件校验失败，无法安装");
            item.setStatus(4105);
            adapter.notifyItemChanged(position, item);
            StatsUtils.reportEvent("official_install_error", item.getGameId(), item.getPackageName(), "verifyerror");
            return;
        }

        StatsUtils.reportEvent("official_install_start", item.getGameId(), item.getPackageName(), "manual");
        // A passed check records a manual install start and hands the file path to the installer.
        ApkInstaller.install(this, item.getFilePath());
    }

    @Override public void onItemsRemoved(List<DownloadItem> result) {
        // Removes the deleted items from both the adapter data and the selection, then refreshes
        // every row.
        adapter.getData().removeAll(result);
        selectedItems.removeAll(result);
        adapter.notifyDataSetChanged();

        // When nothing is left, selection mode is torn down directly and an event with no item and
        // status 4114 is posted. Otherwise the event carries the first remaining item.
        if (isListEmpty()) {
            selectMode = false;
            adapter.setMode(0);
            mBottomConTainer.setVisibility(View.GONE);
            managerItem.setTitle(getHtmlText(R.string.menu_download_manager));
            managerItem.setVisible(false);
            EventBus.getInstance().post(new DownloadProgressEvent(null, 4114));
        } else {
            DownloadItem topItem = adapter.getItem(0);
            EventBus.getInstance().post(new DownloadProgressEvent(topItem));
        }
    }

    private Spanned getHtmlText(int resId) {
        // API 24 and up need the flags overload; older releases use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(getString(resId), Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(getString(resId));
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press in selection mode is consumed with no change.
        if (selectMode)
            return true;

        setSelectMode(true);
        // Entering selection mode and then toggling the pressed row means a long press also
        // selects that row.
        onItemClick(adapter, view, position);

        return true;
    }

    private void setSelectMode(boolean enable) {
        selectMode = enable;
        // Leaving the mode clears every check, the selection, the select-all box and the delete
        // button; entering it leaves them as they are.
        if (!enable) {
            adapter.setAllChecked(false);
            selectedItems.clear();
            mCbSelectAll.setChecked(false);
            mCbSelectAll.setText(R.string.text_select_all);
            mTvDelete.setEnabled(false);
        }
        // Adapter mode 1 is selection mode, 0 is normal.
        adapter.setMode(selectMode ? 1 : 0);
        managerItem.setTitle(getHtmlText(selectMode ? R.string.menu_complete : R.string.menu_download_manager));
        mBottomConTainer.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (!selectMode) {
            return;
        }

        DownloadItem item = (DownloadItem) baseQuickAdapter.getItem(position);
        // Toggles the row's flag and mirrors it in selectedItems; removal matches by equals.
        item.setChecked(!item.isChecked());
        baseQuickAdapter.notifyItemChanged(position, item);

        if (item.isChecked()) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }

        // With 3 rows and 3 checked, the box is checked and shows cancel-select-all; unchecking
        // one gives 2 of 3 and clears it.
        boolean allSelected = selectedItems.size() == baseQuickAdapter.getData().size();
        mCbSelectAll.setChecked(allSelected);
        mCbSelectAll.setText(allSelected ? R.string.text_cancel_select_all : R.string.text_select_all);

        if (selectedItems.size() > 0) {
            if (!mTvDelete.isEnabled()) {
                mTvDelete.setEnabled(true);
            }
        } else {
            mTvDelete.setEnabled(false);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // Any child view other than the progress button behaves like a tap on the row.
        if (viewId != R.id.progress_btn) {
            onItemClick(adapter, view, position);
            return;
        }

        // The progress button does nothing during selection mode.
        if (selectMode) {
            return;
        }

        final DownloadItem item = (DownloadItem) adapter.getItem(position);
        final DownloadProgressButton button = (DownloadProgressButton) view;
        // The action is chosen from the button's status, not the item's.
        final int status = button.getStatus();
        Logger.debug(TAG, "on progress btn click tid:" + item.getTaskId() + ", gid:" + item.getGameId() + ", status:" + status);

        switch (status) {
            // These four statuses start a download and need a network; only 4105 resets the bar to
            // zero and passes override as true.
            case 4096:
            case 4100:
            case 4102:
            case 4105:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ClipboardUtil.showRes(R.string.empty_not_network_tip);
                    return;
                }

                if (status == 4105) {
                    button.setProgress(0);
                }
                // 如果是流量网络，弹出提示
                if (NetworkUtils.isWifiConnected()) {
                    checkPermissionAndDownload(item, button, status == 4105);
                } else {
                    DialogUtil.showNetworkTipDialog(new TipDialog.ButtonClickListener() {
                        @Override public void onConfirm() {
                            checkPermissionAndDownload(item, button, status == 4105);
                        }

                        @Override public void onCancel() {
                        }
                    });
                }
                break;
            case 4097:
                // Pausing leaves the button at 4100, so the next tap falls into the start branch
                // again.
                DownloadManager.getInstance().pauseByGame(item.getTaskId(), item.getGameId());
                button.setStatus(4100);
                break;
            case 4098:
            case 4099:
                // Unlike 4097, these statuses pause by task id alone.
                DownloadManager.getInstance().pause(item.getTaskId());
                button.setStatus(4100);
                break;
            case 4104:
                // If the package is already installed, nothing further happens.
                if (InstallUtils.isInstalled(this, item.getPackageName(), true)) {
                    Logger.debug("DialogHelper", "on showMarketChooseDialog pkg has install");
                    return;
                }

                if (item == null) {
                    ClipboardUtil.showText("未找到安装包");
                    return;
                }

                // The result returns through onValidResult with this position so the row can be
                // redrawn.
                disposable = presenter.validateItem(item, position);
                // Dismissing loadingDialog, when it is set, disposes the running validation.
                if (loadingDialog != null) {
                    loadingDialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
                }
                break;
            default:
                break;
        }
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        // Cancels the validation still running when the loading dialog goes away.
        disposable.dispose();
    }

    private void checkPermissionAndDownload(final DownloadItem item, final DownloadProgressButton button, final boolean override) {
        // startDownload runs only from the callback passed to the storage-permission request, not
        // directly here.
        ClickUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 11024, 10023,
                () -> startDownload(item, override, button));
    }

    private static void startDownload(DownloadItem item, boolean override, DownloadProgressButton button) {
        // The button moves to 4099 only when the manager reports the start succeeded; otherwise it
        // keeps its current status.
        if (DownloadManager.getInstance().start(item, override)) {
            button.setStatus(4099);
        }
    }

    /**
     * Errors from the progress stream are discarded, so the subscription only stops when onPause
     * disposes it.
     */
    private static void ignoreError(Throwable e) throws Exception {
    }
}
