// Stand-in for the iFlytek speech SDK's SynthesizerListener (the callbacks the stand-in synthesizer makes).
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onCompleted(SpeechError error);
}
