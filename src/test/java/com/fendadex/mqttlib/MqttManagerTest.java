/*
 * Runs the MqttManager singleton against LocalBroker. init starts the broker, builds an MqttConfig
 * with client and server ids, and wires an MqttSubscriber whose message callback records topic,
 * payload and QoS before passing everything to manager.init. After each test the manager is
 * cleared before the broker stops, so nothing carries over to the next test through the singleton.
 * The tests check that publishing and subscribing connect on demand and that the app recovers
 * after another client takes its id.
 */
package com.fendadex.mqttlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fendadex.testing.RN;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/** MqttManager's own rules against the local broker. */
@RunWith(RobolectricTestRunner.class)
public class MqttManagerTest {
    private final LocalBroker broker = new LocalBroker();
    /**
     * The same instance serves every test in the run, which is why the After method clears it.
     */
    private final MqttManager manager = MqttManager.getInstance();
    private final MqttSubscriber app = new MqttSubscriber();
    private final List<String> arrived = new CopyOnWriteArrayList<>();

    @Before
    public void init() throws Exception {
        broker.start();
        MqttConfig config = new MqttConfig().create();
        config.setClientIdClient("manager-test");
        // The first test expects getTopic to give print/till-7 from this server id.
        config.setClientIdServer("till-7");
        app.onMessageArrived((topic, message, qos) -> arrived.add(topic + " " + message + " " + qos));
        app.onConnectionLost(cause -> { });
        app.onDeliveryComplete(message -> { });
        manager.init(RuntimeEnvironment.getApplication(), config, app);
    }

    @After
    public void stopBroker() throws Exception {
        manager.clear();
        broker.stop();
    }

    @Test
    public void publishWhileDisconnectedConnectsFirst() throws Exception {
        BlockingQueue<String> server = broker.subscribe("print/till-7");
        assertFalse(manager.isConnected());

        // The manager is not connected, yet the message still arrives, so publishing connects
        // first.
        manager.publishMessage(manager.getTopic(), "ticket 1");

        assertEquals("ticket 1", LocalBroker.next(server));
    }

    @Test
    public void subscribeConnectsThenDeliversArrivingMessagesToMessageArrived() throws Exception {
        List<String> subscribed = new CopyOnWriteArrayList<>();
        MqttSubscriber subscriber = new MqttSubscriber();
        subscriber.onSubscriberSuccess(() -> subscribed.add("orders/till-7"));

        // The first call only connects, and no success callback fires yet, as the empty list below
        // shows; a second call made once connected does subscribe.
        manager.subscribe("orders/till-7", subscriber);
        RN.await(manager::isConnected);
        assertEquals(List.of(), subscribed);
        manager.subscribe("orders/till-7", subscriber);
        RN.await(() -> !subscribed.isEmpty());

        broker.publish("orders/till-7", "new order");
        RN.await(() -> !arrived.isEmpty());
        // The trailing 0 is the QoS delivered to the app even though the broker-side publish used
        // QoS 1, so the app's subscription is at QoS 0.
        assertEquals(List.of("orders/till-7 new order 0"), arrived);

        // Another client takes the app's id; the app reconnects (clean session) and subscribes again.
        MqttClient rival = new MqttClient(System.getProperty("mqtt.url"), manager.getClientId(), new MemoryPersistence());
        // The broker drops the older connection with the same client id, so the app loses its
        // connection.
        rival.connect();
        // Waits until the rival has itself been dropped, because the app reconnected with the same
        // id, and the app is connected again.
        RN.await(() -> !rival.isConnected() && manager.isConnected());
        rival.close();
        // The reconnect used a clean session, so the subscription is gone; subscribing again
        // should bring a second success callback.
        manager.subscribe("orders/till-7", subscriber);
        RN.await(() -> subscribed.size() == 2);
        broker.publish("orders/till-7", "order 2");
        RN.await(() -> arrived.size() == 2);
    }
}
