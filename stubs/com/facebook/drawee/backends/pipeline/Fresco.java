// Stand-in for Fresco, React Native's image pipeline: initialisation only.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

public class Fresco {
    public static void initialize(Context context) {
        Log.i("Fresco", "initialized for " + context.getPackageName());
    }
}
