/*
 * Wraps a speech recognizer built from the application key and secret, and passes listener
 * registration and the start, stop and cancel calls straight through to it. The recognizer reports
 * progress and results only through the listener, so registering one before starting is what makes
 * a session observable.
 */
package com.brabevio.androidsdk;

import android.content.Context;

import com.brabevio.androidsdk.recognize.RecognizerBase;
import com.brabevio.androidsdk.recognize.SpeechRecognizer;

public class RecognizeManager {

    private RecognizerBase engine;

    public RecognizeManager(Context ctx, String apiKey, String secret) {
        // The engine is fixed at construction; every call below goes to this one SpeechRecognizer.
        engine = new SpeechRecognizer(ctx, apiKey, secret);
    }

    public void setVoiceRecognizeListener(RecognizeListener listener) {
        engine.setListener(listener);
    }

    /**
     * Any session in progress is cancelled first; returns the client's start result code.
     */
    public int startRecognize() {
        return engine.startRecognize();
    }

    public void stopRecognize() {
        engine.stopRecognize();
    }

    public void cancleRecognize() {
        engine.cancelRecognize();
    }
}
