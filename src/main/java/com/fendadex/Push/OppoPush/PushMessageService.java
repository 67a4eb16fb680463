/*
 * Receives the push SDK's three message kinds through the PushService processMessage overloads.
 * Each override first hands the message to the superclass, then passes a text built from that
 * message to Logs.e.
 */
package com.fendadex.Push.OppoPush;

import android.content.Context;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.fendadex.util.Logs;

public class PushMessageService extends PushService {

    @Override
    public  void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        Logs.e("Receive CommandMessage::::" + commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        Logs.e("普通应用消息::::" + appMessage.getContent());
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
    // Unlike the other two overloads, this one gives the superclass the application context rather
    // than the context passed in.
    super.processMessage(context.getApplicationContext(), sptDataMessage);
        Logs.e("透传消息::::" + sptDataMessage.getContent());
    }


}
