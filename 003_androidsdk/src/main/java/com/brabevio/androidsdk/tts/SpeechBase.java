package com.brabevio.androidsdk.tts;

import com.brabevio.androidsdk.TTSListener;

/**
 * 语音合成引擎基类
 */
public abstract class SpeechBase {

    /**
     * Read by stop, cancel, pause and resume; the engine callbacks keep it in step.
     */
    protected boolean playing;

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
