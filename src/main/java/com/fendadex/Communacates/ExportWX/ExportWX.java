/*
 * React Native module that only passes the React context to its base class, with no JS methods.
 */
package com.fendadex.Communacates.ExportWX;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ExportWX extends ReactContextBaseJavaModule {
    public ExportWX(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
