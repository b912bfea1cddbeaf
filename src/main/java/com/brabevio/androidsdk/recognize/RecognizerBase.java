/*
 * Base for recognition engines. It holds the listener and a recognizing flag that subclasses set
 * as sessions start and end, and declares start, stop and cancel for them to implement.
 */
package com.brabevio.androidsdk.recognize;

import com.brabevio.androidsdk.RecognizeListener;

/**
 * 语音识别引擎基类
 */
public abstract class RecognizerBase {

    protected RecognizeListener listener;

    protected boolean recognizing;

    public abstract int startRecognize();

    public abstract void stopRecognize();

    public abstract void cancelRecognize();

    public final void setRecognizing(boolean recognizing) {
        this.recognizing = recognizing;
    }

    public final boolean isRecognizing() {
        return recognizing;
    }

    public final void setListener(RecognizeListener listener) {
        this.listener = listener;
    }
}
