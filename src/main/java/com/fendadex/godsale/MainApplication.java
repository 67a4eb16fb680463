/*
 * Application entry point that builds the React Native host with the app's single package. In
 * onCreate it wires the static observer registries: the push handler and the shortcut manager both
 * hear pending-action checks and MainActivity's intents, while only the push handler hears
 * MainActivity's destruction.
 */
package com.fendadex.godsale;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.fendadex.Communacates.CustomReactPackage;
import com.fendadex.Communacates.JPush.JPushLockedMessageObserver;
import com.fendadex.Communacates.Permissions.PermissionsModule;
import com.fendadex.godsale.push.HQQJPushOpen;
import com.fendadex.godsale.shortcuthqq.HQQShortcutManager;
import com.fendadex.godsale.utils.HQQContext;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    /**
     * Channel reported to JS when no other is found, as AliPayModuleTest checks.
     */
    public static String defaultChannelNumber = "official";
    public static String WX_PAY_ID = "YOUR_WX_APP_ID";
    public static String HWtoken = "";
    public static String deviceId = "";
    public static boolean isCanRead = true;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new CustomReactPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because HQQRN and other helpers read the application context from HQQContext.
        HQQContext.setContext(this);
        // ANDROID_ID from secure settings, stored once for the app's lifetime.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Registration order is call order: HQQJPushOpen runs before HQQShortcutManager, so in
        // JPushModule the shortcut manager's value wins if both answer.
        JPushLockedMessageObserver.register(HQQJPushOpen.getInstance());
        JPushLockedMessageObserver.register(HQQShortcutManager.getInstance());
        MainActivityIntentObserver.register(HQQJPushOpen.getInstance());
        MainActivityIntentObserver.register(HQQShortcutManager.getInstance());
        MainActivityDestroyObserver.register(HQQJPushOpen.getInstance());
        PermissionsModule.setOnISSHOWPrivacyListener(() -> Log.i("MainApplication", "privacy accepted"));
    }
}
