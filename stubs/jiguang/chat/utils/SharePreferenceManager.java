// Stand-in for JChat's SharePreferenceManager: opens the named preferences file.
package jiguang.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceManager {
    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
