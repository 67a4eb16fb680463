/*
 * Collects held values from the observers through one callback and resolves the JS promise with
 * the last value passed in before the observer loop returns.
 */
package com.fendadex.Communacates.JPush;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS, once loaded, asks here for what was held for it: held notification clicks are emitted, and the
 * promise resolves the held shortcut code, or null when there is none.
 */
public class JPushModule extends ReactContextBaseJavaModule {
    public JPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void checkHasPendingAction(Promise promise) {
        // One-element array, because the lambda can only write through an effectively final
        // variable.
        final String[] code = {null};
        JPushLockedMessageObserver.checkHasPendingAction(value -> code[0] = value);
        promise.resolve(code[0]);
    }
}
