/*
 * Thin wrappers over android.util.Log, plus a Bundle dump for debug output.
 */
package com.fendadex.godsale.utils;

import android.os.Bundle;
import android.util.Log;

public class HQQLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static String bundle2String(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        // Each key becomes a line that starts with a newline, as key:k, value:v; an empty bundle
        // gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
        }
        return sb.toString();
    }
}
