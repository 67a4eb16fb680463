/*
 * Starts Sensors Analytics with a fixed server URL and the JavaScript bridge enabled, then turns
 * on auto-tracking for app start, app end and click events, along with React Native auto-tracking.
 * Any exception during this setup is caught and printed, so init always returns normally and does
 * not pass the error to its caller.
 */
package com.fendadex.godsale.inittasks;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.List;

public class SensorInitTask extends AbsAppInitTask {
    @Override
    public void init(Context context) {
        try {
            SAConfigOptions mSAConfigOptions = new SAConfigOptions("https://analytics.example:4006/sa?project=merchant_beta");
            mSAConfigOptions.enableJavaScriptBridge(true);
            SensorsDataAPI.startWithConfigOptions(context, mSAConfigOptions);
            // Only these three event types are auto-tracked; any type not added here stays off.
            List<SensorsDataAPI.AutoTrackEventType> events = new ArrayList<>();
            events.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            events.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            events.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            // 开启全埋点
            SensorsDataAPI.sharedInstance().enableAutoTrack(events);
            // 开启 RN 全埋点
            SensorsDataAPI.sharedInstance().enableReactNativeAutoTrack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
