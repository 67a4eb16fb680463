/*
 * Callback for a failed subscription, given the cause.
 */
package com.fendadex.mqttlib.api;

public interface onSubscriberFailedCallback {
    void subscriberFailed(Throwable cause);
}
