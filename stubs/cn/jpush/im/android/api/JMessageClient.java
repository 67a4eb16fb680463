// Stand-in for the JMessage IM SDK's JMessageClient: init and settings only; no user is signed in.
package cn.jpush.im.android.api;

import android.content.Context;
import android.util.Log;

public class JMessageClient {
    private static final String TAG = "JMessageClient";

    public static void init(Context context, boolean msgRoaming) {
        Log.i(TAG, "init roaming=" + msgRoaming);
    }

    /** The signed-in user; none here. */
    public static Object getMyInfo() {
        // Always null; the SDK returns the logged-in user's UserInfo.
        return null;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setNotificationFlag(int flag) {
        Log.i(TAG, "notification flag " + flag);
    }
}
