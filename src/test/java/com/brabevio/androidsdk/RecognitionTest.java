/*
 * Checks the recognition side through Events. VoiceRecognizeManager and RecognizeManager are
 * driven with start, stop and cancel while the test speaks into VoiceRecognitionClient with hear.
 * BaiduRecognizer and SpeechRecognizer are checked on how they turn the client's status and error
 * reports into results and messages. The looper is idled between steps so queued callbacks run
 * before the next action, and each test compares the whole recorded sequence at the end.
 */
package com.brabevio.androidsdk;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionClient.VoiceClientStatusChangeListener;
import com.brabevio.androidsdk.asr.BaiduRecognizer;
import com.brabevio.androidsdk.asr.VoiceRecognizeManager;
import com.brabevio.androidsdk.recognize.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * hear is how the tests speak: the words given here are what the next stop reports.
     */
    private final VoiceRecognitionClient microphone = VoiceRecognitionClient.getInstance(context);
    private final Events events = new Events();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void voiceRecognizeManagerReportsWhatWasSaid() {
        VoiceRecognizeManager manager = new VoiceRecognizeManager(context, "ak", "sk");
        manager.setVoiceRecognizeListener(events);
        assertEquals(0, manager.startRecognize());
        idle();
        // Two words heard in one session come back joined as a single result, 打开灯.
        microphone.hear("打开", "灯");
        manager.stopRecognize();
        idle();
        manager.startRecognize();
        idle();
        microphone.hear("关");
        // Cancelling drops what was heard, so the second session records neither recordEnd nor a
        // result.
        manager.cancleRecognize();
        idle();
        assertEquals(asList("startRecognize", "recordStart", "recordEnd", "result 打开灯",
                "startRecognize", "recordStart"), events.list);
    }

    @Test
    public void recognizeManagerReportsWhatWasSaidAndSilenceAndCancels() {
        RecognizeManager manager = new RecognizeManager(context, "ak", "sk");
        manager.setVoiceRecognizeListener(events);
        manager.startRecognize();
        idle();
        microphone.hear("你好");
        manager.stopRecognize();
        idle();
        manager.startRecognize();
        idle();
        // Stopping without speech still ends the recording, and then reports the error 没有说话,
        // meaning nothing was said.
        manager.stopRecognize();
        idle();
        manager.startRecognize();
        idle();
        microphone.hear("再见");
        manager.cancleRecognize();
        idle();
        assertEquals(asList("startRecognize", "recordStart", "recordEnd", "result 你好",
                "startRecognize", "recordStart", "recordEnd", "error 没有说话",
                "startRecognize", "recordStart"), events.list);
    }

    @Test
    public void stopAndCancelBeforeRecognitionStartsDoNothing() {
        VoiceRecognizeManager voiceManager = new VoiceRecognizeManager(context, "ak", "sk");
        voiceManager.setVoiceRecognizeListener(events);
        voiceManager.startRecognize();
        // Stop and cancel issued right after start, before the looper runs, are expected to leave
        // no trace. The list shows one start pair, and then the words heard later, reported by the
        // next stop.
        voiceManager.stopRecognize();
        voiceManager.cancleRecognize();
        idle();
        microphone.hear("一");
        voiceManager.stopRecognize();
        idle();

        RecognizeManager manager = new RecognizeManager(context, "ak", "sk");
        manager.setVoiceRecognizeListener(events);
        manager.startRecognize();
        manager.stopRecognize();
        manager.cancleRecognize();
        idle();
        microphone.hear("二");
        manager.stopRecognize();
        idle();
        assertEquals(asList("startRecognize", "recordStart", "recordEnd", "result 一",
                "startRecognize", "recordStart", "recordEnd", "result 二"), events.list);
    }

    @Test
    public void resultTextComesFromNestedFlatAndEmptyCandidateLists() {
        for (VoiceClientStatusChangeListener recognizer : recognizers()) {
            events.list.clear();
            // Status 5 with nested lists: the first candidate of each inner list is taken and
            // empty lists are skipped, so 天 and 气 give 天气.
            recognizer.onClientStatusChange(5, asList(
                    asList(new Candidate("天"), new Candidate("田")), emptyList(),
                    asList(new Candidate("气"))));
            // A flat list gives only its first element, 晴.
            recognizer.onClientStatusChange(5, asList("晴", "情"));
            // An empty list gives a null result, which Events records as null.
            recognizer.onClientStatusChange(5, emptyList());
            // Status 65535 reports the list's first element as an error, 网络.
            recognizer.onClientStatusChange(65535, asList("网络"));
            assertEquals(asList("result 天气", "result 晴", "result null", "error 网络"),
                    events.list);
        }
    }

    @Test
    public void errorCodesMapToMessages() {
        for (VoiceClientStatusChangeListener recognizer : recognizers()) {
            events.list.clear();
            // Five reports give three events: recording device unavailable, authentication failed,
            // and an empty message. So two of the pairs are expected to report nothing.
            recognizer.onError(196608, 196609);
            recognizer.onError(327680, 339972);
            recognizer.onError(131072, 131077);
            recognizer.onError(262144, 262147);
            recognizer.onError(1, 1);
            assertEquals(asList("error 录音设备不可用", "error 认证失败", "error "), events.list);
        }
    }

    /**
     * Built fresh on each call and returned as the client's status listener, so the tests call
     * their client callbacks directly, without the client. The two classes name their listener
     * setters differently.
     */
    private VoiceClientStatusChangeListener[] recognizers() {
        BaiduRecognizer baidu = new BaiduRecognizer(context, "ak", "sk");
        baidu.setVoiceRecognizeListener(events);
        SpeechRecognizer speech = new SpeechRecognizer(context, "ak", "sk");
        speech.setListener(events);
        return new VoiceClientStatusChangeListener[] {baidu, speech};
    }
}
