// Stand-in for the iFlytek speech SDK's SpeechSynthesizer: logs the text (tag "SpeechSynthesizer") and reports begin and completion on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static volatile String lastSpokenText;
    private final Map<String, String> params = new HashMap<>();

    /** Null when SpeechUtility.createUtility has not run, as in the SDK. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        lastSpokenText = text;
        Log.i("SpeechSynthesizer", "speak " + params + ": " + text);
        // No audio is played: onSpeakBegin and onCompleted(null) are posted at once, where the
        // iFlytek SDK calls back as it speaks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onCompleted(null);
            }
        });
        return ErrorCode.SUCCESS;
    }
}
