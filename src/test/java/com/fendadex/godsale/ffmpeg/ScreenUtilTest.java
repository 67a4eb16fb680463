/*
 * Checks ScreenUtil's screen size and dp/px conversions on a 360×640 dp xhdpi screen, where one dp
 * is two pixels.
 */
package com.fendadex.godsale.ffmpeg;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeAndDensityConversionsRoundHalfUp() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(720, ScreenUtil.getScreenWidth(context));
        assertEquals(1280, ScreenUtil.getScreenHeight(context));
        // 10 dp gives 20 px, and 21 px is 10.5 dp, rounded half up to 11.
        assertEquals(20, ScreenUtil.dp2px(context, 10));
        assertEquals(11, ScreenUtil.px2dp(context, 21));
        assertEquals(10, ScreenUtil.px2dp(context, 20));
        // With a null context the four calls must not throw, and their results must total 0.
        assertEquals(0, ScreenUtil.getScreenWidth(null) + ScreenUtil.getScreenHeight(null)
                + ScreenUtil.dp2px(null, 10) + ScreenUtil.px2dp(null, 10));
    }
}
