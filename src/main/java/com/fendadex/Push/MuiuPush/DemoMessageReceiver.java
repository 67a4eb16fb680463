/*
 * Handles Xiaomi push callbacks. An arriving notification's content is parsed as a JSON object,
 * HQQPushUtil decides from it whether to speak, and the text it gives is handed to
 * HQQNewOrderPlayer. A click starts MainActivity. Command, pass-through, registration and
 * permission callbacks only log their message.
 */
package com.fendadex.Push.MuiuPush;

import android.content.Context;
import android.content.Intent;

import com.fendadex.godsale.MainActivity;
import com.fendadex.godsale.push.HQQNewOrderPlayer;
import com.fendadex.godsale.push.HQQPushUtil;
import com.fendadex.godsale.utils.HQQDebug;
import com.fendadex.util.Logs;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Xiaomi push receiver: reads arriving order notifications aloud and opens
 * {@link MainActivity} when a notification is clicked.
 */
public class DemoMessageReceiver extends PushMessageReceiver {
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logs.e("onCommandResult::::" + message);
    }

    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {

        try {
            // The content must parse to a JSON object. Malformed text makes nextValue throw, and a
            // non-object value such as an array fails the cast. Either exception lands in the
            // catch below, so nothing is read.
            HQQPushUtil.ReadPush push = HQQPushUtil.shouldRead((JSONObject) new JSONTokener(message.getContent()).nextValue());
            if (push.shouldRead()) {
                HQQNewOrderPlayer.read(push.readContent());
            }
        } catch (Exception e) {
            HQQDebug.throwE(e);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage message) {
        Logs.e("onNotificationMessageClicked::::" + message);
        message.getContent();
        Intent intent = new Intent(context, MainActivity.class);
        // The context here is not an Activity, so Android requires a new task flag to start an
        // activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context,
                                            MiPushMessage message) {
        Logs.e("onReceivePassThroughMessage::::" + message);
    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        Logs.e("onReceiveRegisterResult::::" + message);
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The base class handling runs first, and only then is the request logged.
        super.onRequirePermissions(context, permissions);
        Logs.e("onRequirePermissions::::==>");
    }
}
