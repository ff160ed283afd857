/*
 * Shows device details (model, OS release, IMEI, stored device id, screen resolution) and lets the
 * user pick a day from the last three months, then passes that day and a device identifier to
 * StatReportService for upload. initData fills the views after the base class has bound them. The
 * date dialog's onDateSet callback rewrites reportDate, which the report button reads when it
 * builds the upload map. Clicks reach click through the generated binding class.
 */
package com.garretix.easygame.activity;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.DateUtil;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.PreferenceUtils;

import java.util.Calendar;
import java.util.HashMap;

public class ReportLogActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_android_version)
    TextView tvAndroidVersion;
    @BindView(R.id.tv_imei)
    TextView tvImei;
    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;
    @BindView(R.id.tv_screen_info)
    TextView tvScreenInfo;
    @BindView(R.id.btn_report)
    Button btnReport;
    @BindView(R.id.date_pick)
    TextView datePicker;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;

    /**
     * Starts as DateUtil.formatDate of the current time and is replaced by onDateSet with a
     * zero-padded year-month-day string; the report button sends nothing while it is empty.
     */
    public String reportDate;
    private String deviceId;
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // append keeps the label text the layout already holds, so each view shows its label
        // followed by the value.
        tvModel.append(Build.MODEL);
        tvAndroidVersion.append(Build.VERSION.RELEASE);
        imei = DeviceUtil.getImei();
        tvImei.append(imei);
        // Empty default when no id is stored; click then falls back to the IMEI.
        deviceId = PreferenceUtils.getString("device_id", "");
        tvDeviceId.append(deviceId);
        tvScreenInfo.append(DeviceUtil.getScreenResolution());
        reportDate = DateUtil.formatDate(System.currentTimeMillis());
        datePicker.append(reportDate);
        tvCurrentTime.append(DateUtil.formatDateTime(System.currentTimeMillis()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_log;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @OnClick({R.id.btn_report, R.id.date_pick})
    public void click(View view){
        switch (view.getId()){
            case R.id.btn_report:
                if(TextUtils.isEmpty(reportDate)){
                    return;
                }
                // Initial capacity 2 matches the two entries put below.
                HashMap<String, Object> map = new HashMap<>(2);
                map.put("date", reportDate);
                // A stored device id wins; the IMEI is sent only when the stored id is empty.
                map.put("device_id", TextUtils.isEmpty(deviceId)?imei:deviceId);

                StatReportService.startUpload(getApplicationContext(), map);
                // The toast appears right after the service start call, so it does not reflect
                // whether the upload succeeded.
                Toast.makeText(this, "已提交", Toast.LENGTH_SHORT).show();
                break;
            case R.id.date_pick:
                showDatePickerDialog();
                break;
        }
    }

    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();

        // The activity is both context and OnDateSetListener, and the dialog opens on today's
        // values read before the calendar is shifted below.
        DatePickerDialog dialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The same calendar is moved back three months to get the minimum date; Calendar.add rolls
        // the year, so a January month yields October of the prior year.
        calendar.add(Calendar.MONTH, -3);
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        // Maximum is now, so future days cannot be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
        // Dialog buttons exist only after show, so their colors are set afterwards.
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, hence month + 1; values under 10 get a leading zero,
        // so month index 8 becomes "-09", index 9 becomes "-10" and day 7 becomes "-07".
        reportDate = year + (month + 1 > 9 ? "-" : "-0") + (month + 1) + (dayOfMonth > 9 ? "-" : "-0") + dayOfMonth;
        // setText replaces the whole text, prefix included, unlike the append used in initData.
        datePicker.setText("日期：" + reportDate);
    }
}
