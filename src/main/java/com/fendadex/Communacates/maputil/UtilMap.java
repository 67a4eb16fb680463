/*
 * React Native module that only passes the React context to its base class, with no JS methods.
 */
package com.fendadex.Communacates.maputil;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class UtilMap extends ReactContextBaseJavaModule {
    public UtilMap(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
