/*
 * React Native module that only hands the React context to its base class and offers JS no
 * methods.
 */
package com.fendadex.Communacates.JPush;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class JPushOauthLogin extends ReactContextBaseJavaModule {
    public JPushOauthLogin(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
