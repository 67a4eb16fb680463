// Stand-in for the iFlytek speech SDK's SpeechUtility: the process-wide utility that must exist before a synthesizer.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static SpeechUtility createUtility(Context context, String params) {
        Log.i("SpeechUtility", "create " + params);
        utility = new SpeechUtility();
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
