/*
 * Callback for a failed broker connection, given the cause.
 */
package com.fendadex.mqttlib.api;

public interface onConnectFailedCallback {
    void connectFailed(Throwable cause);
}
