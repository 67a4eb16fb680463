/*
 * Startup task whose init does nothing, yet it still answers true to running before launch.
 */
package com.fendadex.godsale.inittasks;

import android.content.Context;

/**
 * 短信验证
 */
public class JVerifyInitTask extends AbsAppInitTask{
    @Override
    public void init(Context context) {
    }
}
