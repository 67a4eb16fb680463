/*
 * Sends JPush's intents as broadcasts to this app's package and idles the main looper, so
 * MyReceiver has handled each one before the checks run. Analytics and speech are set up before
 * every test. Results are read from SensorsDataAPI log lines, spoken text, JPushManager's static
 * navigation fields, started activities and MainApplication.isCanRead. Those static fields are
 * reset after each test.
 */
package com.fendadex.Push.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fendadex.godsale.MainActivity;
import com.fendadex.godsale.MainApplication;
import com.fendadex.godsale.inittasks.SensorInitTask;
import com.fendadex.testing.Speech;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** JPush's broadcasts, sent to the app as Android delivers them, reach MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // SensorInitTask runs first so analytics calls produce the log lines the tests read.
        new SensorInitTask().init(app);
        Speech.init();
    }

    @After
    public void tearDown() {
        MainApplication.isCanRead = true;
        // The chained assignment sets all three navigation fields to the same empty string.
        JPushManager.wherePage = JPushManager.params = JPushManager.orderId = "";
    }

    private void send(String action, String extras, String... more) {
        // setPackage limits the broadcast to this app, where the manifest-declared receiver picks
        // it up.
        Intent intent = new Intent("cn.jpush.android.intent." + action).setPackage(app.getPackageName());
        if (extras != null) intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        // Extras come in name-then-value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on more[i + 1].
        for (int i = 0; i < more.length; i += 2) intent.putExtra(more[i], more[i + 1]);
        app.sendBroadcast(intent);
        // Idling runs the queued delivery, so handling is finished when send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sensors() {
        // Message texts only, in log order.
        return ShadowLog.getLogsForTag("SensorsDataAPI").stream().map(item -> item.msg).toList();
    }

    @Test
    public void registrationSendsIdToSensorsAsJgId() {
        // The registration id comes in the broadcast itself.
        send("REGISTRATION", null, JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a");
        // Without an id in the broadcast, the one JPush stored is used.
        app.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("registration_id", "stored7").commit();
        send("REGISTRATION", "{}");
        // Each registration reports its id as jgId.
        assertTrue(sensors().contains("profilePushId jgId=1a0018970a"));
        assertTrue(sensors().contains("profilePushId jgId=stored7"));
    }

    @Test
    public void receivedNotificationIsTrackedReadOutAndKeepsNavigation() throws Exception {
        // Preset so the test can show that a received notification leaves params alone.
        JPushManager.params = "earlier";
        send("NOTIFICATION_RECEIVED", "{\"wherePage\":\"OrderDetail\",\"orderId\":\"88\",\"alertVoice\":true,"
                        + "\"voiceValue\":\"您有新订单\",\"hbsjVoice\":true,\"hbsjVoiceContent\":\"其他\"}",
                JPushInterface.EXTRA_NOTIFICATION_TITLE, "新订单来了", "cn.jpush.android.MSG_ID", "m1");
        // Tracking carries the notification title and message id as msg_title and msg_id.
        assertTrue(sensors().contains("track AppReceivedNotification {\"msg_title\":\"新订单来了\",\"msg_id\":\"m1\"}"));
        // With both alertVoice and hbsjVoice set, voiceValue is spoken rather than
        // hbsjVoiceContent.
        assertEquals("您有新订单", Speech.spoken());
        assertEquals("OrderDetail", JPushManager.wherePage);
        assertEquals("88", JPushManager.orderId);
        // wherePage and orderId come from the extras, while params keeps its earlier value.
        assertEquals("earlier", JPushManager.params);

        // Cleared so the next check sees only what the next two broadcasts speak.
        SpeechSynthesizer.lastSpokenText = null;
        // hbsjVoiceContent made only of spaces is not spoken.
        send("NOTIFICATION_RECEIVED", "{\"hbsjVoice\":true,\"hbsjVoiceContent\":\"  \"}");
        // alertVoice without voiceValue is not spoken either.
        send("NOTIFICATION_RECEIVED", "{\"alertVoice\":true}");
        assertNull(Speech.spoken());
    }

    @Test
    public void openedNotificationStartsMainActivityInNewTaskWithExtras() {
        send("NOTIFICATION_OPENED", "{\"wherePage\":\"OrderDetail\"}", JPushInterface.EXTRA_NOTIFICATION_TITLE, "t");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from outside an activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("t", started.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
        // The raw extras string is passed on unchanged under this key.
        assertEquals("{\"wherePage\":\"OrderDetail\"}", started.getStringExtra("HQQ_JPUSH_OPEN_MAIN_INTENT_KEY"));
        // Opening a notification sets isCanRead to false; tearDown sets it back to true.
        assertEquals(false, MainApplication.isCanRead);
        // Null extras still start the activity carrying the title.
        send("NOTIFICATION_OPENED", null, JPushInterface.EXTRA_NOTIFICATION_TITLE, "u");
        assertEquals("u", shadowOf(app).getNextStartedActivity().getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
    }

    @Test
    public void extrasThatAreNotAJsonObjectStopHandling() {
        // A JSON array is not an object, so handling stops before any activity is started.
        send("NOTIFICATION_OPENED", "[\"wherePage\"]");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
