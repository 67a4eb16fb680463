/*
 * Passes push-notification clicks that reach the main activity as an intent to the JavaScript side
 * through HQQRN.emit, holding them back until that side signals it is ready. putDataIntoIntent
 * stores a JSON object string under a private extra key, and handleIntent reads it, copies
 * wherePage into page, and either emits at once or queues it. checkHasPendingAction sets the ready
 * flag and drains the queue, and onMainActivityDestroy clears the flag so later clicks queue
 * again. The three test methods post local notifications whose extras carry a wherePage.
 */
package com.fendadex.godsale.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.fendadex.Communacates.JPush.JPushLockedMessageObserver;
import com.fendadex.godsale.MainActivityDestroyObserver;
import com.fendadex.godsale.MainActivityIntentObserver;
import com.fendadex.godsale.utils.HQQCallback;
import com.fendadex.godsale.utils.HQQDebug;
import com.fendadex.godsale.utils.HQQLog;
import com.fendadex.godsale.utils.HQQRN;

import java.util.LinkedList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HQQJPushOpen implements JPushLockedMessageObserver.Observer<Void>, MainActivityDestroyObserver.Observer, MainActivityIntentObserver.Observer {

    /**
     * Decides between emitting and queueing; it is false until checkHasPendingAction runs and goes
     * back to false on activity destroy.
     */
    private boolean jsCanEmitFlag = false;
    /**
     * Holds JSON strings that already have the page field added, so draining can emit them
     * unchanged.
     */
    private final LinkedList<String> pendingNotification = new LinkedList<>();
    private static final String HQQ_JPUSH_OPEN_MAIN_INTENT_KEY = "HQQ_JPUSH_OPEN_MAIN_INTENT_KEY";

    private HQQJPushOpen() {
    }

    /**
     * One shared instance holds the flag and queue, so the observer callbacks and intent handling
     * all see the same state.
     */
    private static final HQQJPushOpen instance = new HQQJPushOpen();

    public static HQQJPushOpen getInstance() {
        return instance;
    }

    @Override
    public void checkHasPendingAction(HQQCallback<Void> callback) {
        // The flag is set before draining, so any click handled after this call goes straight to
        // emit instead of the queue.
        jsCanEmitFlag = true;
        // The loop stops when the queue is empty, and an empty queue emits nothing.
        while (!pendingNotification.isEmpty()) {
            String payload = pendingNotification.pop();
            HQQLog.i("pendingnotificaiton", payload);
            HQQRN.emit("onReceiveNativeJPushClick", payload);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Intents without this key are ignored entirely.
        if (intent.hasExtra(HQQ_JPUSH_OPEN_MAIN_INTENT_KEY)) {
            try {
                // A value that parses to something other than a JSON object fails the cast and
                // goes to the catch block.
                JSONObject js = (JSONObject) new JSONTokener(intent.getStringExtra(HQQ_JPUSH_OPEN_MAIN_INTENT_KEY)).nextValue();
                if (!js.has("wherePage")) {
                    //无句柄啊！
                    return;
                }
                // For example {"wherePage":"SetUpShop","orderId":"1344138652501938177"} gains
                // "page":"SetUpShop" while keeping its other fields.
                js.put("page", js.getString("wherePage"));
                if (jsCanEmitFlag) {
                    HQQRN.emit("onReceiveNativeJPushClick", js.toString());
                } else {
                    // add appends at the tail and pop in the drain loop takes from the head, so
                    // queued clicks are emitted in the order they came, the latest last.
                    pendingNotification.add(js.toString());
                }
            } catch (Exception e) {
                HQQDebug.throwE(e);
            }
        }
    }

    @Override
    public void onMainActivityDestroy() {
        // After this, clicks queue until the next checkHasPendingAction call sets the flag again.
        jsCanEmitFlag = false;
    }


    /**
     * Writes under the same key that handleIntent reads; extra must be a JSON object string
     * containing wherePage or the click is dropped.
     */
    public void putDataIntoIntent(Intent intent, String extra) {
        intent.putExtra(HQQ_JPUSH_OPEN_MAIN_INTENT_KEY, extra);
    }

    /**
     * Each test call uses the current value as notification ID and title number, then increments
     * it, so successive calls post IDs 0, 1, 2 and so on.
     */
    int notificationSeq = 0;


    /**
     * The title ends with the marker that HQQPushUtil.isNewOrder looks for; with seq 0 it reads
     * "测试推送的标题0,新订单来了".
     */
    public void testNewOrderPage(Context context) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setNotificationId(notificationSeq);
        ln.setBuilderId(10086);
        ln.setTitle("测试推送的标题" + notificationSeq + ",新订单来了");
        ln.setContent("测试推送的内容" + notificationSeq);
        notificationSeq++;
        JSONObject js = new JSONObject();
        try {
            js.put("wherePage", "SetUpShop");
            js.put("orderId", "1344138652501938177");
        } catch (Exception e) {
            HQQDebug.throwE(e);
        }
        ln.setExtras(js.toString());
        JPushInterface.addLocalNotification(context.getApplicationContext(), ln);
    }

    /**
     * Same extras as testNewOrderPage, but the title lacks the new-order marker.
     */
    public void testOrderIdPage(Context context) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setNotificationId(notificationSeq);
        ln.setBuilderId(10086);
        ln.setTitle("测试推送的标题" + notificationSeq);
        ln.setContent("测试推送的内容" + notificationSeq);
        notificationSeq++;
        JSONObject js = new JSONObject();
        try {
            js.put("wherePage", "SetUpShop");
            js.put("orderId", "1344138652501938177");
        } catch (Exception e) {
            HQQDebug.throwE(e);
        }
        ln.setExtras(js.toString());
        JPushInterface.addLocalNotification(context.getApplicationContext(), ln);


    }

    /**
     * Sends wherePage "commonJs" with a url instead of an order ID; only the content, not the
     * title, carries the sequence number.
     */
    public void testWebPage(Context context) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setNotificationId(notificationSeq);
        ln.setBuilderId(10086);
        ln.setTitle("测试推送的标题");
        ln.setContent("测试推送的内容" + notificationSeq);
        notificationSeq++;
        JSONObject js = new JSONObject();
        try {
            js.put("wherePage", "commonJs");
            js.put("url", "https://m.shop.example/activity/20210602/");
        } catch (Exception e) {
            HQQDebug.throwE(e);
        }
        ln.setExtras(js.toString());
        JPushInterface.addLocalNotification(context.getApplicationContext(), ln);
    }
}
