/*
 * Boots the app through RN.start and checks the React Native host it brings up. The returned
 * context's current activity must be MainActivity, and the native modules must come out in a fixed
 * order.
 */
package com.fendadex.godsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.fendadex.testing.RN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        ReactContext reactContext = RN.start();
        // assertSame, so it must be the very MainActivity instance RN.main holds.
        assertSame(RN.main.get(), reactContext.getCurrentActivity());
        List<String> names = new ArrayList<>();
        for (NativeModule module : reactContext.getNativeModules()) {
            names.add(module.getName());
            System.out.println("native module: " + module.getName());
        }
        // The comparison is ordered, so the same modules in another order fail it.
        assertEquals(List.of("ExportWX", "SaveImage", "ImagePicker", "UtilMap", "RNExitAppModule",
                "VersionNumber", "ConnectionModule", "Permissions", "AliPay", "Sensors", "JPushModule",
                "ScanCode", "AutoUpdate", "JPushIMModule", "JPushOauthLogin", "DouYinShark", "PdaRegister",
                "ChooseVideo", "BluetoothModule", "MqttAliModule"), names);
    }
}
