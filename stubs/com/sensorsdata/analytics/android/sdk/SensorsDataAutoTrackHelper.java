// Stand-in for the Sensors Data analytics SDK's SensorsDataAutoTrackHelper: tracks $AppClick when click auto-tracking is on.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        if (view == null || !api.autoTrackTypes.contains(SensorsDataAPI.AutoTrackEventType.APP_CLICK)) {
            return;
        }
        try {
            // Unlike the SDK's helper, no $element_id or $screen_name property is added.
            JSONObject properties = new JSONObject().put("$element_type", view.getClass().getSimpleName());
            if (view instanceof TextView) {
                properties.put("$element_content", String.valueOf(((TextView) view).getText()));
            }
            api.track("$AppClick", properties);
        } catch (Exception ignored) {
        }
    }
}
