// Stand-in for Baidu's voice recognition client and the device's microphone; no server is asked.
// A session reports status 0 (recognition starts) and 2 (recording starts); when speakFinish ends
// it, it reports 4 (recording ended), then 5 with what hear() gave as candidate lists, or, with
// nothing heard, the error "no speech" (131072, 131074). stopVoiceRecognition cancels it with no
// further report. Callbacks run on the main looper.
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceRecognitionClient {

    public interface VoiceClientStatusChangeListener {
        void onClientStatusChange(int status, Object obj);

        void onError(int errType, int errCode);

        void onNetworkStatusChange(int status, Object obj);
    }

    private static VoiceRecognitionClient instance;
    private VoiceClientStatusChangeListener session;
    private final List<List<Candidate>> heard = new ArrayList<List<Candidate>>();

    public static VoiceRecognitionClient getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecognitionClient();
        }
        return instance;
    }

    /**
     * Any key and secret work, because they are dropped and never checked here, whereas Baidu's
     * client authenticates with them.
     */
    public void setTokenApis(String apiKey, String secretKey) {
    }

    /** No microphone: always silence. */
    public float getCurrentDBLevelMeter() {
        return 0;
    }

    /** Returns 0: the session has started. A running session is replaced. */
    public int startVoiceRecognition(final VoiceClientStatusChangeListener listener,
            VoiceRecognitionConfig config) {
        session = listener;
        heard.clear();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onClientStatusChange(0, null);
                listener.onClientStatusChange(2, null);
            }
        });
        return 0;
    }

    /** What the microphone hears during the running session, one word a candidate list. */
    public void hear(String... words) {
        if (session != null) {
            for (String word : words) {
                heard.add(Collections.singletonList(new Candidate(word)));
            }
        }
    }

    public void stopVoiceRecognition() {
        session = null;
    }

    public void speakFinish() {
        final VoiceClientStatusChangeListener listener = session;
        if (listener == null) {
            return;
        }
        session = null;
        final List<List<Candidate>> result = new ArrayList<List<Candidate>>(heard);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onClientStatusChange(4, null);
                if (result.isEmpty()) {
                    listener.onError(131072, 131074);
                } else {
                    listener.onClientStatusChange(5, result);
                }
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
