// Stand-in for the Sensors Data analytics SDK's PushAutoTrackHelper: tracks $AppPushClick for a JPush "opened" broadcast.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

public class PushAutoTrackHelper {
    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
        if (intent == null || !"cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            return;
        }
        try {
            JSONObject properties = new JSONObject()
                    .put("$app_push_msg_title", intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))
                    .put("$app_push_msg_content", intent.getStringExtra("cn.jpush.android.ALERT"))
                    .put("$app_push_service_name", "JPush");
            SensorsDataAPI.sharedInstance().track("$AppPushClick", properties);
        } catch (Exception ignored) {
        }
    }

    /** Activities' new intents carry no push data the stand-in knows of. */
    public static void onNewIntent(Object activity, Intent intent) {
    }
}
