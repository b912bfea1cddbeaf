// Stand-in for iFlytek's speech SDK: the error that SynthesizerListener.onCompleted may get; this
// stand-in never fails, so it always passes null.
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
