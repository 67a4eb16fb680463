package com.fendadex.mqttlib.api;

public interface onConnectionLostCallback {
    void connectFailed(Throwable cause);
}
