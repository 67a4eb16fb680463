// Stand-in for the vivo push SDK's PushClient: the reg id the SDK stored after registering (null until then).
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public String getRegId() {
        return context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE).getString("regId", null);
    }
}
