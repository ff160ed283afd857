/*
 * Shows the guide layout, whose back icon only finishes the activity and returns to the screen
 * that opened it.
 */
package com.garretix.xphonesdk.view;

import android.os.Bundle;

import com.garretix.xphonesdk.BaseActivity;
import com.garretix.xphonesdk.R;

/**
 * The Pro version's guide page.
 */
public class ProGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_activity_pro_guide);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
