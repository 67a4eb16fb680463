// Stand-in for React Native's ReactContextBaseJavaModule: a native module bound to the React context;
// a module that names itself nowhere is known by its class's simple name.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        // React Native has no such default: each module must override getName.
        return getClass().getSimpleName();
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    public void onCatalystInstanceDestroy() {
    }
}
