/*
 * Wires the views of an exit-play dialog layout into the fields of an ExitPlayDialog and sends
 * clicks on seven of them to its single onBtnClick handler. The constructor finds each view by id
 * under the given root, casts it to the field's type and stores it on the target. Each clickable
 * view also gets a debouncing listener and is kept in a private field here. unbind later nulls the
 * target's fields and removes those listeners. So construct this once the dialog's content exists,
 * and unbind it once when the dialog is torn down.
 */
package com.garretix.easygame.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garretix.easygame.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExitPlayDialog_ViewBinding implements Unbinder {
    /**
     * Holds the dialog until unbind runs; a null value marks the binding as already cleared.
     */
    private ExitPlayDialog target;

    /**
     * Clickable views are kept here, apart from the target's fields, so unbind can still detach
     * their listeners after the target's references are nulled.
     */
    private View btnOkView;
    private View btnCancelView;
    private View btnGetGameView;
    private View btnYunPhoneView;
    private View ivShareView;
    private View ivVolumeCtrlView;
    private View tvReportView;

    /**
     * Every lookup is required: a missing id or a view of the wrong class makes the Utils call
     * throw, naming the quoted field or method in its message. The layout and the target's field
     * types must therefore stay in step.
     */
    public ExitPlayDialog_ViewBinding(final ExitPlayDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onBtnClick'");
        target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", CenterDrawableButton.class);
        btnOkView = view;
        // The debouncing listener drops a repeat click that arrives before it has reset, so a
        // quick double tap reaches onBtnClick once. The handler gets the clicked view and must
        // tell the seven views apart by it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onBtnClick'");
        target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", CenterDrawableButton.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_get_game, "field 'mBtnGetGame' and method 'onBtnClick'");
        target.mBtnGetGame = Utils.castView(view, R.id.btn_get_game, "field 'mBtnGetGame'", CenterDrawableButton.class);
        btnGetGameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_yun_phone, "field 'mBtnYunPhone' and method 'onBtnClick'");
        target.mBtnYunPhone = Utils.castView(view, R.id.btn_yun_phone, "field 'mBtnYunPhone'", CenterDrawableButton.class);
        btnYunPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        // Views with no click handler are only looked up and cast; they get no listener and need
        // no field here.
        target.progresBar = Utils.findRequiredViewAsType(source, R.id.progres_bar, "field 'progresBar'", ProgressBar.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onBtnClick'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        ivShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvFactory = Utils.findRequiredViewAsType(source, R.id.tv_factory, "field 'tvFactory'", TextView.class);
        target.tvFavoriteValue = Utils.findRequiredViewAsType(source, R.id.tv_favorite_value, "field 'tvFavoriteValue'", TextView.class);
        target.ivDirect = Utils.findRequiredViewAsType(source, R.id.iv_direct, "field 'ivDirect'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_volume_ctrl, "field 'ivVolumeCtrl' and method 'onBtnClick'");
        target.ivVolumeCtrl = Utils.castView(view, R.id.iv_volume_ctrl, "field 'ivVolumeCtrl'", ImageView.class);
        ivVolumeCtrlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        target.ivPlayAni = Utils.findRequiredViewAsType(source, R.id.iv_play_ani, "field 'ivPlayAni'", ImageView.class);
        target.llDirectContainer = Utils.findRequiredViewAsType(source, R.id.ll_direct_container, "field 'llDirectContainer'", FrameLayout.class);
        target.flDirectFrame = Utils.findRequiredViewAsType(source, R.id.fl_direct_frame, "field 'flDirectFrame'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_report, "field 'tvReport' and method 'onBtnClick'");
        target.tvReport = Utils.castView(view, R.id.tv_report, "field 'tvReport'", TextView.class);
        tvReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick(v);
            }
        });
        // The cast requires the layout element with this id to be a GameRateChartView.
        target.chartView = Utils.findRequiredViewAsType(source, R.id.chart_view, "field 'chartView'", GameRateChartView.class);
        target.tvCurBitRate = Utils.findRequiredViewAsType(source, R.id.tv_curbitrate, "field 'tvCurBitRate'", TextView.class);
        target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    }

    @Override
    public void unbind() {
        ExitPlayDialog target = this.target;
        // A second unbind call fails here instead of dereferencing the already nulled view fields
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding counts as spent even if a later step throws.
        this.target = null;

        target.mBtnOk = null;
        target.mBtnCancel = null;
        target.mBtnGetGame = null;
        target.mBtnYunPhone = null;
        target.progresBar = null;
        target.ivIcon = null;
        target.ivShare = null;
        target.tvName = null;
        target.tvFactory = null;
        target.tvFavoriteValue = null;
        target.ivDirect = null;
        target.ivVolumeCtrl = null;
        target.ivPlayAni = null;
        target.llDirectContainer = null;
        target.flDirectFrame = null;
        target.tvReport = null;
        target.chartView = null;
        target.tvCurBitRate = null;
        target.tvTimer = null;

        // Removing each listener drops the anonymous class's reference to the dialog, so a view
        // that outlives the dialog does not keep it reachable.
        btnOkView.setOnClickListener(null);
        btnOkView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnGetGameView.setOnClickListener(null);
        btnGetGameView = null;
        btnYunPhoneView.setOnClickListener(null);
        btnYunPhoneView = null;
        ivShareView.setOnClickListener(null);
        ivShareView = null;
        ivVolumeCtrlView.setOnClickListener(null);
        ivVolumeCtrlView = null;
        tvReportView.setOnClickListener(null);
        tvReportView = null;
    }
}
