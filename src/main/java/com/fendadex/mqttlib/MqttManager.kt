/*
 * Wraps one Paho MqttAndroidClient behind a lazily created singleton. init() builds the client
 * from an MqttConfig and routes its connection-lost, message and delivery events to one
 * MqttSubscriber's callbacks. connect(), publishMessage() and subscribe() need init() first and
 * otherwise only log. Connect, publish and subscribe results come back through Paho action
 * listeners, and are reported to the subscriber passed to that call. mSubscribers records
 * subscribed topics so each topic is subscribed once per connection.
 */
package com.fendadex.mqttlib

import android.content.Context
import android.util.Log

import com.fendadex.mqttlib.api.onConnectFailedCallback
import com.fendadex.mqttlib.api.onConnectSuccessCallback

import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttManager {
    /**
     * Null until init(), so getServerUrl(), getClientId() and getTopic() return null before then;
     * read again for the user name and password on each connect.
     */
    private var mConfig: MqttConfig? = null

    /**
     * Replaced by each init(); connect(), publishMessage() and subscribe() log and return while it
     * is still null.
     */
    private var mMqttClient: MqttAndroidClient? = null
    /**
     * Topic to subscriber, in insertion order. clear(), a lost connection and disconnect() remove
     * the entries, because the broker drops a clean session's subscriptions with its connection.
     */
    private val mSubscribers = LinkedHashMap<String, MqttSubscriber?>()

    // 获取mqtt基础服务器地址
    fun getServerUrl(): String? = mConfig?.getBaseUrl()

    // 获取clientId
    fun getClientId(): String? = mConfig?.getClientId()

    fun getTopic(): String? = mConfig?.getTopic_server()

    companion object {
        private var instance: MqttManager? = null

        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner one keeps two threads that both saw null from each building a manager. @JvmStatic
        // lets Java call it as MqttManager.getInstance().
        @JvmStatic
        fun getInstance(): MqttManager? {
            if (instance == null) {
                synchronized(MqttManager::class.java) {
                    if (instance == null) {
                        instance = MqttManager()
                    }
                }
            }
            return instance
        }
    }

    /**
     * Built fresh for every connect(), so the current config's credentials are used. Automatic
     * reconnect lets Paho reconnect on its own after a lost connection, and a clean session means
     * the broker keeps no subscriptions between connections.
     */
    private fun generateConnectOptions(): MqttConnectOptions {
        val options = MqttConnectOptions()
        options.apply {
            // Paho reads connectionTimeout and keepAliveInterval in seconds.
            connectionTimeout = 3000
            keepAliveInterval = 90
            isAutomaticReconnect = true
            isCleanSession = true
            Log.e("ceshiname:", this@MqttManager.mConfig?.getUserName())
            Log.e("ceshipass:", this@MqttManager.mConfig?.getUserName())
            userName = this@MqttManager.mConfig?.getUserName()
            password = this@MqttManager.mConfig?.getPassword()
        }
        return options
    }

    /**
     * Each call replaces the config and client. `subscriber` and its connectLost, messageArrived and
     * deliveryComplete callbacks must be set before those events arrive, or the `!!` throws inside
     * the Paho callback.
     */
    fun init(context: Context, config: MqttConfig, subscriber: MqttSubscriber?) {
        mConfig = config
        // The callback captures this call's subscriber, so events from this client go to it, while
        // subscribers given to connect() and subscribe() only get their own action results.
        mMqttClient = MqttAndroidClient(context, config.getBaseUrl(), config.getClientId()).apply {
            setCallback(object : MqttCallbackExtended {
                override fun connectComplete(reconnect: Boolean, serverUrl: String) {
                    // reconnect is true when Paho's automatic reconnect restored the link, and
                    // false for a connect started by connect().
                    if (reconnect) {
                        Log.e("ceshi", "----> mqtt reconnect complete, serverUrl = $serverUrl")
                    } else {
                        Log.e("ceshi", "----> mqtt connect complete, serverUrl = $serverUrl")
                    }
                }

                override fun connectionLost(cause: Throwable?) {
                    mSubscribers.clear()
                    subscriber!!.connectLost!!.connectionLost(cause)
                    Log.e("ceshi", "----> mqtt connect lost, cause = ${cause?.message}")
                }

                override fun messageArrived(topic: String, message: MqttMessage) {
                    // The payload bytes are decoded as UTF-8, the Kotlin String(ByteArray)
                    // default, and passed with the topic and the QoS the message arrived at.
                    subscriber!!.messageArrived!!.messageArrived(
                        topic,
                        String(message.payload),
                        message.qos
                    )
                    Log.e("ceshi", "$topic----> mqtt connect lost, cause =${String(message.payload)}")
                }



                override fun deliveryComplete(token: IMqttDeliveryToken) {
                    // token.message can throw MqttException. Catching it here means a failed
                    // lookup only prints the stack trace, and the log line below still runs.
                    try {
                        subscriber!!.deliveryComplete!!.deliveryComplete(token.message.toString())
                    } catch (e: MqttException) {
                        e.printStackTrace()
                    }
                    try {
                        Log.e("ceshi", "----> mqtt delivery complete, token = 发送的数据")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
        }
    }

    /**
     * Publishes at once when connected. Otherwise it starts a connect with a fresh subscriber
     * whose success callback publishes and whose failure callback only logs, so the message is
     * dropped if that connect fails.
     */
    fun publishMessage(topic: String, message: String) {
        if (mMqttClient == null) {
            Log.e("ceshi", "----> mqtt publish message failed, please init mqtt first.")
            return
        }
        isConnected()?.let {
            if (it) {
                performPublishMessage(topic, message)
            } else {
                object : MqttSubscriber() {

                }.also { subscriber ->
                        connect(subscriber)
                        // Set after connect() has started; the connect listener reads
                        // connectSuccess only when Paho reports the result.
                        subscriber.onConnectSuccess(object : onConnectSuccessCallback {
                            override fun connectSuccess() {
                                // 在连接成功后继续执行发布消息的代码
                                Log.e("ceshi", "manager+服务器连接成功")
                                performPublishMessage(topic, message)
                            }
                        })
                    subscriber.onConnectFailed(object : onConnectFailedCallback {
                            override fun connectFailed(cause: Throwable) {
                                // 处理错误情况
                                Log.e("ceshi", "manager+服务器连接失败$cause")

                            }
                        })

                    }

            }
        }
    }

    /**
     * Sends the text as UTF-8 bytes with MqttMessage defaults (QoS 1, not retained), and the
     * outcome is only logged. A synchronous MqttException, for example from a full disconnected
     * buffer, is caught and printed.
     */
    private fun performPublishMessage(topic: String, message: String) {
        try {
            mMqttClient?.publish(
                topic,
                MqttMessage().apply {
                    payload = message.toByteArray()
                },
                null,
                object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        Log.e("ceshi", "publish success，topic:" + topic)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        Log.e("ceshi", "publish fail:$exception")
                    }
                })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * Starts an asynchronous connect. The subscriber's connectSuccess or connectFailed runs when
     * Paho reports the result. An MqttException thrown while starting is only logged and is not
     * passed to the subscriber.
     */
    fun connect(subscriber: MqttSubscriber?) {
        if (mMqttClient == null) {
            Log.e("ceshi", "----> mqtt connect failed, please init mqtt first.")
            return
        }
        mMqttClient?.apply {
            try {
                connect(generateConnectOptions(), null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        Log.e("ceshi", "connectsuccess111111")
                        subscriber!!.connectSuccess?.connectSuccess()
                        // Set on each successful connect. Publishes made while later disconnected
                        // are kept in memory, up to 100. With oldest-deletion off, a publish on a
                        // full buffer fails instead of displacing an older message.
                        val disconnectedBufferOptions = DisconnectedBufferOptions().apply {
                            isBufferEnabled = true
                            bufferSize = 100
                            isPersistBuffer = false
                            isDeleteOldestMessages = false
                        }
                        mMqttClient?.setBufferOpts(disconnectedBufferOptions)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        subscriber!!.connectFailed?.connectFailed(exception)
                        Log.e("ceshi", "connect fail: ${exception!!.message}" + exception.toString())
                    }

                })
            } catch (e: MqttException) {
                Log.e("ceshi", "connect fail: $e")
            }
        }
    }

    /**
     * When connected, subscribes through performSubscribe(). When not, it only starts a connect
     * with a new subscriber that has no callbacks, so this call neither subscribes the topic nor
     * reports to the given subscriber.
     */
    fun subscribe(topic: String, subscriber: MqttSubscriber?) {
        if (mMqttClient == null) {
            Log.e("ceshi", "----> mqtt subscribe failed, please init mqtt first.")
            return
        }
        isConnected()?.let {
            if (it) {
                performSubscribe(topic, subscriber)
            } else {
                MqttSubscriber().apply {
                    connect(this)
                }
            }
        }
    }

    /**
     * False when there is no client, and also when the client's own check throws.
     */
    fun isConnected(): Boolean {
        return try {
            mMqttClient?.isConnected ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * When not connected, the failure goes to connectFailed; if that is unset, the resulting
     * exception is caught and only logged. When connected, disconnects and forgets the recorded
     * topics. Any exception is passed to connectFailed if it is set.
     */
    fun disconnect(subscriber: MqttSubscriber) {
        try {
            if (isConnected() != true) {
                subscriber.connectFailed!!.connectFailed(Throwable("当前设备已断开连接"))
            } else {
                if(subscriber==null){
                    Log.e("ceshi","2222nullllllllllllll")
                }
                mMqttClient?.disconnect()
                mSubscribers.clear()
            }
        } catch (e: Exception) {
            Log.e("ceshi", "$e" + "exception" + e.message)
            subscriber.connectFailed?.connectFailed(e)
            Log.e("ceshi", "connectfail: ${e.message}" + e.toString())
        }
    }

    /**
     * Forgets the recorded topics without unsubscribing, so the next subscribe() for any of them
     * asks the broker again.
     */
    fun clear() {
        mSubscribers.clear()
    }

    /**
     * An exception from any of the three client calls is logged and skips the calls after it.
     */
    fun close() {
        try {
            mMqttClient?.apply {
                close()
                disconnect()
                unregisterResources()
            }
            Log.e("ceshi", "----> mqttclosesuccess.")
        } catch (e: Exception) {
            Log.e("ceshi", "----> mqttclosefailed.")
            e.printStackTrace()
        }
    }

    private fun performSubscribe(topic: String, subscriber: MqttSubscriber?) {
        // The topic is recorded before the broker answers, so after a failed subscribe later calls
        // for that topic are skipped until clear() or the connection ends. Subscriptions use QoS 0.
        if (!mSubscribers.containsKey(topic)) {
            mSubscribers[topic] = subscriber
            try {
                mMqttClient?.subscribe(topic, 0, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        // Both result callbacks come from the subscriber passed to subscribe(),
                        // not the one given to init().
                        subscriber!!.subscriberSuccess!!.subscriberSuccess()
                        Log.e("ceshi", "----> mqtt subscribe success, topic = $topic")
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable?) {
                        subscriber!!.subscriberFailed!!.subscriberFailed(exception)
                        Log.e("ceshi", "----> mqtt subscribe failed, exception = ${exception?.message}")
                    }
                })
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }
}
