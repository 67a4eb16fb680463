/*
 * Callback for a successful broker connection; it takes no arguments.
 */
package com.fendadex.mqttlib.api;

public interface onConnectSuccessCallback {
    void connectSuccess();
}
