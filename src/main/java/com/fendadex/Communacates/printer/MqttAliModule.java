/*
 * React Native bridge module, exposed to JavaScript under the name returned by getName, that
 * drives an MQTT connection through the MqttManager singleton to send print messages.
 * androidMqttInit builds the shared MqttConfig with a client id made from a pseudo device id. It
 * passes that config to MqttManager.init with a subscriber that only logs events. aliMqttPrint
 * writes the server client id into that same config, requests a connection and publishes the
 * message to the manager's current topic once the connection succeeds. closeAliMqtt asks the
 * manager to disconnect.
 */
package com.fendadex.Communacates.printer;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fendadex.mqttlib.MqttConfig;
import com.fendadex.mqttlib.MqttManager;
import com.fendadex.mqttlib.MqttSubscriber;
import com.fendadex.mqttlib.api.onConnectFailedCallback;
import com.fendadex.mqttlib.api.onConnectSuccessCallback;
import com.fendadex.mqttlib.getUUID;

import javax.annotation.Nonnull;

public class MqttAliModule extends ReactContextBaseJavaModule {
    public ReactApplicationContext reactApplicationContext;
    /**
     * androidMqttInit replaces this config on every call, and aliMqttPrint writes the server
     * client id into whichever instance is current.
     */
    private MqttConfig mMqttConfig;

    public MqttAliModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactApplicationContext = reactContext;

    }

    @Nonnull
    @Override

    public String getName() {
        return "MqttAliModule";
    }

    @ReactMethod
    public void aliMqttPrint(String serverClientId, String message) {
        // When androidMqttInit has not run, a new config is created here, and nothing in this
        // class passes it to MqttManager.init.
        if (mMqttConfig == null) {
            mMqttConfig = new MqttConfig().create();
        }
        Log.e("ceshi", serverClientId + "aty+sussssssssssssss");
        mMqttConfig.setClientIdServer(serverClientId);
        // Each print request gets its own subscriber, so every call carries its own success and
        // failure callbacks with its own message.
        MqttSubscriber subscriber = new MqttSubscriber() {
        };

        MqttManager.getInstance().connect(subscriber);

        // The callbacks are attached after connect is requested. message is published to the manager's
        // current topic only from the success callback.
        subscriber.onConnectSuccess(new onConnectSuccessCallback() {
            @Override
            public void connectSuccess() {
                //连接成功
                Log.e("ceshi", "aty+sussssssssssssss");
                if (mMqttConfig == null) {
                } else {
                    // message is captured from the enclosing aliMqttPrint call, so each callback
                    // publishes the text of the request that created it.
                    MqttManager.getInstance().publishMessage(MqttManager.getInstance().getTopic(), message);
                }
            }
        });

        subscriber.onConnectFailed(new onConnectFailedCallback() {
            @Override
            public void connectFailed(Throwable cause) {
                //连接失败,处理异常信息cause
                Log.e("ceshi", "aty+服务器连接失败fail" + cause.toString());

            }
        });
    }

    @ReactMethod
    public void androidMqttInit() {
        mMqttConfig = new MqttConfig().create();
        // The pseudo id is the device part of the client id, and the fixed prefix ending in "@@@"
        // is placed in front of it.
        String clientId = getUUID.getPseudoID();
        Log.v("ceshidvvv", clientId);
        mMqttConfig.setClientIdClient("GID_PRINGT@@@" + clientId);
        MqttSubscriber subscriber = new MqttSubscriber();

        // The handlers below are attached to the subscriber after init has been called, and all of
        // them only log.
        MqttManager.getInstance().init(reactApplicationContext, mMqttConfig, subscriber);

        subscriber.onMessageArrived(
                ((topic, message, qos) -> Log.e("ceshi", "module收到的消息" + message + "topic" + topic + "qos" + qos)));
        subscriber.onConnectionLost((cause) -> Log.e("ceshi", "module连接已断开" + (cause != null ? cause.getMessage() : "")));
        subscriber.onDeliveryComplete((topic) -> Log.e("ceshi", "module已发送的消息:" + topic));

        subscriber.onConnectFailed((cause) -> Log.e("ceshi", "moduleonConnectFailed:" + cause.getMessage()));

        Log.e("ceshimqtt", "module服务器地址：" + MqttManager.getInstance().getServerUrl());
        Log.e("ceshimqtt", "module当前Client id: " + MqttManager.getInstance().getClientId());
    }


    @ReactMethod
    public void closeAliMqtt() {
        // Any exception from building the subscriber or disconnecting is caught and dropped, so
        // the JavaScript caller gets no error.
        try {
            MqttSubscriber subscriber = new MqttSubscriber() {
            };


            subscriber.onConnectionLost((cause) -> Log.e("ceshi", "当前设备已断开连接22onConnectFailed:" + cause.getMessage()));
            subscriber.onConnectFailed((cause) -> Log.e("ceshi", "当前设备已断开连接333onConnectFailed:" + cause.getMessage()));
            MqttManager.getInstance().disconnect(subscriber);

        } catch (Exception e) {

        }

    }






}
