/*
 * Static holder for the application context, null until MainApplication.onCreate calls setContext.
 */
package com.fendadex.godsale.utils;

import android.content.Context;

/**
 * The application context, set once by MainApplication.
 */
public class HQQContext {
    private static Context context;

    public static void setContext(Context context) {
        // Stores the application context even when given an activity, so that no activity is held.
        HQQContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
