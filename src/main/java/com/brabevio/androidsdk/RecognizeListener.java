/*
 * Callbacks a speech recognizer uses to report session start, recording start and end, results,
 * errors and volume.
 */
package com.brabevio.androidsdk;

public interface RecognizeListener {
    public void onStartRecognize();

    public void onRecordStart();

    public void onRecordEnd();

    public void onRecognizeResult(String result);

    public void onRecognizeError(String error);

    public void onVolumeChange(int volume);
}
