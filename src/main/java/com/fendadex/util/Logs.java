/*
 * Writes any object's toString to the error log under one fixed tag; a null argument throws.
 */
package com.fendadex.util;

import android.util.Log;

public class Logs {
    public static void e(Object ob) {
        Log.e("com.fendadex.godsale", ob.toString());
    }
}
