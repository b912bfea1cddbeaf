// Stand-in for Baidu's voice recognition client: the session settings, none of which it reads.
package com.baidu.voicerecognition.android;

public class VoiceRecognitionConfig {
}
