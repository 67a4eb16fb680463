/*
 * Sends the Xiaomi SDK's broadcast actions with a MiPushMessage under key_message to the app's
 * package. The main looper is then idled so DemoMessageReceiver has handled them. An arrived
 * message with voice fields must be spoken, and a clicked one must open MainActivity.
 */
package com.fendadex.Push.MuiuPush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fendadex.godsale.MainActivity;
import com.fendadex.testing.Speech;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Xiaomi SDK's broadcasts reach the declared DemoMessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class DemoMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * content carries the JSON fields the receiver reads; notified is set on every message these
     * tests send.
     */
    private void send(String action, String content, boolean notified) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.setNotified(notified);
        // Limited to this app's package, so the declared receiver gets it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("key_message", message));
        // Delivery runs on idle, so handling is finished when send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void arrivedMessageWithVoiceIsReadOut() throws Exception {
        Speech.init();
        // alertVoice true with voiceValue gives the text that must be spoken.
        send("com.xiaomi.mipush.MESSAGE_ARRIVED", "{\"alertVoice\":true,\"voiceValue\":\"小米新订单\"}", true);
        assertEquals("小米新订单", Speech.spoken());
    }

    @Test
    public void clickedMessageStartsMainActivity() {
        // Empty JSON content is enough for RECEIVE_MESSAGE to open MainActivity.
        send("com.xiaomi.mipush.RECEIVE_MESSAGE", "{}", true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Flags must equal FLAG_ACTIVITY_NEW_TASK exactly, with no other flag added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }
}
