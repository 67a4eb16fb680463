// Stand-in for JChat's video LogUtils: error log.
package jiguang.chat.utils.photovideo.takevideo.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String msg) {
        Log.e("LogUtils", msg);
    }
}
