/*
 * Speaks text through a cloud speech synthesizer with a fixed voice, speed and volume. speech
 * stores the application context in a static field, creates a synthesizer with the shared init
 * listener, sets its parameters and starts speaking with the shared playback listener. The init
 * listener reads that static field for its failure toast, so it depends on speech having set the
 * context first.
 */
package com.fendadex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendadex.godsale.utils.HQQLog;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class TTsControllerUtil {
    /**
     * Holds the application context of the latest speech call. The init listener uses it for its
     * failure toast.
     */
    private static Context context;

    /**
     * A failure code shows a toast; success only logs.
     */
    private static InitListener mTtsInitListener = new InitListener() {
        @SuppressLint("ShowToast")
        @Override
        public void onInit(int code) {
            Logs.e("InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(context, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
            } else {
                // 初始化成功，之后可以调用startSpeaking方法
                Logs.e("InitListener init() code 成功 " + code);
            }
        }
    };


    public static void speech(Context mContext, String text) {
        // The application context is stored rather than the caller's, so the static field never
        // keeps an activity alive.
        context = mContext.getApplicationContext();
        // A new synthesizer is created on each call. Empty text or a null synthesizer only logs,
        // and nothing is spoken.
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        if (mTts != null && !TextUtils.isEmpty(text)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
            mTts.setParameter(SpeechConstant.SPEED, "30");
            mTts.setParameter(SpeechConstant.VOLUME, "80");
            mTts.startSpeaking(text, mSynListener);
        }else {
            Logs.e("ceshihqq是空");
            HQQLog.i(" HQQNewOrderPlayer", "mTts对象为空 ");
        }
    }

    /**
     * Only onSpeakBegin acts, by logging; completion errors and progress reports are ignored.
     */
    private static SynthesizerListener mSynListener = new SynthesizerListener() {
        //会话结束回调接口，没有错误时，error为null
        public void onCompleted(SpeechError error) {
        }

        //缓冲进度回调
        //percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        //开始播放
        public void onSpeakBegin() {
            HQQLog.i(" HQQNewOrderPlayer", "mTts开始播放");
        }

        //暂停播放
        public void onSpeakPaused() {
        }

        //播放进度回调
        //percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        //恢复播放回调接口
        public void onSpeakResumed() {
        }

        //会话事件回调接口
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }
    };


}
