package com.fendadex.godsale.inittasks;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.SpeechUtility;

/**
 * Starts the iFlytek speech SDK with a fixed app id, and inherits the answer of true to running
 * before launch.
 */
public class IflytekInitTask extends AbsAppInitTask{
    @Override
    public void init(Context context) {
        Log.e("ceshihqqddd","2222");
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
    }
}
