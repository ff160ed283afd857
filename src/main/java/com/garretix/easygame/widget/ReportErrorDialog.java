package com.garretix.easygame.widget;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.SimpleStringAdapter;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.DimenUtil;

import java.util.Arrays;

/**
 * A dialog that shows report reasons from array_report_item in a two-column grid. Tapping a reason
 * dismisses the dialog, starts StatReportService with that reason and reportContent, and shows a
 * toast. setReportContent should be called before a tap, or null is sent. onStart sizes the window
 * for the orientation.
 */
public class ReportErrorDialog extends DialogFragment {
    
    
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    Unbinder unbinder;
    private String reportContent;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before the content is set, as Android requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view= inflater.inflate(R.layout.custom_dialog_select,container);
        // The unbinder is kept so onDestroyView() can release the bound view.
        unbinder=ButterKnife.bind(this,view);
        setupList();
        return view;
    }
    
    private void setupList() {
        
        rvList.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // The items are the plain strings of the array, so getItem returns a String.
        SimpleStringAdapter adapter = new SimpleStringAdapter(R.layout.rv_reportdialog_err_item,
                Arrays.asList(getResources().getStringArray(R.array.array_report_item)));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> onReportItemClick(adapter1,view,position));
    }
    
    private void onReportItemClick(BaseQuickAdapter adapter, View view, int position) {
        dismiss();
        // The toast follows right after the service is started; it does not wait for a result.
        StatReportService.startPlayErrorReport(getActivity(), ApiParams.bugReportParams(reportContent, (String) adapter.getItem(position)));
        ToastUtils.showShort("上报成功");
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog= getDialog();
        if (dialog!=null){
            Window window=dialog.getWindow();
            // A transparent window background leaves only the layout's own background visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 310 dp wide in landscape and 290 dp otherwise, converted to px; the height wraps its
            // content.
            attributes.width = DimenUtil.dpToPx(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE?310.0F:290.0F);

            attributes.height=WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if onCreateView never ran.
        if(unbinder!=null){
            unbinder.unbind();
        }
    }
    
    public void setReportContent(String reportContent) {
        this.reportContent=reportContent;
    }
}
