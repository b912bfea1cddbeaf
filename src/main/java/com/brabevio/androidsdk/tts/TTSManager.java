/*
 * Wraps one of two speech engines, Baidu or iFlytek, behind a single set of start, stop, cancel,
 * pause and resume calls, and relays engine callbacks to an optional TTSListener. The constructor
 * that is used fixes ttsType for the life of the instance, so each instance drives one engine and
 * every control method switches on that type. For iFlytek, the guards ask the engine itself
 * whether it is speaking. For Baidu, they read the baiduSpeaking and baiduPaused flags, which both
 * the control methods and the Baidu callbacks update. In both engine branches, startTTS stops any
 * current utterance before it speaks the new text.
 */
package com.brabevio.androidsdk.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 文字转语音
 */

public class TTSManager {
    /**
     * 百度语音
     */
    private SpeechSynthesizer baiduSynthesizer;
    /**
     * 讯飞语音
     */
    private com.iflytek.cloud.SpeechSynthesizer xunfeiSynthesizer;

    /**
     * Tracks Baidu playback, because stopTTS, cancelTTS and pauseTTS call the Baidu engine only
     * while this or baiduPaused is true. The Baidu callbacks set it true on speech start and false
     * on pause, finish, error and cancel.
     */
    private boolean baiduSpeaking;
    /**
     * Set by pauseTTS, cleared by resumeTTS, stopTTS and cancelTTS, which still reach a paused
     * Baidu utterance.
     */
    private boolean baiduPaused;
    /**
     * Every callback reads this field when it fires, so a listener set or replaced after
     * construction gets events from then on. While it is null, events are dropped, which is why
     * each callback checks it first.
     */
    TTSListener ttsListener;

    private Context context;

    /**
     * Only the constructors assign this, and always to a non-null value, so the default branches
     * of the switches below are never taken.
     */
    private TTSTYPE ttsType;

    enum TTSTYPE {
        TYPE_XUNFEI,
        TYPE_BAIDU
    }

    /**
     * Baidu mode. The baiduSynthListener passed below is already assigned here, because instance
     * field initializers run before the constructor body even though they appear later in the
     * source.
     */
    public TTSManager(Context context, String ak, String sk) {
        baiduSpeaking = false;
        this.context = context;
        ttsType = TTSTYPE.TYPE_BAIDU;

        baiduSynthesizer = new SpeechSynthesizer(this.context, "holder",
                this.baiduSynthListener);
        baiduSynthesizer.setApiKey(ak, sk);
        baiduSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // These parameters are set once and never changed afterwards, so they apply to every
        // utterance of this instance.
        baiduSynthesizer.setParam("per", "0");
        baiduSynthesizer.setParam("vol", "5");

        baiduSynthesizer.setParam("spd", "5");
        baiduSynthesizer.setParam("pit", "5");
        baiduSynthesizer.setParam("aue", "1");
        baiduSynthesizer.setParam("rate", "4");
    }

    /**
     * iFlytek mode. baiduSynthesizer stays null, and no Baidu branch can reach it because ttsType
     * is TYPE_XUNFEI for this instance.
     */
    public TTSManager(Context context, String appId) {
        this.context = context;
        ttsType = TTSTYPE.TYPE_XUNFEI;
        SpeechUtility.createUtility(this.context, "appid=" + appId);
        // An existing process-wide synthesizer is reused instead of a second one being created.
        // Its parameters are overwritten below either way.
        if (com.iflytek.cloud.SpeechSynthesizer.getSynthesizer() != null) {
            xunfeiSynthesizer = com.iflytek.cloud.SpeechSynthesizer.getSynthesizer();
        } else {
            // 创建合成对象
            xunfeiSynthesizer = com.iflytek.cloud.SpeechSynthesizer.createSynthesizer(this.context, xunfeiInitListener);
        }
        //设置合成参数
        xunfeiSynthesizer.setParameter("voice_name", "xiaoyan");
        // 设置合成语速
        xunfeiSynthesizer.setParameter("speed", "50");
        // 设置合成音量
        xunfeiSynthesizer.setParameter("volume", "80");
        // 使用云端引擎
        xunfeiSynthesizer.setParameter("engine_type", "cloud");
    }

    /**
     * @return 返回TTS状态回调监听
     */
    public TTSListener getmTTSListener() {
        return ttsListener;
    }

    public void setmTTSListener(TTSListener listener) {
        this.ttsListener = listener;
    }

    /**
     * 开始合成播放语音
     */
    public int startTTS(String voice) {
        // This stays 0 only if no branch runs. Otherwise it holds the engine's own return code,
        // passed back unchanged.
        int result = 0;
        switch (ttsType) {
            case TYPE_XUNFEI:
                // Stopping first makes a new call interrupt the previous utterance instead of
                // following it. In Baidu mode it also resets both flags.
                stopTTS();
                result = xunfeiSynthesizer.startSpeaking(voice, xunfeiSynthListener);
                break;
            case TYPE_BAIDU:
                stopTTS();
                result = baiduSynthesizer.speak(voice);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 停止合成播放语音
     */
    public void stopTTS() {
        switch (ttsType) {
            case TYPE_XUNFEI:
                if (xunfeiSynthesizer.isSpeaking()) {
                    xunfeiSynthesizer.stopSpeaking();
                }
                break;
            case TYPE_BAIDU:
                // Example: speak starts playback and onSpeechStart sets baiduSpeaking to true.
                // pauseTTS then makes it false and sets baiduPaused to true. A later stopTTS still
                // passes this test through baiduPaused, cancels, and clears both flags.
                if (isBaiduSpeaking() || baiduPaused) {
                    baiduSynthesizer.cancel();
                    // The flags are cleared right away instead of waiting for onCancel, so the
                    // state is correct as soon as this method returns.
                    setBaiduSpeaking(false);
                    baiduPaused = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Performs the same steps as stopTTS for both engines.
     */
    public void cancelTTS() {
        switch (ttsType) {
            case TYPE_XUNFEI:
                if (xunfeiSynthesizer.isSpeaking()) {
                    xunfeiSynthesizer.stopSpeaking();
                }
                break;
            case TYPE_BAIDU:
                if (isBaiduSpeaking() || baiduPaused) {
                    baiduSynthesizer.cancel();
                    setBaiduSpeaking(false);
                    baiduPaused = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 暂停合成播放语音
     */
    public void pauseTTS() {
        switch (ttsType) {
            case TYPE_XUNFEI:
                if (xunfeiSynthesizer.isSpeaking()) {
                    xunfeiSynthesizer.pauseSpeaking();
                }
                break;
            case TYPE_BAIDU:
                // Only a playing Baidu utterance is paused. A second pauseTTS does nothing,
                // because the first one cleared baiduSpeaking.
                if (isBaiduSpeaking()) {
                    baiduSynthesizer.pause();
                    setBaiduSpeaking(false);
                    baiduPaused = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 恢复合成播放语音
     */
    public void resumeTTS() {
        switch (ttsType) {
            case TYPE_XUNFEI:
                if (xunfeiSynthesizer.isSpeaking()) {
                    xunfeiSynthesizer.resumeSpeaking();
                }
                break;
            case TYPE_BAIDU:
                // resume is called only after a pauseTTS. baiduSpeaking is set to true here
                // because onSpeechResume leaves the flags alone.
                if (baiduPaused) {
                    baiduSynthesizer.resume();
                    setBaiduSpeaking(true);
                    baiduPaused = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * This is initialized before either constructor body runs, so createSynthesizer receives a
     * non-null listener. onInit ignores the error code.
     */
    private final InitListener xunfeiInitListener = new InitListener() {

        @Override
        public void onInit(int errorCode) {
        }
    };

    /**
     * 讯飞合成播放回调
     */
    private SynthesizerListener xunfeiSynthListener = new SynthesizerListener() {

        // 开始播放
        @Override
        public void onSpeakBegin() {
            if (ttsListener != null) {
                ttsListener.onSpeechStart();
            }
        }

        // 暂停播放
        @Override
        public void onSpeakPaused() {
            if (ttsListener != null) {
                ttsListener.onSpeechPause();
            }
        }

        // 继续播放
        @Override
        public void onSpeakResumed() {
        }

        // 合成进度
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        // 播放进度
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // Percent and positions are dropped, so listeners learn only that progress changed.
            if (ttsListener != null) {
                ttsListener.onSpeechProgressChanged();
            }
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A non-null error is reported in place of finish.
            if (ttsListener != null) {
                if (error != null) {
                    ttsListener.onSpeechError(error.getErrorCode());
                } else {
                    ttsListener.onSpeechFinish();
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 百度文字转语音
     */
    private SpeechSynthesizerListener baiduSynthListener = new SpeechSynthesizerListener() {


        @Override
        public void onSynthesizeFinish(SpeechSynthesizer synthesizer) {
        }

        @Override
        public void onStartWorking(SpeechSynthesizer synthesizer) {
        }

        @Override
        public void onSpeechStart(SpeechSynthesizer synthesizer) {
            // The flag is set before the listener is told, and with no listener too, so a stopTTS
            // called from inside onSpeechStart sees playback as active.
            setBaiduSpeaking(true);
            if (ttsListener != null) {
                ttsListener.onSpeechStart();
            }
        }

        @Override
        public void onSpeechResume(SpeechSynthesizer synthesizer) {
        }

        @Override
        public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {
            // As with iFlytek, the progress value is not passed on.
            if (ttsListener != null) {
                ttsListener.onSpeechProgressChanged();
            }
        }

        @Override
        public void onSpeechPause(SpeechSynthesizer synthesizer) {
            // The listener is told before the flag is cleared, so a call to isBaiduSpeaking inside
            // onSpeechPause returns the value from before this callback.
            if (ttsListener != null) {
                ttsListener.onSpeechPause();
            }
            setBaiduSpeaking(false);
        }

        @Override
        public void onSpeechFinish(SpeechSynthesizer synthesizer) {
            if (ttsListener != null) {
                ttsListener.onSpeechFinish();
            }
            setBaiduSpeaking(false);
        }

        @Override
        public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] data,
                                    boolean finished) {
        }

        @Override
        public void onError(SpeechSynthesizer synthesizer, com.baidu.speechsynthesizer.publicutility.SpeechError error) {
            if (ttsListener != null) {
                // errorCode is forwarded as it is. The flag is cleared afterwards, in the same
                // order as in the other ending callbacks.
                ttsListener.onSpeechError(error.errorCode);
            }
            setBaiduSpeaking(false);
        }

        @Override
        public void onCancel(SpeechSynthesizer synthesizer) {
            // If this follows stopTTS or cancelTTS, the flag is already false, and setting it
            // again changes nothing.
            if (ttsListener != null) {
                ttsListener.onSpeechCancel();
            }
            setBaiduSpeaking(false);
        }

        @Override
        public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {
        }
    };

    public boolean isBaiduSpeaking() {
        return baiduSpeaking;
    }

    /**
     * This is public, so code outside the class can change the flag that gates stopTTS, cancelTTS
     * and pauseTTS in Baidu mode.
     */
    public void setBaiduSpeaking(boolean baiduSpeaking) {
        this.baiduSpeaking = baiduSpeaking;
    }
}
