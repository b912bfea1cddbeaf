/*
 * Base for synthesis engines: each subclass implements the five controls and reports through
 * callback, while playing and paused record where the utterance stands.
 */
package com.brabevio.androidsdk.tts;

import com.brabevio.androidsdk.TTSListener;

/**
 * 语音合成引擎基类
 */
public abstract class SpeechBase {

    /**
     * Read by stop, cancel and pause; the engine callbacks keep it in step.
     */
    protected boolean playing;

    /**
     * Set by pause, cleared by resume, stop and cancel, which still reach a paused utterance.
     */
    protected boolean paused;

    /**
     * Package-private, so only engines in this package can call it; it is null until setListener
     * runs.
     */
    TTSListener callback;

    public abstract int speak(String text);

    public abstract void stop();

    public abstract void cancel();

    public abstract void pause();

    public abstract void resume();

    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public final void setListener(TTSListener listener) {
        this.callback = listener;
    }
}
