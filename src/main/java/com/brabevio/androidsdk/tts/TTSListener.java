package com.brabevio.androidsdk.tts;

/**
 * tts播放声音状态监听
 */

public interface TTSListener {
    //錯誤時回傳錯誤code
    void onSpeechError(int errorCode);
    //播放時回傳進度
    void onSpeechProgressChanged();
    //開始播放
    void onSpeechStart();
    //暫停播放
    void onSpeechPause();
    //播放完成
    void onSpeechFinish();
    //取消播放
    void onSpeechCancel();
}
