/*
 * Starts the push message service once per SDK message kind and checks what it logs. Each message
 * rides as a serializable "message" extra on the SDK's receive action, and a fresh service is
 * created and started for it. Afterwards the app's tag must hold one line per message, in delivery
 * order.
 */
package com.fendadex.Push.OppoPush;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.Serializable;
import java.util.List;

/** The OPPO SDK starts the declared PushMessageService with each kind of message. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {
    @Test
    public void eachMessageFormIsProcessedAndLogged() {
        for (Serializable message : new Serializable[]{new CommandMessage(12289, "reg-7"), new AppMessage("普通"), new SptDataMessage("透传")}) {
            Robolectric.buildService(PushMessageService.class,
                    new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE").putExtra("message", message)).create().startCommand(0, 1);
        }
        assertEquals(List.of("Receive CommandMessage::::CommandMessage{command=12289, content=reg-7}",
                "普通应用消息::::普通", "透传消息::::透传"),
                ShadowLog.getLogsForTag("com.fendadex.godsale").stream().map(item -> item.msg).toList());
        // The SDK's own tag gains one line per started service, so three starts give three.
        assertEquals(3, ShadowLog.getLogsForTag("mcssdk-PushService").size());
    }
}
