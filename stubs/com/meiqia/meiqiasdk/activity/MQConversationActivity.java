// Stand-in for the Meiqia customer-service SDK's chat screen (com.meiqia.meiqiasdk.activity.
// MQConversationActivity). There is no Meiqia service here, so the screen closes at once.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
