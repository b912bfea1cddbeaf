/*
 * Start, stop and cancel contract that VoiceRecognizeManager exposes to callers.
 */
package com.brabevio.androidsdk.asr;

/**
 * 语音识别的开始、停止和取消操作。
 */
public interface RecognizerImpl {

  int startRecognize();

  void stopRecognize();

  void cancleRecognize();
}
