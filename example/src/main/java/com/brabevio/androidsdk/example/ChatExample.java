/*
 * Drives the SDK once, end to end, under Robolectric. The key pair is registered with
 * ChatbotApiServer, which then carries the HTTP traffic as proxy. TuringApiConfig is initialised,
 * then TuringApiManager sends the text, and its success listener hands the reply's text field to
 * TTSManager. The volatile done flag is the only shared state: every terminal callback sets it,
 * and runUntilDone clears it and turns the main looper until it is set. The two waits run in turn,
 * so the chat request goes out only after init has reported, whether it succeeded or failed.
 */
package com.brabevio.androidsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.brabevio.androidsdk.InitListener;
import com.brabevio.androidsdk.SDKInitBuilder;
import com.brabevio.androidsdk.TTSListener;
import com.brabevio.androidsdk.TTSManager;
import com.brabevio.androidsdk.TuringApiConfig;
import com.brabevio.androidsdk.TuringApiManager;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ChatbotApiServer;
import turing.os.http.core.ErrorMessage;
import turing.os.http.core.HttpConnectionListener;
import turing.os.http.core.RequestResult;

/**
 * The SDK as an app uses it: initialise, send a text, speak the reply, printing what each listener
 * is told. Robolectric stands in for the app and device, standin.ChatbotApiServer for the server.
 * Run: mvn -B -q test -Dtest=ChatExample -Dtext="Hello"
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {
    /**
     * Volatile so that a callback setting it from any thread is seen by the loop in runUntilDone.
     */
    private volatile boolean done;

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Lets the main looper run, in step with the clock, until a listener says that it is done. */
    private void runUntilDone() throws InterruptedException {
        // Cleared first, so a done left over from the init wait cannot end the chat wait at once.
        done = false;
        // At most 300 rounds of 100 ms looper time, which is 30 s of looper clock and about 6 s of
        // real sleep. When the rounds run out the method just returns, without an error.
        for (int i = 0; i < 300 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor only moves the looper clock and runs what falls due. The real sleep is what
            // gives work on other threads time to finish.
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws Exception {
        ChatbotApiServer server = new ChatbotApiServer();
        // The server gets the same key and secret that SDKInitBuilder is given below.
        // ChatbotApiTest shows that init with an unregistered key fails.
        server.register("demo-key", "demo-secret");
        // From here on, the SDK's HTTP requests reach server. ChatbotApiTest makes them fail by
        // pointing the proxy port at a closed one.
        server.useAsProxy();
        Context context = RuntimeEnvironment.getApplication();
        // Reported as mounted so the SDK can use the external cache directory, where
        // ChatbotApiTest shows init looking for a cached userid.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device");

        TuringApiConfig config = new TuringApiConfig(new SDKInitBuilder(context)
                .setTuringKey("demo-key").setSecret("demo-secret").setUniqueId("demo-user"));
        config.setInitListener(new InitListener() {
            public void onComplete() {
                print("InitListener.onComplete: userid " + TuringApiConfig.getTuringUserid());
                done = true;
            }

            public void onFail(String message) {
                print("InitListener.onFail: " + message);
                done = true;
            }
        });
        config.init();
        runUntilDone();

        // Speech uses its own key pair, separate from the chat key registered with server.
        final TTSManager tts = new TTSManager(context, "speech-key", "speech-secret");
        tts.setTTSListener(new TTSListener() {
            public void onSpeechStart() { print("TTSListener.onSpeechStart"); }
            public void onSpeechProgressChanged() { print("TTSListener.onSpeechProgressChanged"); }
            public void onSpeechPause() { print("TTSListener.onSpeechPause"); }
            // Only finish, error and cancel end the wait; start, progress and pause just print.
            public void onSpeechFinish() { print("TTSListener.onSpeechFinish"); done = true; }
            public void onSpeechError(int code) { print("TTSListener.onSpeechError: " + code); done = true; }
            public void onSpeechCancel() { print("TTSListener.onSpeechCancel"); done = true; }
        });
        TuringApiManager chat = new TuringApiManager(context);
        chat.setHttpListener(new HttpConnectionListener() {
            public void onSuccess(RequestResult result) {
                print("HttpConnectionListener.onSuccess: " + result.getContent());
                try {
                    // The reply body is parsed as JSON and its text field is spoken. A body that
                    // is not JSON, or has no text field, throws JSONException and ends the wait
                    // without speech.
                    tts.startTTS(new JSONObject(result.getContent().toString()).getString("text"));
                } catch (JSONException e) {
                    print("the reply has no text");
                    done = true;
                }
            }

            public void onError(ErrorMessage message) {
                print("HttpConnectionListener.onError: " + message.getMessage());
                done = true;
            }
        });
        // Taken from -Dtext on the command line, or else a fixed greeting.
        String text = System.getProperty("text", "Hello, chatbot");
        print("TuringApiManager.requestTuringAPI: " + text);
        chat.requestTuringAPI(text);
        runUntilDone();
    }
}
