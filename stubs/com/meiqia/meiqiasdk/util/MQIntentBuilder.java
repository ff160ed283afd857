// Stand-in for the Meiqia customer-service SDK (com.meiqia.meiqiasdk.util.MQIntentBuilder; minified
// util.k in the callers), which no registry serves: builds the Intent that opens the chat screen,
// carrying the message to pre-fill and the client's details.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setPreSendTextMessage(String text) {
        intent.putExtra("preSendText", text);
        return this;
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra("clientInfo", clientInfo);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
