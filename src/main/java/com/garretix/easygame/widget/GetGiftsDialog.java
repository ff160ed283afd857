/*
 * A fixed-size dialog with a go-to button, which closes it and opens UserCenterActivity asking it
 * to show a login dialog, and a close button. Views are bound with ButterKnife in onCreateView and
 * unbound in onDestroyView.
 */
package com.garretix.easygame.widget;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garretix.easygame.R;
import com.garretix.easygame.activity.UserCenterActivity;
import com.garretix.easygame.base.BaseDialog;

public class GetGiftsDialog extends BaseDialog {
    private Unbinder unbinder;
    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so it is left through the two buttons handled in onViewClicked.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView =  inflater.inflate(R.layout.dialog_get_gifts_layout, container, false);

        // A fully transparent window background lets only the layout's own drawing show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sized each time it resumes, after the dialog window exists, using the dp_272 and dp_298
        // dimens.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dp_272),
                getResources().getDimensionPixelSize(R.dimen.dp_298));
    }

    @OnClick({R.id.btn_go_to, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_go_to:
                dismiss();

                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                Bundle bundle = new Bundle();
                // The target activity receives extra_show_login_dialog set to true in its extras.
                bundle.putBoolean("extra_show_login_dialog", true);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder is null if the view was never created.
        if(unbinder != null) {
            unbinder.unbind();
        }
    }
}
