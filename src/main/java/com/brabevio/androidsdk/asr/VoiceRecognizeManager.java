/*
 * Delegates start, stop, cancel and listener registration to a BaiduRecognizer created in the
 * constructor with the given keys; it keeps no state of its own.
 */
package com.brabevio.androidsdk.asr;

import android.content.Context;

public class VoiceRecognizeManager implements RecognizerImpl {

  private RecognizerBase recognizer;

  public VoiceRecognizeManager(Context context, String baiduApiKey,String baiduSecretKey) {
    recognizer = new BaiduRecognizer(context,baiduApiKey,baiduSecretKey);
  }

  public void setVoiceRecognizeListener(VoiceRecognizeListener listener) {
    recognizer.setVoiceRecognizeListener(listener);
  }

  @Override
  public int startRecognize() {
   // Passes back the recognizer's start status code.
   return recognizer.startRecognize();
  }

  @Override
  public void stopRecognize() {
    recognizer.stopRecognize();
  }

  @Override
  public void cancleRecognize() {
    recognizer.cancleRecognize();
  }
}
