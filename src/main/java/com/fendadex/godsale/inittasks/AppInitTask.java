/*
 * Contract for one startup step: init with a context, plus whether the step asks to run before
 * launch.
 */
package com.fendadex.godsale.inittasks;

import android.content.Context;

public interface AppInitTask {
    void init(Context context);
    boolean requestInitBeforeLaunch();
}
