package com.garretix.xphonesdk.widget;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.garretix.xphonesdk.view.HomeViewModel;

/**
 * For a member without Pro: the app is installed over the one running now (HomeViewModel of the
 * activity).
 */
public class NormalInstallDialog extends AlertDialog {
    public NormalInstallDialog(FragmentActivity activity) {
        super(activity);
        setTitle("覆盖安装");
        setMessage("普通会员只能保留一个应用，添加后将替换当前应用");
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) ->
                ViewModelProviders.of(activity).get(HomeViewModel.class).overwriteApp(false, true));
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }
}
