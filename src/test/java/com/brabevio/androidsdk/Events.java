/*
 * Records each callback of both recognition listener interfaces and both TTSListener interfaces as
 * a short string in list, in arrival order, so a test checks a whole sequence with one
 * assertEquals. Where two interfaces declare the same method, the one method here serves both.
 * Recognition and synthesis errors share the error prefix: the first is followed by a message, the
 * second by a numeric code.
 */
package com.brabevio.androidsdk;

import com.brabevio.androidsdk.asr.VoiceRecognizeListener;

import java.util.ArrayList;
import java.util.List;

/** Records, in order, what the SDK tells its recognition and synthesis listeners. */
class Events implements VoiceRecognizeListener, RecognizeListener,
        com.brabevio.androidsdk.tts.TTSListener, TTSListener {
    final List<String> list = new ArrayList<String>();

    public void onStartRecognize() { list.add("startRecognize"); }
    public void onRecordStart() { list.add("recordStart"); }
    public void onRecordEnd() { list.add("recordEnd"); }
    public void onRecognizeResult(String result) { list.add("result " + result); }
    public void onRecognizeError(String error) { list.add("error " + error); }
    public void onVolumeChange(int volume) { list.add("volume " + volume); }

    public void onSpeechStart() { list.add("start"); }
    public void onSpeechProgressChanged() { list.add("progress"); }
    public void onSpeechPause() { list.add("pause"); }
    public void onSpeechFinish() { list.add("finish"); }
    public void onSpeechError(int errorCode) { list.add("error " + errorCode); }
    public void onSpeechCancel() { list.add("cancel"); }
}
