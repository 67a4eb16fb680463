package com.fendadex.godsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does (MainApplication, then MainActivity as launcher) and prints the
 * native modules the React Native host created.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsReactHostWithEveryModule() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactContext reactContext = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        assertSame(activity, reactContext.getCurrentActivity());
        List<String> names = new ArrayList<>();
        for (NativeModule module : reactContext.getNativeModules()) {
            names.add(module.getName());
            System.out.println("native module: " + module.getName());
        }
        assertEquals(20, names.size());
        assertEquals(List.of("ExportWX", "SaveImage", "ImagePicker", "UtilMap", "RNExitAppModule",
                "VersionNumber", "ConnectionModule", "Permissions", "AliPay", "Sensors", "JPushModule",
                "ScanCode", "AutoUpdate", "JPushIMModule", "JPushOauthLogin", "DouYinShark", "PdaRegister",
                "ChooseVideo", "BluetoothModule", "MqttAliModule"), names);
    }
}
