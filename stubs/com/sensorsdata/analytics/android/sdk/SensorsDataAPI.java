// Stand-in for the Sensors Data analytics SDK's SensorsDataAPI: events and profiles are logged (tag "SensorsDataAPI"), nothing is sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static SensorsDataAPI instance;
    final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();

    public enum AutoTrackEventType { APP_START, APP_END, APP_CLICK }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        instance = new SensorsDataAPI();
        Log.i(TAG, "start serverUrl=" + options.serverUrl + " jsBridge=" + options.javaScriptBridge);
    }

    /** Before startWithConfigOptions, as in the SDK, an instance that records nothing. */
    public static SensorsDataAPI sharedInstance() {
        return instance != null ? instance : new SensorsDataAPI();
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrackTypes.addAll(types);
        record("enableAutoTrack " + types);
    }

    public void enableReactNativeAutoTrack() {
        record("enableReactNativeAutoTrack");
    }

    public void track(String eventName, JSONObject properties) {
        record("track " + eventName + " " + properties);
    }

    public void profileSet(JSONObject properties) {
        record("profileSet " + properties);
    }

    public void profilePushId(String pushTypeKey, String pushId) {
        record("profilePushId " + pushTypeKey + "=" + pushId);
    }

    private void record(String line) {
        Log.i(TAG, this == instance ? line : "not started, dropped: " + line);
    }
}
