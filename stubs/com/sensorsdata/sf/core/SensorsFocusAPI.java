// Stand-in for the Sensors Focus SDK's SensorsFocusAPI: keeps the options; no popup is fetched, popupClicked reports a click.
package com.sensorsdata.sf.core;

import android.content.Context;
import android.util.Log;

import com.sensorsdata.sf.ui.view.SensorsFocusActionModel;

public class SensorsFocusAPI {
    private static SFConfigOptions options;

    public static void startWithConfigOptions(Context context, SFConfigOptions configOptions) {
        options = configOptions;
        Log.i("SensorsFocusAPI", "start apiBaseUrl=" + configOptions.apiBaseUrl);
    }

    /** What the SDK does when the user clicks a popup's action: tells the registered listener. */
    public static void popupClicked(String popupId, SensorsFocusActionModel action) {
        if (options != null && options.popupListener != null) {
            options.popupListener.onPopupClick(popupId, action);
        }
    }
}
