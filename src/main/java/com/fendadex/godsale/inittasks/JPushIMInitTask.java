/*
 * Initialises the JMessage IM stack in order: storage utilities, the Fresco image pipeline, the
 * JMessage client, then the chat preference store, the notification flag and a notification-click
 * receiver built from the context. It answers false to running before launch.
 */
package com.fendadex.godsale.inittasks;

import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;

import com.facebook.drawee.backends.pipeline.Fresco;

import jiguang.chat.entity.NotificationClickEventReceiver;
import jiguang.chat.pickerimage.utils.StorageUtil;
import jiguang.chat.utils.SharePreferenceManager;

/**
 * 极光推送IM初始化
 */
public class JPushIMInitTask implements AppInitTask {
    @Override
    public void init(Context context) {
        // 初始化内部存储、视频录制 Utils
        StorageUtil.init(context, null);
        Fresco.initialize(context);
        // The client is initialised here before getMyInfo and the other JMessageClient calls that
        // follow it.
        JMessageClient.init(context,true);
        JMessageClient.getMyInfo();
        JMessageClient.setDebugMode(false);
        SharePreferenceManager.init(context, "JChat_configs");
        JMessageClient.setNotificationFlag(7);
        NotificationClickEventReceiver mNotificationClickEventReceiver = new NotificationClickEventReceiver(context);

    }

    @Override
    public boolean requestInitBeforeLaunch() {
        return false;
    }
}
