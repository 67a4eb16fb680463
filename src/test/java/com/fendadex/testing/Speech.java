/*
 * Lets tests observe speech. init readies the synthesizer the way the app does and clears
 * SpeechSynthesizer.lastSpokenText, while spoken waits until HQQNewOrderPlayer reports it is idle
 * before reading that text.
 */
package com.fendadex.testing;

import com.fendadex.godsale.inittasks.IflytekInitTask;
import com.fendadex.godsale.push.HQQNewOrderPlayer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the app read out through the iFlytek stand-in. */
public class Speech {
    /** Readies speech as the app's IflytekInitTask does and forgets what was spoken before. */
    public static void init() {
        new IflytekInitTask().init(RuntimeEnvironment.getApplication());
        SpeechSynthesizer.lastSpokenText = null;
    }

    /** Waits until HQQNewOrderPlayer is free again; the text last spoken, or null. */
    public static String spoken() throws InterruptedException {
        // Reads HQQNewOrderPlayer's static flag by reflection on each looper round, so the text is
        // read only after playback or the fallback speech has finished.
        RN.await(() -> !(Boolean) ReflectionHelpers.getStaticField(HQQNewOrderPlayer.class, "isPlayingNewOrderAudio"));
        return SpeechSynthesizer.lastSpokenText;
    }
}
