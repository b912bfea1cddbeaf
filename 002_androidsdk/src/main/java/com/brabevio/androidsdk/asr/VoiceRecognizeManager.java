/*
 * Wraps two speech recognition SDKs, the Baidu VoiceRecognitionClient and the iFlytek
 * SpeechRecognizer, behind one start, stop and cancel API. The constructor that is called fixes
 * the engine for the life of the object. Engine callbacks come in through the inner
 * RecognizerListener for iFlytek and through this class's own status and error methods for Baidu.
 * They are turned into calls on the single VoiceRecognizeListener set through
 * setmRecognizeListener. Two boolean flags track whether each engine is recording, so that
 * repeated start events are reported once. Each start first ends any running session: iFlytek
 * through stopRecognize and Baidu through cancleReconize.
 */
package com.brabevio.androidsdk.asr;

import android.content.Context;
import android.os.Bundle;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionClient.VoiceClientStatusChangeListener;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceRecognizeManager implements VoiceClientStatusChangeListener {

    Context context;
    /**
     * Set by the constructor; the switches below use the client that it created, and the other
     * client field stays null.
     */
    private ASRTYPE asrType;
    /**
     * Every call site checks this for null, so events that arrive before a listener is set are
     * dropped, although iFlytek text still builds up in resultBuffer.
     */
    VoiceRecognizeListener listener;
    private VoiceRecognitionClient baiduClient;


    private SpeechRecognizer xunfeiRecognizer;
    /**
     * Joins partial iFlytek results until the last one arrives; only the iFlytek constructor
     * creates it, and only the iFlytek callbacks use it.
     */
    StringBuilder resultBuffer;
    /**
     * Set on the first begin-of-speech callback of a session so that onRecordStart fires once;
     * cleared on every result and by stop or cancel.
     */
    private boolean xunFeiRecording = false;
    /**
     * Set on Baidu status 0 and cleared on status 5, stopRecognize or cancleReconize; the Baidu
     * stop and cancel branches call the client only while it is true.
     */
    private boolean baiDuRecording = false;

    /**
     * The init result code is received here but not acted on.
     */
    private final InitListener initListener = new InitListener() {
        @Override
        public void onInit(int errorCode) {

        }
    };

    private final RecognizerListener recognizerListener = new RecognizerListener() {

        public void onError(SpeechError error) {
            // Every recognizer error reaches the listener, 10118 (no speech) among them.
            if (listener != null) {
                listener.onRecognizeError(error.getErrorDescription());
            }

        }

        public void onBeginOfSpeech() {

            if (listener != null) {
                // Repeated begin-of-speech callbacks in one session report onRecordStart only
                // once, until a result or a stop clears the flag.
                if (!isXunFeiRecording()) {
                    setXunFeiRecording(true);
                    listener.onRecordStart();
                }

            }
        }

        public void onEndOfSpeech() {
            if (listener != null) {
                listener.onRecordEnd();
            }
        }

        public void onResult(RecognizerResult results, boolean isLast) {
            // Cleared on every result, not only the last, so a later begin-of-speech callback
            // would report onRecordStart again.
            setXunFeiRecording(false);
            String text = null;
            try {
                // Concatenate the first candidate word of each segment
                StringBuffer ret = new StringBuffer();
                JSONTokener tokener = new JSONTokener(results.getResultString());
                JSONObject joResult = new JSONObject(tokener);

                // The result JSON holds a "ws" array of segments, each with a "cw" array of
                // candidates, and only the "w" of candidate 0 is kept, e.g.
                // ws=[{cw:[{w:"你好"}]},{cw:[{w:"。"}]}] gives "你好。".
                JSONArray words = joResult.getJSONArray("ws");
                for (int i = 0; i < words.length(); i++) {
                    JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                    JSONObject obj = items.getJSONObject(0);
                    ret.append(obj.getString("w"));
                }
                text = ret.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (context == null) {
                return;
            }
            // Each partial result is added to the buffer, and the whole trimmed buffer is cleaned
            // each time, but it reaches the listener only when isLast is true.
            resultBuffer.append(text);
            text = resultBuffer.toString().trim();

            // Strip trailing full stop and leading filler/punctuation
            if (text.endsWith("。")) {
                text = text.substring(0, text.length() - 1);
            }

            // Each prefix is removed at most once and in this order, e.g. "哦，好的。" loses the
            // trailing "。", then "哦", then "，", giving "好的".
            if (text.startsWith("哦"))
                text = text.substring(1, text.length());
            if (text.startsWith("，") || text.startsWith("。"))
                text = text.substring(1, text.length());

            if (isLast) {
                if (listener != null) {
                    listener.onRecognizeResult(text);
                }
                // Emptied only after the last segment, so the next session starts with an empty
                // buffer.
                resultBuffer.delete(0, resultBuffer.length());
            }
        }

        public void onVolumeChanged(int volume, byte[] data) {
            if (listener != null) {
                listener.onVolumeChange(volume);
            }
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Selects Baidu and passes ak and sk to setTokenApis; only baiduClient is created here, so
     * xunfeiRecognizer stays null.
     */
    public VoiceRecognizeManager(Context c, String ak, String sk) {
        context = c;
        asrType = ASRTYPE.TYPE_BAIDU;
        baiduClient = VoiceRecognitionClient.getInstance(context.getApplicationContext());
        baiduClient.setTokenApis(ak, sk);
        baiduClient.getCurrentDBLevelMeter();
    }

    public VoiceRecognizeManager(Context c, String xunfeiIdentifier) {

        context = c;
        asrType = ASRTYPE.TYPE_XUNFEI;
        resultBuffer = new StringBuilder();
        // The utility is created with the app id before a recognizer is obtained; an existing
        // shared recognizer is reused rather than a second one being created.
        SpeechUtility.createUtility(context, "appid=" + xunfeiIdentifier);
        if (SpeechRecognizer.getRecognizer() != null) {
            xunfeiRecognizer = SpeechRecognizer.getRecognizer();
        } else {
            xunfeiRecognizer = SpeechRecognizer.createRecognizer(context, initListener);
        }
        // asr_ptt set to 1 keeps punctuation in the results, which is why onResult strips a
        // trailing full stop and a leading comma.
        xunfeiRecognizer.setParameter("language", "zh_cn");
        xunfeiRecognizer.setParameter("timeout", "6000");
        xunfeiRecognizer.setParameter("vad_bos", "6500");
        xunfeiRecognizer.setParameter("vad_eos", "500");
        xunfeiRecognizer.setParameter("asr_ptt", "1");
        xunfeiRecognizer.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
    }

    public VoiceRecognizeListener getmRecognizeListener() {
        return listener;
    }

    public void setmRecognizeListener(VoiceRecognizeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the engine's start code; the starting value of 1 is returned only if no case
     * matches, and both constructors set asrType.
     */
    public int startRecognize() {
        int flag = 1;
        switch (asrType) {
        case TYPE_XUNFEI:
            stopRecognize();
            flag = xunfeiRecognizer.startListening(recognizerListener);
            break;
        case TYPE_BAIDU:
            cancleReconize();
            // This object is passed as the status listener, so Baidu events come back to
            // onClientStatusChange and onError; a new default config is built on every start.
            flag = baiduClient.startVoiceRecognition(this, new VoiceRecognitionConfig());
            break;

        }

        return flag;
    }

    /**
     * Ends audio capture but lets the engine still deliver a result; iFlytek is checked through
     * isListening, while Baidu is checked through the baiDuRecording flag.
     */
    public void stopRecognize() {
        switch (asrType) {
        case TYPE_XUNFEI:
            if (xunfeiRecognizer.isListening()) {
                xunfeiRecognizer.stopListening();
                setXunFeiRecording(false);
            }
            break;
        case TYPE_BAIDU:
            if (isBaiDuRecording()) {
                baiduClient.speakFinish();
                setBaiDuRecording(false);
            }
            break;
        }
    }

    /**
     * The XunFei branch calls cancel() rather than stopListening(); the Baidu branch calls
     * stopVoiceRecognition(), while stopRecognize calls speakFinish(), which waits for the result.
     */
    public void cancleReconize() {
        switch (asrType) {

        case TYPE_XUNFEI:
            if (xunfeiRecognizer.isListening()) {
                xunfeiRecognizer.cancel();
                setXunFeiRecording(false);
            }
            break;
        case TYPE_BAIDU:
            if (isBaiDuRecording()) {
                baiduClient.stopVoiceRecognition();
                setBaiDuRecording(false);
            }
            break;
        }
    }

    @Override
    public void onClientStatusChange(int status, Object obj) {
        String text = null;
        switch (status) {
        case 0:
            if (listener != null) {
                // Like the iFlytek begin guard, status 0 reports onStartRecognize once until the
                // flag is cleared.
                if (!isBaiDuRecording()) {
                    setBaiDuRecording(true);
                    listener.onStartRecognize();
                }

            }
            break;
        case 1:
            break;
        case 2:
            if (listener != null) {
                listener.onRecordStart();
            }
            break;
        case 3:

            break;
        case 4:
            if (listener != null) {
                listener.onRecordEnd();
            }
            break;
        case 5:
            if (listener != null) {
                setBaiDuRecording(false);
                // The candidate list in obj becomes text through extractText, which can return
                // null, and that null is passed on as the result.
                text = extractText(obj);
                listener.onRecognizeResult(text);
            }

            break;
        case 65535:
            if (listener != null) {
                // Errors are reported through the same extractText, so an obj that is not a list
                // gives a null message.
                String errorMessage = extractText(obj);
                listener.onRecognizeError(errorMessage);
            }
            break;
        case 10:
            break;
        case 11:
            break;
        }
    }

    // Maps Baidu error types and codes to readable messages
    @Override
    public void onError(int type, int errorCode) {
        // Only the listed pairs of type and code produce a callback; any other code, even under a
        // known type, is dropped without notice.
        if (listener == null) {
            return;
        }
        switch (type) {
        case 131072:
            switch (errorCode) {
            case 131073:
                listener.onRecognizeError("未知错误");
                break;
            case 131074:
                listener.onRecognizeError("没有说话");
                break;
            case 131075:
                listener.onRecognizeError("话音太短");
                break;
            case 131076:
                listener.onRecognizeError("客户端SO异常");
                break;
            case 131078:
                listener.onRecognizeError("整体识别超时");
                break;
            }
            break;
        case 196608:
            switch (errorCode) {
            case 196609:
                listener.onRecognizeError("录音设备不可用");
                break;
            case 196610:
                listener.onRecognizeError("录音中断");
                break;
            }
            break;
        case 262144:
            switch (errorCode) {
            case 262145:
                listener.onRecognizeError("网络不可用");
                break;
            case 262146:
                listener.onRecognizeError("网络连接出错");
                break;
            case 262148:
                listener.onRecognizeError("解析出错");
                break;
            case 262149:
                listener.onRecognizeError("连接超时");
                break;
            }
            break;
        case 327680:
            switch (errorCode) {
            case 339969:
                listener.onRecognizeError("参数错误");
                break;
            case 339970:
                listener.onRecognizeError("服务端内部错误");
                break;
            case 339971:
                listener.onRecognizeError("识别错误");
                break;
            case 339972:
                listener.onRecognizeError("认证失败");
                break;
            case 339973:
                listener.onRecognizeError("语音质量错误");
                break;
            }
            break;
        }
    }

    @Override
    public void onNetworkStatusChange(int status, Object obj) {
    }

    /**
     * Joins the first candidate word of each inner list and skips null or empty ones, e.g.
     * [[a,b],[],[c]] gives the words of a and c. Returns null for null, non-list or empty input,
     * and the toString of the first element when that element is not itself a list.
     */
    private static String extractText(Object results) {
        if (results == null) {
            return null;
        }
        if (!(results instanceof List)) {
            return null;
        }
        @SuppressWarnings("unchecked")
        List<List<Candidate>> items = (List<List<Candidate>>) results;

        if (items.size() == 0) {
            return null;
        }
        if (!(items.get(0) instanceof List)) {
            return items.get(0).toString();
        }
        StringBuffer sb = new StringBuffer();

        for (List<Candidate> item : items) {
            List<Candidate> subItem = item;
            if (subItem == null || subItem.size() == 0) {
                continue;
            }

            sb.append(subItem.get(0).getWord());
        }
        return sb.toString();
    }

    public int getBaiduCurrentDBLevelMeter() {

        // Works only on an object built with the Baidu constructor; on an iFlytek one baiduClient
        // is null.
        return (int) baiduClient.getCurrentDBLevelMeter();
    }

    public boolean isXunFeiRecording() {
        return xunFeiRecording;
    }

    public void setXunFeiRecording(boolean xunFeiRecording) {
        this.xunFeiRecording = xunFeiRecording;
    }

    public boolean isBaiDuRecording() {
        return baiDuRecording;
    }

    public void setBaiDuRecording(boolean baiDuRecording) {
        this.baiDuRecording = baiDuRecording;
    }

    /**
     * Fixed once by the constructor, and each switch in this class handles both values.
     */
    enum ASRTYPE {
        TYPE_XUNFEI,
        TYPE_BAIDU;
    }

}
