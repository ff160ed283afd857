/*
 * Shows a full-screen guide made of two remotely loaded images, each sized to the screen width at
 * a fixed 1080:1700 ratio, with a back control that closes the screen; the system bars are hidden
 * in immersive-sticky mode whenever the window gains focus.
 */
package com.garretix.xphonesdk.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.garretix.xphonesdk.BaseActivity;
import com.garretix.xphonesdk.R;
import com.garretix.xphonesdk.widget.GlideRequestHelper;

public class GuideActivity extends BaseActivity {

	private ImageView guideImage1;
	private ImageView guideImage2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_activity_guide);
		guideImage1 = (ImageView) findViewById(R.id.iv_guide_1);
		guideImage2 = (ImageView) findViewById(R.id.iv_guide_2);
		// Height is screen width times 1700/1080, truncated to int; e.g. a 1080 px wide screen
		// gives 1700 px and a 720 px screen gives 1133 (from 1133.3).
		guideImage1.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 1700 / 1080f);
		guideImage2.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 1700 / 1080f);

		String url1 = "http://posters.example/images/poster1.png";
		String url2 = "http://posters.example/images/poster2.png";

		GlideRequestHelper.with(this).load(url1).into(guideImage1);
		GlideRequestHelper.with(this).load(url2).into(guideImage2);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flags are set only when focus is gained, so the bars are hidden again each time the
		// window comes back to the front.
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
}
