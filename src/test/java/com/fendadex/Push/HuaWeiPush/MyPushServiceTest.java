/*
 * Starts MyPushService through Robolectric with the HMS messaging action and an intent carrying
 * either a message or a token. For a message with voice extras it checks the text spoken aloud.
 * For a new token it checks the pushToken that getVersionNumber resolves on a HUAWEI device.
 */
package com.fendadex.Push.HuaWeiPush;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.facebook.react.bridge.WritableNativeMap;
import com.fendadex.Communacates.VersionNumber.VersionNumberModule;
import com.fendadex.godsale.MainApplication;
import com.fendadex.testing.RN;
import com.fendadex.testing.Speech;
import com.huawei.hms.push.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** HMS starts the declared MyPushService with a new token or an arrived message. */
@RunWith(RobolectricTestRunner.class)
public class MyPushServiceTest {
    @After
    public void tearDown() {
        // The token test leaves HWtoken set, and it is static, so it is cleared after each test.
        MainApplication.HWtoken = "";
    }

    private static void start(Intent intent) {
        // create then startCommand take the service through the lifecycle the system would, with
        // the action set on the given intent.
        Robolectric.buildService(MyPushService.class, intent.setAction("com.huawei.push.action.MESSAGING_EVENT"))
                .create().startCommand(0, 1);
    }

    @Test
    public void messageWithVoiceExtrasIsReadOut() throws Exception {
        Speech.init();
        start(new Intent().putExtra("message",
                new RemoteMessage("{\"extras\":{\"hbsjVoice\":true,\"hbsjVoiceContent\":\"华为新订单\"}}")));
        assertEquals("华为新订单", Speech.spoken());
    }

    @Test
    public void newTokenIsThePushTokenJsGetsOnAHuaweiPhone() {
        ShadowBuild.setManufacturer("HUAWEI");
        // The token reaches the service before the module call, and the stored token is what
        // getVersionNumber reports.
        start(new Intent().putExtra("token", "hw-token-1"));
        RN.start();
        RN.TestPromise promise = new RN.TestPromise();
        RN.module(VersionNumberModule.class).getVersionNumber(promise);
        WritableNativeMap info = (WritableNativeMap) promise.value();
        assertEquals(1, info.get("pushType"));
        assertEquals("hw-token-1", info.get("pushToken"));
    }
}
