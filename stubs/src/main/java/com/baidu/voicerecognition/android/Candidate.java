// Stand-in for Baidu's voice recognition client: one candidate word of a recognition result.
package com.baidu.voicerecognition.android;

public class Candidate {
    private final String word;

    public Candidate(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
