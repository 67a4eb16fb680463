/*
 * Checks the map that getVersionNumber resolves on a device whose manufacturer is HUAWEI. It
 * covers app version, build, package, channel and device id, plus pushType 1 and the token taken
 * from MainApplication.HWtoken.
 */
package com.fendadex.Communacates.VersionNumber;

import static org.junit.Assert.assertEquals;

import com.fendadex.godsale.MainApplication;
import com.fendadex.testing.RN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VersionNumberModuleTest {
    @Test
    public void versionNumberOnHuaweiCarriesItsToken() {
        ShadowBuild.setManufacturer("HUAWEI");
        // HWtoken is static, so it is set before the call and reset in finally, keeping the value
        // out of other tests.
        MainApplication.HWtoken = "hw-token";
        try {
            RN.start();
            RN.TestPromise promise = new RN.TestPromise();
            RN.module(VersionNumberModule.class).getVersionNumber(promise);
            Map<?, ?> info = (Map<?, ?>) promise.value();
            assertEquals("1.0.0", info.get("appVersion"));
            assertEquals(1, info.get("buildVersion"));
            assertEquals("com.fendadex.godsale", info.get("bundleIdentifier"));
            assertEquals(MainApplication.defaultChannelNumber, info.get("channelNum"));
            assertEquals(MainApplication.deviceId, info.get("deviceId"));
            // pushType 1 is expected for the HUAWEI manufacturer set above, with pushToken then
            // coming from HWtoken.
            assertEquals(1, info.get("pushType"));
            assertEquals("hw-token", info.get("pushToken"));
        } finally {
            MainApplication.HWtoken = "";
        }
    }
}
