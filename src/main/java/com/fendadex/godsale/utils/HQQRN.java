/*
 * Looks up the current React context through the application's ReactNativeHost and emits a device
 * event with a string payload.
 */
package com.fendadex.godsale.utils;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends an event to JS through the current React context; without one the event is dropped.
 */
public class HQQRN {
    public static void emit(String event, String data) {
        // Must run after MainApplication.onCreate, since the context comes from HQQContext and has
        // to be the ReactApplication.
        ReactContext reactContext = ((ReactApplication) HQQContext.getContext()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        if (reactContext == null) {
            HQQLog.i("HQQRN", "no React context, dropped " + event);
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
    }
}
