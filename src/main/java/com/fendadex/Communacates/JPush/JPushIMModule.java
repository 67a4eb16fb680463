/*
 * React Native module holding only the React context given to its base class; it declares no JS
 * methods.
 */
package com.fendadex.Communacates.JPush;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class JPushIMModule extends ReactContextBaseJavaModule {
    public JPushIMModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
