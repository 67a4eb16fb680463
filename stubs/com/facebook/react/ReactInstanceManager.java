// Stand-in for React Native's ReactInstanceManager: creates the React context and the packages'
// native modules, keeps the current activity and hands activity events to the modules' listeners.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    void onHostResume(Activity activity) {
        // Builds the context and every native module at once on the first resume, with no JS
        // loaded; React Native builds it on a background thread.
        if (currentContext == null) {
            currentContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(currentContext)) {
                    currentContext.addNativeModule(module);
                    Log.i("ReactNative", "native module created: " + module.getName());
                }
            }
        }
        currentContext.setCurrentActivity(activity);
    }

    void onHostDestroy(Activity activity) {
        if (currentContext != null && currentContext.getCurrentActivity() == activity) {
            currentContext.setCurrentActivity(null);
        }
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentContext != null) {
            currentContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void onNewIntent(Intent intent) {
        if (currentContext != null) {
            currentContext.onNewIntent(intent);
        }
    }
}
