/*
 * React Native module holding just the React context passed to its base class; it exposes no JS
 * methods.
 */
package com.fendadex.Communacates.RNExitApp;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNExitAppModule extends ReactContextBaseJavaModule {
    public RNExitAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
