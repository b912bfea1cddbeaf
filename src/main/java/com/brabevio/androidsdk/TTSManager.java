/*
 * Wraps a speech player created from the application key and secret and hands each text-to-speech
 * call directly to it: speak, which returns the player's result code, plus stop, cancel, pause and
 * resume. The listener set here is registered on that same player.
 */
package com.brabevio.androidsdk;

import android.content.Context;

import com.brabevio.androidsdk.tts.SpeechBase;
import com.brabevio.androidsdk.tts.SpeechPlayer;

public class TTSManager {

    private SpeechBase engine;

    public TTSManager(Context ctx, String apiKey, String secret) {
        engine = new SpeechPlayer(ctx, apiKey, secret);
    }

    public void setTTSListener(TTSListener listener) {
        engine.setListener(listener);
    }

    public int startTTS(String text) {
        return engine.speak(text);
    }

    public void stopTTS() {
        engine.stop();
    }

    public void cancelTTS() {
        engine.cancel();
    }

    public void pauseTTS() {
        engine.pause();
    }

    public void resumeTTS() {
        engine.resume();
    }
}
