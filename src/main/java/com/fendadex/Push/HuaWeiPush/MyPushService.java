/*
 * Huawei push service built on the JPush Huawei plugin service, which keeps the plugin's handling
 * by calling super first. For data messages, it parses the payload and takes its "extras" object.
 * When HQQPushUtil.shouldRead approves it, the content is handed to HQQNewOrderPlayer.read. New
 * tokens are stored in MainApplication.HWtoken.
 */
package com.fendadex.Push.HuaWeiPush;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.fendadex.godsale.MainApplication;
import com.fendadex.godsale.push.HQQNewOrderPlayer;
import com.fendadex.godsale.push.HQQPushUtil;
import com.fendadex.godsale.utils.HQQDebug;
import com.fendadex.util.Logs;
import com.huawei.hms.push.RemoteMessage;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyPushService extends PluginHuaweiPlatformsService {

    /**
     * @param remoteMessage 消息对象，里面包含了消息内容和消息相关信息
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i("hqqhwpush", "data=" + remoteMessage.getData());
        String json = remoteMessage.getData();
        Log.e("ceshihqqqjsonHUawei", json + "dd");
        // TextUtils.isEmpty covers both null and empty data, so neither reaches the parser.
        if (!TextUtils.isEmpty(json)) {
            try {
                // The data must be a JSON object. Any other value, or bad JSON, throws and goes to
                // HQQDebug.throwE. extras is null when "extras" is absent or is not an object.
                JSONObject extras = ((JSONObject) new JSONTokener(json).nextValue()).optJSONObject("extras");

                // extras may be null here and is passed to shouldRead as is.
                HQQPushUtil.ReadPush readPush = HQQPushUtil.shouldRead(extras);
                if (readPush.shouldRead()) {
                    HQQNewOrderPlayer.read(readPush.readContent());
                }
            } catch (Exception e) {
                HQQDebug.throwE(e);
            }
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        Logs.e("onMessageSent::::" + msgId);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Each new token overwrites the previous value in the static field.
        MainApplication.HWtoken = token;
    }

    @Override
    public void onSendError(String msgId, Exception e) {

    }

}
