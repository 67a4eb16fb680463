// Stand-in for JPush's Huawei plugin service (an HMS messaging service): hands a started intent's token or message to the callbacks.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.huawei.hms.push.RemoteMessage;

public class PluginHuaweiPlatformsService extends Service {
    private static final String TAG = "PluginHuaweiPlatforms";

    /** Extras: "token" (String) for a new token, "message" (a RemoteMessage) for an arrived message. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"));
        }
        if (intent != null && intent.getSerializableExtra("message") instanceof RemoteMessage) {
            onMessageReceived((RemoteMessage) intent.getSerializableExtra("message"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "message " + remoteMessage.getData());
    }

    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
        Log.i(TAG, "token " + token);
    }

    public void onSendError(String msgId, Exception e) {
    }
}
