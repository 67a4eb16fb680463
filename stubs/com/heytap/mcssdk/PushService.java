// Stand-in for the OPPO/Heytap push SDK's PushService: hands a started intent's message to processMessage.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
    private static final String TAG = "mcssdk-PushService";

    /** Extra "message": an AppMessage, SptDataMessage or CommandMessage. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object m = intent == null ? null : intent.getSerializableExtra("message");
        if (m instanceof AppMessage) {
            processMessage(this, (AppMessage) m);
        } else if (m instanceof SptDataMessage) {
            processMessage(this, (SptDataMessage) m);
        } else if (m instanceof CommandMessage) {
            processMessage(this, (CommandMessage) m);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, AppMessage appMessage) {
        Log.i(TAG, "app message " + appMessage.getContent());
    }

    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        Log.i(TAG, "spt data message " + sptDataMessage.getContent());
    }

    public void processMessage(Context context, CommandMessage commandMessage) {
        Log.i(TAG, "command " + commandMessage);
    }
}
