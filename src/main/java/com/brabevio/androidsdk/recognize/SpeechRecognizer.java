/*
 * Runs speech recognition through the Baidu voice recognition client and turns its status and
 * error callbacks into RecognizeListener calls. The recognizing flag becomes true when the client
 * reports status 0, and becomes false on a result, a stop or a cancel. Stop and cancel only reach
 * the client while the flag is true. Results are flattened by extractResult into one string, and
 * error type and code pairs are mapped to fixed Chinese messages.
 */
package com.brabevio.androidsdk.recognize;

import android.content.Context;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;

import java.util.List;

/**
 * 处理语音识别引擎业务
 */
public final class SpeechRecognizer extends RecognizerBase implements
        VoiceRecognitionClient.VoiceClientStatusChangeListener {

    private VoiceRecognitionClient client;

    public SpeechRecognizer(Context ctx, String apiKey, String secret) {
        client = VoiceRecognitionClient
                .getInstance(ctx.getApplicationContext());
        client.setTokenApis(apiKey, secret);
        client.getCurrentDBLevelMeter();
    }

    @Override
    public final int startRecognize() {
        // Cancels any session still marked as recognizing before a new one starts.
        cancelRecognize();
        // Passes this object as the status listener, so later events arrive in
        // onClientStatusChange and onError; a fresh default config is used for each session.
        return client.startVoiceRecognition(this,
                new VoiceRecognitionConfig());
    }

    @Override
    public final void stopRecognize() {
        // If status 0 never arrived, or no listener was set when it did, recognizing is false and
        // this call does nothing.
        if (recognizing) {
            // Ends recording; the client then reports the result.
            client.speakFinish();
            setRecognizing(false);
        }
    }

    @Override
    public final void cancelRecognize() {
        if (recognizing) {
            // Abandons the session; no result follows.
            client.stopVoiceRecognition();
            setRecognizing(false);
        }
    }

    @Override
    public final void onClientStatusChange(int status, Object obj) {
        // Status 10 and 11 are ignored explicitly, and so is any code not listed.
        switch (status) {
            case 10:
            case 11:
                break;
            case 0:
                // The flag is only set when a listener exists and no session is marked active, so
                // a repeated status 0 does not fire onStartRecognize twice. Without a listener the
                // flag stays false, which turns stopRecognize and cancelRecognize into no-ops.
                if (listener != null && !isRecognizing()) {
                    setRecognizing(true);
                    listener.onStartRecognize();
                }
                break;
            case 5:
                if (listener != null) {
                    // Clearing the flag here means a stop or cancel after the result does not call
                    // the client again; this only happens when a listener is set.
                    setRecognizing(false);
                    listener.onRecognizeResult(extractResult(obj));
                }
                break;
            case 65535:
                // Unlike a result, this leaves the recognizing flag as it is, so a later stop or
                // cancel still calls the client.
                if (listener != null) {
                    listener.onRecognizeError(extractResult(obj));
                }
                break;
            case 2:
                if (listener != null) {
                    listener.onRecordStart();
                }
                break;
            case 4:
                if (listener != null) {
                    listener.onRecordEnd();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onError(int errType, int errCode) {
        // A message is chosen by error type first, then by code within that type. With no
        // listener, nothing runs.
        if (listener != null) {
            String errMsg = "";
            switch (errType) {
                case 131072:
                    switch (errCode) {
                        case 131073:
                            errMsg = "未知错误";
                            break;
                        case 131074:
                            errMsg = "没有说话";
                            break;
                        case 131075:
                            errMsg = "话音太短";
                            break;
                        case 131076:
                            errMsg = "客户端SO异常";
                            break;
                        case 131078:
                            errMsg = "整体识别超时";
                            break;
                        default:
                            // other recognition errors are not reported
                            return;
                    }
                    listener.onRecognizeError(errMsg);
                    break;
                case 196608:
                    switch (errCode) {
                        case 196609:
                            errMsg = "录音设备不可用";
                            break;
                        case 196610:
                            errMsg = "录音中断";
                            break;
                        default:
                            break;
                    }
                    // Here and under the two types below, a code that is not listed still reaches
                    // the listener, with an empty message.
                    listener.onRecognizeError(errMsg);
                    break;
                case 262144:
                    switch (errCode) {
                        case 262145:
                            errMsg = "网络不可用";
                            break;
                        case 262146:
                            errMsg = "网络连接出错";
                            break;
                        case 262149:
                            errMsg = "连接超时";
                            break;
                        case 262148:
                            errMsg = "解析出错";
                            break;
                        default:
                            break;
                    }
                    listener.onRecognizeError(errMsg);
                    break;
                case 327680:
                    switch (errCode) {
                        case 339969:
                            errMsg = "参数错误";
                            break;
                        case 339972:
                            errMsg = "认证失败";
                            break;
                        case 339970:
                            errMsg = "服务端内部错误";
                            break;
                        case 339971:
                            errMsg = "识别错误";
                            break;
                        case 339973:
                            errMsg = "语音质量错误";
                            break;
                        default:
                            break;
                    }
                    listener.onRecognizeError(errMsg);
                    break;
                // An error type not listed above is dropped without a callback.
                default:
                    break;
            }
        }
    }

    @Override
    public final void onNetworkStatusChange(int status, Object obj) {
    }

    /**
     * 提取识别结果
     */
    private static String extractResult(Object obj) {
        List<List<Candidate>> candidates;
        String word = null;
        // Returns null when obj is null, not a List, or empty. Only the first element decides the
        // shape. If it is a List, obj is treated as a list of candidate lists, and the first
        // candidate word of each non-empty inner list is appended. For example, [[a, b], [], [c]]
        // gives a.getWord() followed by c.getWord(). Otherwise the first element's toString is
        // returned, so ["hi", "x"] gives "hi".
        if (obj != null && obj instanceof List<?> && !((List<?>) obj).isEmpty()) {
            Object object = ((List<?>) obj).get(0);
            if (object instanceof List<?>) {
                candidates = (List<List<Candidate>>) obj;
                StringBuffer stringBuffer = new StringBuffer();
                for (List<Candidate> items : candidates) {
                    if (items != null && !items.isEmpty()) {
                        // Only the top candidate of each inner list contributes; the alternatives
                        // after it are ignored.
                        stringBuffer.append(items.get(0).getWord());
                    }
                }
                return stringBuffer.toString();
            } else {
                word = ((List<?>) obj).get(0).toString();
            }
        }
        return word;
    }
}
