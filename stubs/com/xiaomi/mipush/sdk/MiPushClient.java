// Stand-in for the Xiaomi push SDK's MiPushClient: the reg id the SDK stored after registering (null until then).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
    }
}
