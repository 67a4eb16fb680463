/*
 * Callback for an arriving message, with its topic, text and QoS level.
 */
package com.fendadex.mqttlib.api;

public interface onMessageArrivedCallback {
    void messageArrived(String topic, String message, int qos);
}
