package com.garretix.easygame.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.easygame.widget.PrivacyDialog;
import com.garretix.sdk.angoo.QCIErr;
import com.garretix.sdk.angoo.QCInterface;
import com.garretix.xphonesdk.XphoneSdk;

/**
 * The launcher. On the first start it asks for the privacy consent; once it is given, it starts
 * the streaming SDK and the cloud-phone SDK, hands the SDK's test hosts to the speed tester and
 * opens MainActivity and the page of any push PushDeliverActivity handed it, as that page does.
 */
public class StartupActivity extends AppCompatActivity {
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceUtils.getBoolean(KEY_PRIVACY_AGREED, false)) {
            start();
            return;
        }
        PrivacyDialog.show(getSupportFragmentManager(), new PrivacyDialog.ChoiceListener() {
            @Override
            public void onAgree() {
                PreferenceUtils.putBoolean(KEY_PRIVACY_AGREED, true);
                start();
            }

            @Override
            public void onRefuse() {
                finish();
            }
        });
    }

    private void start() {
        Context context = getApplicationContext();
        QCInterface.getInstance().init("YOUR_SDK_APP_ID", "YOUR_SDK_APP_SECRET", context, (error, msg, ip, items) -> {
            EGApplication.sdkReady = error == QCIErr.QCIErr_INIT_SUCCESS;
            SpeedTester.getInstance().setIpList(items);
        });
        XphoneSdk xphoneSdk = XphoneSdk.getInstance();
        xphoneSdk.init(context, xphoneSdk.getFloatingView(), QCInterface.getInstance(), null);
        EGApplication.appStarted = true;

        PushDeliverActivity.launchTargetActivity(this, getIntent().getExtras());
    }
}
