/*
 * Callback for a lost broker connection, given the cause.
 */
package com.fendadex.mqttlib.api;

public interface onConnectionLostCallback {
    void connectionLost(Throwable cause);
}
