// Stand-in for Baidu's speech synthesizer: the error that SpeechSynthesizerListener.onError gets.
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {
    public int errorCode;
}
