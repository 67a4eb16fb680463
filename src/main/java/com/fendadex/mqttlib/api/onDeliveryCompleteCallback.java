/*
 * Callback for a completed delivery, given the message as text.
 */
package com.fendadex.mqttlib.api;

public interface onDeliveryCompleteCallback {
    void deliveryComplete(String message);
}
