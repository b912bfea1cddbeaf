/*
 * Receives the recording, result, error and volume events that VoiceRecognizeManager relays from
 * either speech engine.
 */
package com.brabevio.androidsdk.asr;

public interface VoiceRecognizeListener{

	public void onStartRecognize();

    void onRecordStart();

    void onRecordEnd();

    void onRecognizeResult(String results);

    void onRecognizeError(String errMsg);

    void onVolumeChange(int volume);
  
}
