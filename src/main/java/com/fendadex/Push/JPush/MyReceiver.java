/*
 * Broadcast receiver for JPush intents. Each intent is first reported to Sensors Analytics
 * auto-tracking, and then its JSON extras are parsed. When the extras carry wherePage, that value
 * and any of params, orderId, extras, orderType and orderStatus are copied into JPushManager's
 * static fields. The action chooses the rest: registration ids go to Sensors as the jgId push id,
 * and received notifications are tracked and may be read through HQQNewOrderPlayer. Opened
 * notifications launch MainActivity with the push data, other actions are logged, and errors
 * anywhere go to HQQDebug.throwE.
 */
package com.fendadex.Push.JPush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;

import com.fendadex.godsale.MainActivity;
import com.fendadex.godsale.MainApplication;
import com.fendadex.godsale.push.HQQJPushOpen;
import com.fendadex.godsale.push.HQQNewOrderPlayer;
import com.fendadex.godsale.push.HQQPushUtil;
import com.fendadex.godsale.utils.HQQDebug;
import com.fendadex.godsale.utils.HQQLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    private static Context mcontext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before any parsing, so analytics sees the intent even when later handling
        // throws.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        mcontext = context;
        try {
            Bundle bundle = intent.getExtras();
            HQQLog.i("PushNotificationContentMyReceiver", "Bundle=" + HQQLog.bundle2String(bundle));

            // Every action goes through this parse; absent extras (registration, connection) read as
            // an empty object. If the extras are not a JSON object, this throws, the outer catch
            // ends handling, and none of the action branches below run.
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject pushExtras = TextUtils.isEmpty(extra) ? new JSONObject() : new JSONObject(extra);

            // Only a push carrying wherePage touches these fields, and fields absent from it keep
            // their earlier values. For example, extras {"wherePage":"a","params":"b"} set
            // wherePage and params and leave orderId, extras, orderType and orderStatus unchanged.
            // getString turns non-string values into text, so a numeric orderId 12 is stored as
            // "12".
            if (pushExtras.has("wherePage")) {

                JPushManager.wherePage =  pushExtras.getString("wherePage");

                if (pushExtras.has("params")) {
                    JPushManager.params = pushExtras.getString("params");
                }
                if (pushExtras.has("orderId")) {
                    JPushManager.orderId = pushExtras.getString("orderId");
                }
                if (pushExtras.has("extras")) {
                    // A nested extras object is stored here as its JSON text, not as an object.
                    JPushManager.extras = pushExtras.getString("extras");
                }
                if (pushExtras.has("orderType")) {
                    JPushManager.orderType = pushExtras.getString("orderType");
                }
                if (pushExtras.has("orderStatus")) {
                    JPushManager.orderStatus = pushExtras.getString("orderStatus");
                }
            }


            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The id in the broadcast is preferred, with a fallback to the id JPush already
                // holds for the app. Sensors is updated only when one of the two is non-empty.
                String id = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                if (TextUtils.isEmpty(id)) {
                    id = JPushInterface.getRegistrationID(context.getApplicationContext());
                }
                if (!TextUtils.isEmpty(id)) {
                    SensorsDataAPI.sharedInstance().profilePushId("jgId", id);
                }

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Bundle messageBundle = intent.getExtras();
                try {
                    // Title and message id come from raw bundle keys. A missing key yields null,
                    // and JSONObject.put with null removes the mapping, so the event is sent
                    // without that property.
                    JSONObject messageTrackProperties = new JSONObject();
                    messageTrackProperties.put("msg_title", messageBundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
                    messageTrackProperties.put("msg_id", messageBundle.getString("cn.jpush.android.MSG_ID"));
                    SensorsDataAPI.sharedInstance().track("AppReceivedNotification", messageTrackProperties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }



                Log.e("ceshihqqqjsonJIguang", pushExtras + "dd");
                    // pushExtras is the object parsed above, so a notification without extras
                    // passes an empty object here rather than null.
                    HQQPushUtil.ReadPush readPush = HQQPushUtil.shouldRead(pushExtras);
                    if (readPush.shouldRead()) {
                        HQQNewOrderPlayer.read(readPush.readContent());
                    }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                MainApplication.isCanRead = false;
                Intent mainIntent = new Intent(context, MainActivity.class);
                // The whole bundle is copied into the launch intent, and HQQJPushOpen may add
                // fields parsed from the raw extras string. A failure there is reported, but the
                // activity is still started.
                mainIntent.putExtras(bundle);
                try {
                    HQQLog.i("JPUSH_ONRECEIVE", HQQLog.bundle2String(bundle));
                    String jsonStr = bundle.getString("cn.jpush.android.EXTRA");
                    if (!TextUtils.isEmpty(jsonStr)) {
                        HQQJPushOpen.getInstance().putDataIntoIntent(mainIntent, jsonStr);
                    }
                } catch (Exception e) {
                    HQQDebug.throwE(e);
                }
                // A receiver's context is normally not an Activity, and starting an activity from
                // such a context requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if(!(context instanceof Activity)) {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(mainIntent);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            HQQDebug.throwE(e);
        }


    }



    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per bundle entry, reading the notification id as
        // an int and the connection flag as a boolean. JPush extras are expanded into one line per
        // JSON key. Empty extras are logged and skipped, and extras that fail to parse are logged
        // without adding lines.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each expanded line repeats the bundle key, e.g. extras {"a":1} add a
                        // line ending in "value: [a - 1]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
