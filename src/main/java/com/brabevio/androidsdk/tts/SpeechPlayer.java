/*
 * Speaks text through a speech synthesizer and tracks a playing/paused state held in SpeechBase.
 * speak stops any current speech first, pause and resume move between playing and paused, and stop
 * or cancel return to idle. SpeechListener also clears playing when the synthesizer reports
 * finish, error or cancel.
 */
package com.brabevio.androidsdk.tts;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;

public final class SpeechPlayer extends SpeechBase {

    private SpeechSynthesizer synthesizer;
    /**
     * Field initialisers run before the constructor body, so the listener already exists when the
     * synthesizer is created with it.
     */
    private SpeechSynthesizerListener listener = new SpeechListener(this);

    public SpeechPlayer(final Context context, final String apiKey, final String secretKey) {
        synthesizer = new SpeechSynthesizer(context, "holder", listener);
        synthesizer.setApiKey(apiKey, secretKey);
        synthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        synthesizer.setParam("per", "0");
        synthesizer.setParam("vol", "5");
        synthesizer.setParam("spd", "5");
        synthesizer.setParam("pit", "5");
        synthesizer.setParam("aue", "1");
        synthesizer.setParam("rate", "4");
    }

    @Override
    public final int speak(String text) {
        // Cancelling first keeps at most one utterance active; the synthesizer's return code is
        // passed straight back.
        stop();
        return synthesizer.speak(text);
    }

    @Override
    public final void stop() {
        // Both flags are checked so that a paused utterance is cancelled too; on an idle player
        // the call does nothing.
        if (playing || paused) {
            synthesizer.cancel();
            setPlaying(false);
            paused = false;
        }
    }

    @Override
    public final void cancel() {
        if (playing || paused) {
            synthesizer.cancel();
            setPlaying(false);
            paused = false;
        }
    }

    @Override
    public final void pause() {
        if (playing) {
            synthesizer.pause();
            setPlaying(false);
            // paused becomes true only if playing was true, so resume acts only after a pause that
            // took effect.
            paused = true;
        }
    }

    @Override
    public final void resume() {
        if (paused) {
            synthesizer.resume();
            setPlaying(true);
            paused = false;
        }
    }
}
