/*
 * Turns off JPush debug logging, then starts the push service; inherits the answer of true to
 * running before launch.
 */
package com.fendadex.godsale.inittasks;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushInitTask extends AbsAppInitTask {
    @Override
    public void init(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }
}
