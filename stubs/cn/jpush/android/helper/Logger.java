// Stand-in for the JPush SDK's helper Logger: writes to android.util.Log (d/i only in debug mode).
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static boolean debug;

    public static void d(String tag, String msg) { if (debug) Log.d(tag, msg); }
    public static void i(String tag, String msg) { if (debug) Log.i(tag, msg); }
    public static void w(String tag, String msg) { Log.w(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
