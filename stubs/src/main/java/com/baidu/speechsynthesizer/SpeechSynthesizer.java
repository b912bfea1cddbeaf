// Stand-in for Baidu's speech synthesizer and the device's speaker: no server is asked and no
// sound is made. speak plays the text as standin.Playback does, reporting speech start, progress
// and finish; pause, resume and cancel of a running utterance report onSpeechPause,
// onSpeechResume and onCancel.
package com.baidu.speechsynthesizer;

import android.content.Context;

import standin.Playback;

public class SpeechSynthesizer extends Playback {
    private final SpeechSynthesizerListener listener;

    public SpeechSynthesizer(Context context, String licence, SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public int setParam(String key, String value) {
        return 0;
    }

    /** Returns 0: the utterance is queued. */
    public int speak(String text) {
        play(text);
        return 0;
    }

    public void pause() {
        if (hold()) {
            listener.onSpeechPause(this);
        }
    }

    public void resume() {
        if (release()) {
            listener.onSpeechResume(this);
        }
    }

    public void cancel() {
        if (halt()) {
            listener.onCancel(this);
        }
    }

    @Override
    protected void onBegin() {
        listener.onSpeechStart(this);
    }

    @Override
    protected void onProgress(int percent, int position) {
        listener.onSpeechProgressChanged(this, percent);
    }

    @Override
    protected void onEnd() {
        listener.onSpeechFinish(this);
    }
}
