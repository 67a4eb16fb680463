/*
 * Plays an audible alert for orders on a background thread through HQQThread.run, using the static
 * flag isPlayingNewOrderAudio so that a request arriving during playback is dropped, not queued.
 * playNewOrderAudio plays the bundled asset neworder.mp3 with MediaPlayer, and if loading or
 * playback throws, it speaks a fixed phrase through TTsControllerUtil. read speaks given text
 * through TTsControllerUtil, and if that throws, TTSTask starts the platform TextToSpeech engine
 * and speaks from its init callback. The completion, error and init callbacks clear the flag when
 * their path ends.
 */
package com.fendadex.godsale.push;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.fendadex.godsale.utils.HQQContext;
import com.fendadex.godsale.utils.HQQDebug;
import com.fendadex.godsale.utils.HQQLog;
import com.fendadex.godsale.utils.HQQThread;
import com.fendadex.util.HQQText;
import com.fendadex.util.Logs;
import com.fendadex.util.TTsControllerUtil;

import java.util.HashMap;
import java.util.Locale;

public class HQQNewOrderPlayer implements Runnable {

    /**
     * Shared by both entry points, so a running mp3 blocks read and the reverse; it is set before
     * the task is scheduled so a second call made in the meantime returns early.
     */
    private static boolean isPlayingNewOrderAudio = false;

    public static void playNewOrderAudio() {
        HQQLog.i(" hqqttsplayer", "is playing" + isPlayingNewOrderAudio);
        if (isPlayingNewOrderAudio) return;
        isPlayingNewOrderAudio = true;
        HQQThread.run(new HQQNewOrderPlayer());
    }

    public static void read(String text) {
        Logs.e(" hqqttsplayer{isPlaying:" + isPlayingNewOrderAudio + ", text:" + text + "}");
        // Blank text returns without touching the flag.
        if (HQQText.isBlank(text)) return;
        if (isPlayingNewOrderAudio) return;
        isPlayingNewOrderAudio = true;
        HQQThread.run(new TTSTask(text));
    }

    @Override
    public void run() {
        try {
            AssetManager assetManager = HQQContext.getContext().getAssets();
            // If opening, preparing or starting fails, control jumps to the catch block, which
            // falls back to speech.
            AssetFileDescriptor fileDescriptor = assetManager.openFd("neworder.mp3");
            final MediaPlayer mp = new MediaPlayer();
            // Offset and length select the asset's bytes inside the file; closing the descriptor
            // right after is allowed because MediaPlayer does not need it once setDataSource
            // returns.
            mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            // On the success path the flag is cleared only here, after the whole clip has played,
            // and the player is released.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();//记得要释放
                    HQQLog.i("hqqttsplayer", "Play mp3 finished");
                    isPlayingNewOrderAudio = false;
                }
            });
            // prepare is synchronous and blocks this worker thread until the file is ready.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            HQQLog.error("hqqttsplayer", "playmp3failed", e);
            // A nested catch keeps a failure of the fallback speech from escaping; the flag is
            // cleared either way.
            try {
                TTsControllerUtil.speech(HQQContext.getContext(), "您有新订单了");
            } catch (Exception ex) {
                HQQDebug.throwE(ex);
            }
            HQQLog.i("hqqttsplayer", "Use TTS");
            isPlayingNewOrderAudio = false;
        }
    }


    /**
     * Tries TTsControllerUtil first; if that throws, it creates a TextToSpeech engine with itself
     * as init listener and, once init succeeds, as progress and completion listener.
     */
    private static class TTSTask extends UtteranceProgressListener implements Runnable, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

        /**
         * Assigned only after the engine constructor returns, which is why onInit checks it for
         * null before use.
         */
        TextToSpeech tts;

        public TTSTask(String text) {
            this.text = text;
        }

        private final String text;

        @Override
        public void run() {
            try {
                TTsControllerUtil.speech(HQQContext.getContext(), text);
                HQQLog.i(" HQQNewOrderPlayer", "科大讯飞tts finish ");
                // Cleared as soon as the speech call returns normally.
                isPlayingNewOrderAudio = false;
            } catch (Exception e) {
                HQQDebug.throwE(e);
                try {
                    tts = new TextToSpeech(HQQContext.getContext(), this);
                } catch (Exception ex) {
                    HQQDebug.throwE(ex);
                }
            }
        }

        @Override
        public void onStart(String s) {
            HQQLog.i(" hqqttsplayer", "系统tts onStart");
        }

        @Override
        public void onDone(String s) {
            HQQLog.i(" hqqttsplayer", "系统tts onDone");
            // Both the progress listener and the older completion listener are registered, so
            // whichever the platform calls shuts down this task's engine and ends playback.
            tts.shutdown();
            isPlayingNewOrderAudio = false;
        }

        @Override
        public void onError(String s) {
            HQQLog.i(" hqqttsplayer", "系统tts onError");
            tts.shutdown();
            isPlayingNewOrderAudio = false;
        }

        @Override
        public void onUtteranceCompleted(String s) {
            HQQLog.i(" hqqttsplayer", "系统tts onUtteranceCompleted");
            tts.shutdown();
            isPlayingNewOrderAudio = false;
        }

        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                if (tts != null) {
                    tts.setLanguage(Locale.CHINA);
                    tts.setOnUtteranceProgressListener(this);
                    tts.setOnUtteranceCompletedListener(this);
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        // Supplying an utterance ID is what makes the engine report progress and
                        // completion for this utterance.
                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "hqqpush");
                        // QUEUE_ADD appends after any speech already queued on this engine rather
                        // than interrupting it.
                        tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                        HQQLog.i(" hqqttsplayer", "系统tts speak调用结束");
                    } catch (Exception e) {
                        // If speak throws, no callback will follow, so the flag is cleared here.
                        isPlayingNewOrderAudio = false;
                    }
                }
            } else {
                // Any status other than SUCCESS means nothing will be spoken, so playback ends
                // here.
                HQQLog.i(" hqqttsplayer", "系统tts onInit status " + status);
                isPlayingNewOrderAudio = false;
            }
        }
    }


}
