/*
 * Checks that Sensors.setSuperProperties turns its nine string arguments into one profile set. The
 * result is read back from the last log line under the tag SensorsDataAPI. SensorInitTask runs
 * before the call so the SDK is set up when the profile is sent.
 */
package com.fendadex.Communacates.Sensors;

import static org.junit.Assert.assertEquals;

import com.fendadex.godsale.MainApplication;
import com.fendadex.godsale.inittasks.SensorInitTask;
import com.fendadex.testing.RN;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    @Test
    public void superPropertiesSetTheProfile() throws Exception {
        RN.start();
        new SensorInitTask().init(RuntimeEnvironment.getApplication());
        RN.module(Sensors.class).setSuperProperties("1", "深圳", "南山", "张三", "好店", "u7", "科技路1号", "13800000000", "e9");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SensorsDataAPI");
        // Only the last logged line is parsed, so earlier SensorsDataAPI output is ignored.
        String line = logs.get(logs.size() - 1).msg;
        // The JSON starts right after the fixed prefix "profileSet " (eleven characters, counting
        // the space).
        JSONObject profile = new JSONObject(line.substring("profileSet ".length()));
        assertEquals("profileSet", line.substring(0, 10));
        // Ten keys: eight arguments joined in the next assertion, employee_id from the last
        // argument, and channel, which no argument supplies.
        assertEquals(10, profile.length());
        // Joining eight values with spaces checks them in one assertion; the first argument is
        // expected under isPay.
        assertEquals("1 深圳 南山 张三 好店 u7 科技路1号 13800000000",
                profile.get("isPay") + " " + profile.get("city") + " " + profile.get("area") + " " + profile.get("contactName")
                        + " " + profile.get("name") + " " + profile.get("userId") + " " + profile.get("address") + " " + profile.get("phone"));
        assertEquals(MainApplication.defaultChannelNumber, profile.get("channel"));
        assertEquals("e9", profile.get("employee_id"));
    }
}
