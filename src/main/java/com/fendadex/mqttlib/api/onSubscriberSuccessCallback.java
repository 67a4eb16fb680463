/*
 * Callback for a successful subscription, taking no arguments.
 */
package com.fendadex.mqttlib.api;

public interface onSubscriberSuccessCallback {
    void subscriberSuccess();
}
