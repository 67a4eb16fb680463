/*
 * Gives MQTT tests a real broker. start launches Moquette in memory on a free local port and
 * publishes its URL as the mqtt.url system property, which both the app's config and the helper
 * clients read. subscribe and publish each open a new Paho client with a numbered id and keep it
 * so that stop can close it; clientIds asks the broker which clients are connected. stop follows
 * start or down: it disconnects the app's MqttManager if the broker still sees it, closes the
 * helper clients, and then stops the broker and clears both properties.
 */
package com.fendadex.mqttlib;

import com.fendadex.testing.RN;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A Moquette broker on 127.0.0.1 at a free port, named by the "mqtt.url" setting MqttConfig reads.
 * Android binds the MqttService the manifest declares (Robolectric's real service binding).
 */
public class LocalBroker {
    /**
     * Null until start runs; down never sets it, which is why stop checks it for null.
     */
    private Server server;
    private final List<MqttClient> clients = new ArrayList<>();

    public void start() throws Exception {
        // Port 0 lets the OS pick a number; that socket is closed before the broker binds the
        // port.
        int port = freePort();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        // No websocket listener and no on-disk store, so each test starts from an empty broker.
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        // The app and the helper clients connect without credentials.
        props.setProperty("allow_anonymous", "true");
        server = new Server();
        server.startServer(new MemoryConfig(props));
        // Set after startServer returns, so any client that reads the property can connect at
        // once.
        System.setProperty("mqtt.url", "tcp://127.0.0.1:" + port);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Points "mqtt.url" at a port where no broker listens. */
    public void down() throws Exception {
        // A port that was just freed has no listener, so the app's connection attempts fail.
        System.setProperty("mqtt.url", "tcp://127.0.0.1:" + freePort());
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** A plain Paho client subscribed to topic; the queue gets each payload that arrives. */
    public BlockingQueue<String> subscribe(String topic) throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Subscribes at QoS 1 and decodes each payload as UTF-8, matching how publish encodes it.
        client().subscribe(topic, 1, (t, message) -> received.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        return received;
    }

    /** Publishes from a plain Paho client. */
    public void publish(String topic, String payload) throws Exception {
        // QoS 1 and not retained, so only subscribers present at this moment receive it.
        client().publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    private MqttClient client() throws Exception {
        // Ids run test-0, test-1 and so on from the list size, and the client is added right away,
        // so each helper client has a distinct id on the broker.
        MqttClient client = new MqttClient(System.getProperty("mqtt.url"), "test-" + clients.size(), new MemoryPersistence());
        clients.add(client);
        client.connect();
        return client;
    }

    public List<String> clientIds() {
        List<String> ids = new ArrayList<>();
        for (ClientDescriptor client : server.listConnectedClients()) {
            ids.add(client.getClientID());
        }
        return ids;
    }

    /**
     * Runs the main looper until something arrives, failing after 10 s through RN.await, then
     * takes the oldest payload.
     */
    public static String next(BlockingQueue<String> received) throws InterruptedException {
        RN.await(() -> !received.isEmpty());
        return received.poll();
    }

    /** Disconnects the app's client and the test's clients, then stops the broker. */
    public void stop() throws Exception {
        try {
            MqttManager manager = MqttManager.getInstance();
            // Disconnects only while the broker still lists the app's client id, then waits until
            // the broker has dropped it, so the server is stopped only after the app's client is
            // gone.
            if (server != null && clientIds().contains(manager.getClientId())) {
                manager.disconnect(new MqttSubscriber());
                RN.await(() -> !clientIds().contains(manager.getClientId()));
            }
            for (MqttClient client : clients) {
                client.disconnect();
                client.close();
            }
        } finally {
            if (server != null) {
                server.stopServer();
            }
            System.clearProperty("mqtt.url");
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
