/*
 * Reads the default display's pixel metrics through the application context's WindowManager and
 * turns them into screen sizes or dp/px conversions. Every public method returns 0 when the
 * context is null, and the size getters also return 0 when no WindowManager is available, so a
 * caller cannot tell a failure from a real zero.
 */
package com.fendadex.godsale.ffmpeg;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕属性单位相互转化
 *
 */
public class ScreenUtil {

    /**
     * 使用DisplayMetrics获取屏幕信息
     *
     * @param context 上下文
     * @return DisplayMetrics
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        // Goes through the application context so the lookup does not depend on a particular
        // Activity; a missing service yields null, which every caller checks for.
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * 获取手机屏幕的高度
     * @param context 上下文
     * @return 手机屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics != null ? displayMetrics.heightPixels : 0;
    }

    /**
     * 获取手机屏幕的宽度
     * @param context 上下文
     * @return 手机屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics != null ? displayMetrics.widthPixels : 0;
    }

    /**
     * 将px值转换为dp值，保证尺寸大小不变
     *
     * @param context 上下文
     * @param pxValue ps单位
     * @return dp单位
     */
    public static int px2dp(Context context, int pxValue) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        final float density = displayMetrics != null ? displayMetrics.density : 0;
        // Adds 0.5 before the int cast to round to the nearest dp, e.g. 100 px at density 2.75
        // gives 36.36 + 0.5, truncated to 36.
        return (int) (pxValue / density + 0.5f);

    }

    /**
     * 将dp值转换为px值，保证尺寸大小不变
     *
     * @param context 上下文
     * @param dpValue dp单位
     * @return ps单位
     */
    public static int dp2px(Context context, int dpValue) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        final float density = displayMetrics != null ? displayMetrics.density : 0;
        // Same rounding as px2dp: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28 px; with
        // no metrics the density falls back to 0 and the result is 0.
        return (int) (dpValue * density + 0.5f);
    }

}
