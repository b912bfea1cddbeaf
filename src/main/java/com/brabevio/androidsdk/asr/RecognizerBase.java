/*
 * Shared state for recognizers: a recording flag that subclasses set and test around sessions, and
 * the listener they notify, which stays null until setVoiceRecognizeListener is called.
 */
package com.brabevio.androidsdk.asr;

public abstract class RecognizerBase {

  protected boolean recording;
  protected VoiceRecognizeListener listener;

  abstract public int startRecognize();

  abstract public void stopRecognize();

  abstract public void cancleRecognize();

  public void setRecording(boolean recording) {
    this.recording = recording;
  }

  public boolean isRecording() {
    return recording;
  }

  public void setVoiceRecognizeListener(VoiceRecognizeListener listener) {
    this.listener = listener;
  }
}
