// Stand-in for iFlytek's speech synthesizer and the device's speaker: no server is asked and no
// sound is made. One synthesizer per process; startSpeaking plays the text as standin.Playback
// does, reporting begin, progress and completion; pauseSpeaking and resumeSpeaking report
// onSpeakPaused and onSpeakResumed; stopSpeaking ends the utterance without a callback.
package com.iflytek.cloud;

import android.content.Context;

import standin.Playback;

public class SpeechSynthesizer extends Playback {
    private static SpeechSynthesizer synthesizer;
    private SynthesizerListener listener;

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        synthesizer = new SpeechSynthesizer();
        initListener.onInit(0);
        return synthesizer;
    }

    /**
     * Every key and value is dropped and true always comes back here, whereas iFlytek's
     * synthesizer keeps them and they set how the text is spoken.
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Returns 0: the utterance is queued. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        play(text);
        return 0;
    }

    public boolean isSpeaking() {
        return isRunning();
    }

    public void pauseSpeaking() {
        if (hold()) {
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (release()) {
            listener.onSpeakResumed();
        }
    }

    public void stopSpeaking() {
        halt();
    }

    @Override
    protected void onBegin() {
        listener.onSpeakBegin();
    }

    @Override
    protected void onProgress(int percent, int position) {
        listener.onSpeakProgress(percent, position - 1, position);
    }

    @Override
    protected void onEnd() {
        listener.onCompleted(null);
    }
}
