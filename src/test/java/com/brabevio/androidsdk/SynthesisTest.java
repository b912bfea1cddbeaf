/*
 * Checks the three synthesis managers through Events: the tts package's TTSManager built from a
 * key pair, the same class built from an appid, and this package's TTSManager. Each test starts an
 * utterance, moves the main looper's clock with play, and compares the recorded events.
 * controlRunningUtterance runs one pause, resume, stop and cancel sequence against each manager.
 * It takes the manager's calls as Runnables and the events expected on stop or cancel as a list.
 */
package com.brabevio.androidsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SynthesisTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    /**
     * A whole utterance gives three progress events between start and finish.
     */
    private static final List<String> SPOKEN =
            asList("start", "progress", "progress", "progress", "finish");

    private static void play() {
        // Two seconds of looper time are enough for a whole utterance to run through in every test
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Beside an iFlytek manager; stopped before its listener is set, nothing is heard. */
    @Test
    public void baiduTtsManagerSpeaks() {
        com.brabevio.androidsdk.tts.TTSManager manager =
                new com.brabevio.androidsdk.tts.TTSManager(context, "ak", "sk");
        new com.brabevio.androidsdk.tts.TTSManager(context, "appid");
        manager.startTTS("一二三");
        // The idle lets the start take effect before the stop, so there is a running utterance to
        // stop.
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopTTS();
        manager.setmTTSListener(events);
        play();
        assertEquals(asList(), events.list);
        // A new utterance after the stop plays in full and returns 0, so stop leaves the manager
        // usable.
        assertEquals(0, manager.startTTS("早上好"));
        play();
        assertEquals(SPOKEN, events.list);
    }

    @Test
    public void iflytekTtsManagerSpeaks() {
        com.brabevio.androidsdk.tts.TTSManager manager =
                new com.brabevio.androidsdk.tts.TTSManager(context, "appid");
        manager.setmTTSListener(events);
        assertEquals(0, manager.startTTS("早上好"));
        play();
        assertEquals(SPOKEN, events.list);
    }

    @Test
    public void ttsManagerSpeaks() {
        TTSManager manager = new TTSManager(context, "ak", "sk");
        manager.setTTSListener(events);
        assertEquals(0, manager.startTTS("早上好"));
        play();
        assertEquals(SPOKEN, events.list);
    }

    /**
     * Pauses, resumes, stops and cancels a running utterance; stopped or cancelled, it is reported
     * as stopEvents gives and never finishes.
     */
    private void controlRunningUtterance(Runnable start, Runnable pause, Runnable resume,
            Runnable stop, Runnable cancel, List<String> stopEvents) {
        start.run();
        // Idled before pausing, so the utterance is already running and its start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        pause.run();
        play();
        // While the utterance is paused, two seconds of looper time bring no progress.
        assertEquals(asList("start", "pause"), events.list);
        resume.run();
        play();
        // Resume records no event of its own; the utterance picks up and finishes.
        assertEquals(asList("start", "pause", "progress", "progress", "progress", "finish"),
                events.list);
        for (Runnable end : new Runnable[] {stop, cancel}) {
            // Each ending starts a fresh utterance with a cleared list.
            events.list.clear();
            start.run();
            shadowOf(Looper.getMainLooper()).idle();
            end.run();
            play();
            List<String> expected = new ArrayList<String>(asList("start"));
            expected.addAll(stopEvents);
            assertEquals(expected, events.list);
        }
    }

    @Test
    public void pauseResumeStopAndCancelActOnARunningUtterance() {
        final com.brabevio.androidsdk.tts.TTSManager baidu =
                new com.brabevio.androidsdk.tts.TTSManager(context, "ak", "sk");
        baidu.setmTTSListener(events);
        // This manager reports both stop and cancel as cancel.
        controlRunningUtterance(() -> baidu.startTTS("一二三"), baidu::pauseTTS, baidu::resumeTTS,
                baidu::stopTTS, baidu::cancelTTS, asList("cancel"));

        events.list.clear();
        final com.brabevio.androidsdk.tts.TTSManager iflytek =
                new com.brabevio.androidsdk.tts.TTSManager(context, "appid");
        iflytek.setmTTSListener(events);
        // The appid manager reports nothing for either stop or cancel.
        controlRunningUtterance(() -> iflytek.startTTS("一二三"), iflytek::pauseTTS,
                iflytek::resumeTTS, iflytek::stopTTS, iflytek::cancelTTS, asList());

        events.list.clear();
        final TTSManager player = new TTSManager(context, "ak", "sk");
        player.setTTSListener(events);
        controlRunningUtterance(() -> player.startTTS("一二三"), player::pauseTTS,
                player::resumeTTS, player::stopTTS, player::cancelTTS, asList("cancel"));
        // Stop and cancel also reach a paused utterance: after start and pause, the player still
        // reports cancel.
        for (Runnable end : new Runnable[] {player::stopTTS, player::cancelTTS}) {
            events.list.clear();
            player.startTTS("一二三");
            shadowOf(Looper.getMainLooper()).idle();
            player.pauseTTS();
            end.run();
            play();
            assertEquals(asList("start", "pause", "cancel"), events.list);
        }
    }
}
