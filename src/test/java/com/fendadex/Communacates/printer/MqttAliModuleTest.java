/*
 * Runs MqttAliModule against an in-process LocalBroker. Init connects with a client id built from
 * a fixed prefix and getUUID.getPseudoID. Print publishes the payload to print/ plus the shop id,
 * and close must remove the client from the broker. A second test takes the broker down and
 * expects failures to appear as log lines under the tag ceshi rather than as exceptions.
 */
package com.fendadex.Communacates.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendadex.mqttlib.LocalBroker;
import com.fendadex.mqttlib.MqttManager;
import com.fendadex.mqttlib.getUUID;
import com.fendadex.testing.RN;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.BlockingQueue;

/** JS prints through MQTT: init, print to the server's topic on the local broker, close. */
@RunWith(RobolectricTestRunner.class)
public class MqttAliModuleTest {
    /**
     * One broker per test instance; stopBroker stops it after every test, including the one that
     * only calls down.
     */
    private final LocalBroker broker = new LocalBroker();

    @After
    public void stopBroker() throws Exception {
        broker.stop();
    }

    @Test
    public void printReachesTheServerTopicAndCloseDisconnects() throws Exception {
        broker.start();
        // Subscribed before the module connects, so the published print can't be missed.
        BlockingQueue<String> server = broker.subscribe("print/shop-42");
        MqttAliModule module = RN.module(MqttAliModule.class);
        // The client id the init call is expected to use, built here the same way.
        String clientId = "GID_PRINGT@@@" + getUUID.getPseudoID();

        module.androidMqttInit();
        assertEquals(clientId, MqttManager.getInstance().getClientId());
        // Shop id shop-42 maps to topic print/shop-42; the payload is expected unchanged,
        // non-ASCII text included.
        module.aliMqttPrint("shop-42", "{\"order\":\"A17\",\"shop\":\"小店\"}");

        assertEquals("{\"order\":\"A17\",\"shop\":\"小店\"}", LocalBroker.next(server));
        assertTrue(broker.clientIds().contains(clientId));

        module.closeAliMqtt();
        RN.await(() -> !broker.clientIds().contains(clientId));
    }

    @Test
    public void brokerDownAndCloseWhileDisconnectedAreLoggedNotThrown() throws Exception {
        // The broker is down before init, so the connection attempt fails.
        broker.down();
        MqttAliModule module = RN.module(MqttAliModule.class);
        module.androidMqttInit();

        module.aliMqttPrint("shop-42", "ticket");
        // Printing without a connection only logs; the test waits for the failure line instead of
        // expecting an exception.
        RN.await(() -> logged("aty+服务器连接失败fail"));

        module.closeAliMqtt();
        // Closing while disconnected is also only logged, under the same tag.
        assertTrue(logged("当前设备已断开连接333onConnectFailed:当前设备已断开连接"));
    }

    private static boolean logged(String start) {
        // Matches by prefix, so extra text after the expected start is allowed.
        return ShadowLog.getLogsForTag("ceshi").stream().anyMatch(item -> item.msg.startsWith(start));
    }
}
