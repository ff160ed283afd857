/*
 * Hides the soft keyboard when a touch starts outside the focused EditText. Each ACTION_DOWN is
 * checked against that view's bounds before normal dispatch, which continues in every case.
 */
package com.garretix.easygame.base;

import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @description: 带输入框的Activity基类
 */

public abstract class BaseInputActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity implements BaseView {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // isTouchOutside returns false for a null or non-EditText focus, so view is non-null
            // whenever hideKeyboard is reached.
            if (isTouchOutside(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutside(View view, MotionEvent motionEvent) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            // Example: an EditText at window position (40, 200) sized 300x60 counts a touch as
            // inside only when 40 < x < 340 and 200 < y < 260. Because the comparisons are strict,
            // a touch exactly on an edge counts as outside.
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            return !(motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom);
        }
        return false;
    }

    public void hideKeyboard(IBinder token) {
        // A null token is ignored. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
