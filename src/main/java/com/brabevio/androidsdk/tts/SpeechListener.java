/*
 * Relays synthesizer events to a SpeechPlayer. Start, pause, finish, error and cancel events
 * update the player's playing flag and then forward to the player's callback when one is set.
 * Progress events only forward, and the remaining events do nothing. Because the flag is set
 * before the callback runs, a callback sees the new state.
 */
package com.brabevio.androidsdk.tts;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

final class SpeechListener implements SpeechSynthesizerListener {

    /**
     * Back-reference to the owning player. Its callback field is read on every event, so a
     * callback set or cleared later takes effect at once.
     */
    private SpeechPlayer player;

    SpeechListener(SpeechPlayer player) {
        this.player = player;
    }

    public final void onSynthesizeFinish(SpeechSynthesizer synthesizer) {
    }

    public final void onStartWorking(SpeechSynthesizer synthesizer) {
    }

    public final void onSpeechStart(SpeechSynthesizer synthesizer) {
        // The resume event is ignored, so after a resume only SpeechPlayer.resume sets playing
        // back to true.
        player.setPlaying(true);
        if (player.callback != null) {
            player.callback.onSpeechStart();
        }
    }

    public final void onSpeechResume(SpeechSynthesizer synthesizer) {
    }

    public final void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {
        if (player.callback != null) {
            player.callback.onSpeechProgressChanged();
        }
    }

    public final void onSpeechPause(SpeechSynthesizer synthesizer) {
        player.setPlaying(false);
        if (player.callback != null) {
            player.callback.onSpeechPause();
        }
    }

    public final void onSpeechFinish(SpeechSynthesizer synthesizer) {
        player.setPlaying(false);
        if (player.callback != null) {
            player.callback.onSpeechFinish();
        }
    }

    public final void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] data, boolean finished) {
    }

    public final void onError(SpeechSynthesizer synthesizer, SpeechError error) {
        player.setPlaying(false);
        if (player.callback != null) {
            // Only the numeric error code reaches the callback; the rest of the error object is
            // dropped.
            player.callback.onSpeechError(error.errorCode);
        }
    }

    public final void onCancel(SpeechSynthesizer synthesizer) {
        player.setPlaying(false);
        if (player.callback != null) {
            player.callback.onSpeechCancel();
        }
    }

    public final void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {
    }

}
