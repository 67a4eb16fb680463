/*
 * Mutable broker settings: the setters take the two client ids, create returns the same instance
 * for chaining, and the address and credentials are read from system properties on every call.
 */
package com.fendadex.mqttlib;

/**
 * Broker settings. The address and account come from the system properties "mqtt.url",
 * "mqtt.username" and "mqtt.password" (a broker on this machine by default). Messages for the
 * server client go to the topic "print/<server client id>".
 */
public class MqttConfig {
    private String clientIdServer;
    private String clientIdClient;

    public MqttConfig create() {
        return this;
    }

    public void setClientIdServer(String clientIdServer) {
        this.clientIdServer = clientIdServer;
    }

    public void setClientIdClient(String clientIdClient) {
        this.clientIdClient = clientIdClient;
    }

    public String getBaseUrl() {
        return System.getProperty("mqtt.url", "tcp://127.0.0.1:1883");
    }

    public String getClientId() {
        // Returns the client-side id, not the server id used in getTopic_server.
        return clientIdClient;
    }

    public String getTopic_server() {
        // An unset server id gives "print/null" through string concatenation.
        return "print/" + clientIdServer;
    }

    public String getUserName() {
        return System.getProperty("mqtt.username", "");
    }

    /**
     * A new array on each call, empty when the property is unset.
     */
    public char[] getPassword() {
        return System.getProperty("mqtt.password", "").toCharArray();
    }
}
