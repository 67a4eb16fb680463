/*
 * React Native module holding only the React context passed to its base class; it exposes no
 * methods to JS.
 */
package com.fendadex.Communacates.Connection;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ConnectionModule extends ReactContextBaseJavaModule {
    public ConnectionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
