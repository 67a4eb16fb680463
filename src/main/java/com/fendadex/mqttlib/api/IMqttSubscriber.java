/*
 * Registration points for MQTT client events, one per event; each takes the one-method callback
 * interface for its event from this package.
 */
package com.fendadex.mqttlib.api;

public interface IMqttSubscriber {
    void onConnectFailed(onConnectFailedCallback connectFailed);

    void onConnectSuccess(onConnectSuccessCallback connectSuccess);

    void onConnectionLost(onConnectionLostCallback connectLost);

    void onDeliveryComplete(onDeliveryCompleteCallback deliveryComplete);

    void onMessageArrived(onMessageArrivedCallback messageArrived);

    void onSubscriberFailed(onSubscriberFailedCallback subscriberFailed);

    void onSubscriberSuccess(onSubscriberSuccessCallback subscriberSuccess);
}
