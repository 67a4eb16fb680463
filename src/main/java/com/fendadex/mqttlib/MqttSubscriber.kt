/*
 * Holds seven optional callbacks that MqttManager reads when MQTT events occur: connect success
 * and failure, lost connection, delivery complete, arrived message, and subscribe success and
 * failure. Each IMqttSubscriber setter stores its argument in the matching field and replaces any
 * earlier one. The class is open, so callers can pass an empty subclass.
 */
package com.fendadex.mqttlib

import com.fendadex.mqttlib.api.IMqttSubscriber
import com.fendadex.mqttlib.api.onConnectFailedCallback
import com.fendadex.mqttlib.api.onConnectSuccessCallback
import com.fendadex.mqttlib.api.onConnectionLostCallback
import com.fendadex.mqttlib.api.onDeliveryCompleteCallback
import com.fendadex.mqttlib.api.onMessageArrivedCallback
import com.fendadex.mqttlib.api.onSubscriberFailedCallback
import com.fendadex.mqttlib.api.onSubscriberSuccessCallback

open class MqttSubscriber : IMqttSubscriber {

    /**
     * Each field is null until set. MqttManager calls some of them with !! and others with ?., so
     * which callbacks an instance needs depends on which MqttManager call receives it.
     */
    var connectFailed: onConnectFailedCallback? = null
    var connectSuccess: onConnectSuccessCallback? = null
    var connectLost: onConnectionLostCallback? = null
    var deliveryComplete: onDeliveryCompleteCallback? = null
    var messageArrived: onMessageArrivedCallback? = null
    var subscriberFailed: onSubscriberFailedCallback? = null
    var subscriberSuccess: onSubscriberSuccessCallback? = null

    override fun onConnectFailed(connectFailed: onConnectFailedCallback) {
        this.connectFailed = connectFailed
    }

    override fun onConnectSuccess(connectSuccess: onConnectSuccessCallback) {
        this.connectSuccess = connectSuccess
    }

    override fun onConnectionLost(connectLost: onConnectionLostCallback) {
        this.connectLost = connectLost
    }

    override fun onDeliveryComplete(deliveryComplete: onDeliveryCompleteCallback) {
        this.deliveryComplete = deliveryComplete
    }

    override fun onMessageArrived(messageArrived: onMessageArrivedCallback) {
        this.messageArrived = messageArrived
    }

    override fun onSubscriberFailed(subscriberFailed: onSubscriberFailedCallback) {
        this.subscriberFailed = subscriberFailed
    }

    override fun onSubscriberSuccess(subscriberSuccess: onSubscriberSuccessCallback) {
        this.subscriberSuccess = subscriberSuccess
    }
}
