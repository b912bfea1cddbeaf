/*
 * Callbacks a speech player uses to report playback start, progress, pause, finish, cancellation
 * and errors by code.
 */
package com.brabevio.androidsdk;

public interface TTSListener {
    public void onSpeechStart();

    public void onSpeechProgressChanged();

    public void onSpeechPause();

    public void onSpeechFinish();

    public void onSpeechError(int errorCode);

    public void onSpeechCancel();
}
