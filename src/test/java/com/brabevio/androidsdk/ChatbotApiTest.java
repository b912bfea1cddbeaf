/*
 * Checks the chat side against ChatbotApiServer. It covers TuringApiConfig init (fresh, from a
 * cached userid, with an unknown key and with an unknown return code), chat through
 * TuringApiManager and TuringManager, and HttpRequestTask fetches, including the move to a backup
 * host. One static server serves every test: setUp points the proxy at it again each time, and
 * noServer breaks that link for a single test. Every callback lands as a string in one Replies
 * queue, and next() hands them out in the order they were told, so each asynchronous result can be
 * asserted in sequence.
 */
package com.brabevio.androidsdk;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brabevio.androidsdk.api.RequestSigner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ChatbotApiServer;
import turing.os.http.core.ErrorMessage;
import turing.os.http.core.HttpConnectionListener;
import turing.os.http.core.RequestResult;

/**
 * TuringApiConfig allows three init attempts for the whole process, so the init tests run in name
 * order: one attempt each, the last one left for the unknown key, whose retry then fails, as does
 * the retry after an unknown return code.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatbotApiTest {
    /**
     * Used only by the HttpRequestTask tests, which send to this host until enough failures move
     * them to the backup host.
     */
    private static final String MAIN_API = "http://www.chatbot-api.example/openapi/api?source=AndroidSDK";
    /**
     * Static because JUnit builds a new instance for each test, so the server and its registration
     * outlive a single test.
     */
    private static ChatbotApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One per test instance, so a callback aimed at one test's listener never lands in another
     * test's queue.
     */
    private final Replies replies = new Replies();

    @Before
    public void setUp() throws Exception {
        // Created and registered only once for the whole run.
        if (server == null) {
            server = new ChatbotApiServer();
            server.register("key-1", "secret-1");
        }
        // Pointed at the server again every time, undoing any noServer from an earlier test,
        // because the proxy port is a process-wide system property.
        server.useAsProxy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // As on Android 10 and later, where an ordinary app may not read the device id.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
    }

    /** Points the proxy settings at a closed port: no server answers. */
    private static void noServer() throws Exception {
        // Port 0 lets the system pick a free port. Closing it leaves a port with nothing
        // listening, while the proxy host set by useAsProxy stays as it was.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    /** The server's reply: code 100000 and the info it got as the text. */
    private static void assertReplyTo(String info, String reply) throws Exception {
        JSONObject json = new JSONObject(reply);
        assertEquals(100000, json.getInt("code"));
        assertEquals(info, json.getString("text"));
    }

    /**
     * Only the key varies. key-1 is the one registered in setUp, so any other key is unknown to
     * the server.
     */
    private TuringApiConfig config(String key) {
        return new TuringApiConfig(new SDKInitBuilder(context).setTuringKey(key)
                .setSecret("secret-1").setUniqueId("device-7"));
    }

    @Test
    public void initCachesKeyAndUseridThenTuringApiManagerChats() throws Exception {
        TuringApiConfig config = config("key-1");
        config.setInitListener(replies);
        config.init();
        assertEquals("complete", replies.next());
        assertEquals("key-1", TuringApiConfig.getTuringApikey());
        assertFalse(TuringApiConfig.getTuringUserid().isEmpty());

        TuringApiManager manager = new TuringApiManager(context);
        manager.setHttpListener(replies);
        manager.requestTuringAPI("明天下雨吗");
        assertReplyTo("明天下雨吗", replies.next());
    }

    @Test
    public void initWithCachedUseridCompletesWithoutARequest() throws Exception {
        TuringApiConfig config = config("key-1");
        // Written after the config is built. FileOutputStream throws FileNotFoundException if the
        // Turing directory under the external cache dir does not exist.
        FileOutputStream cache = new FileOutputStream(
                new File(context.getExternalCacheDir(), "Turing/.uid.txt"));
        cache.write("cached-id".getBytes("UTF-8"));
        cache.close();
        // With no server reachable, completing shows that the userid came from the file; the
        // assertion below expects its bytes as the userid exactly.
        noServer();
        config.setInitListener(replies);
        config.init();
        assertEquals("complete", replies.next());
        assertEquals("cached-id", TuringApiConfig.getTuringUserid());
    }

    @Test
    public void initWithUnknownKeyFailsWithTheServersReason() throws Exception {
        TuringApiConfig config = config("key-0");
        config.setInitListener(replies);
        config.init();
        assertEquals("fail unknown key key-0", replies.next());
        // After the failure, the userid reads as the empty string, not null.
        assertEquals("", TuringApiConfig.getTuringUserid());
    }

    @Test
    public void initWithUnknownReturnCodeFailsWithItsReason() throws Exception {
        TuringApiConfig config = config("key-1");
        config.setInitListener(replies);
        // onSuccess is called directly with a body built by hand, so no request is sent. A ret of
        // 2 is not taken as success, and the userid field supplies the reason, which gives fail
        // key suspended.
        config.onSuccess(new RequestResult("{\"ret\":2,\"userid\":\"key suspended\"}"));
        assertEquals("fail key suspended", replies.next());
    }

    @Test
    public void turingManagerGetsAReply() throws Exception {
        TuringManager manager = new TuringManager(context, "key-1", "secret-1");
        // The unique id is set here but not in the failure test below, which never gets a reply.
        manager.setUniqueID("device-7");
        manager.setHttpRequestListener(replies);
        manager.requestTuring("讲个笑话");
        assertReplyTo("讲个笑话", replies.next());
    }

    @Test
    public void turingManagerReportsAFailureWithItsMessageAndCode() throws Exception {
        TuringManager manager = new TuringManager(context, "key-1", "secret-1");
        manager.setHttpRequestListener(replies);
        noServer();
        manager.requestTuring("讲个笑话");
        // A connection failure arrives with code 0 and a message asking to check the network
        // connection.
        assertEquals("fail 0 请检查网络连接", replies.next());
    }

    /** HttpRequestTask's parameters for a signed POST of info to the main API address. */
    private static String[] post(String info) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", "key-1");
        params.put("info", info);
        // The task's arguments are the address, the method, and a body holding the JSON of
        // RequestSigner's signed parameter map.
        return new String[] {MAIN_API, "POST",
                new JSONObject(RequestSigner.buildSignedParams("key-1", "secret-1", params)).toString()};
    }

    @Test
    public void httpRequestTaskDeliversTheReplyToItsWatcher() throws Exception {
        new HttpRequestTask(replies, context).execute(post("早"));
        assertReplyTo("早", replies.next());
    }

    @Test
    public void httpRequestTaskReportsAFailedFetchToItsWatcher() throws Exception {
        noServer();
        // Only the address is given. With no server, the task still reports URL CONNECT ERROR to
        // the watcher's onError.
        new HttpRequestTask(replies, context).execute(new String[] {MAIN_API});
        assertEquals("error URL CONNECT ERROR", replies.next());
    }

    @Test
    public void httpRequestTaskUsesTheBackupHostAfterMoreThanThreeFailures() throws Exception {
        noServer();
        // Four failures, one more than three, are what the test expects to move the task to the
        // backup host. None of them reach the server, so hostsAsked records none of them.
        for (int i = 0; i < 4; i++) {
            new HttpRequestTask(replies, context).execute(post("早"));
            assertEquals("error URL CONNECT ERROR", replies.next());
        }
        server.useAsProxy();
        new HttpRequestTask(replies, context).execute(post("晚"));
        assertReplyTo("晚", replies.next());
        // The last host asked is the one the 晚 request went to.
        List<String> hosts = server.hostsAsked();
        assertEquals("backup.chatbot-api.example", hosts.get(hosts.size() - 1));
    }

    /** Records, in order, what the SDK tells its network listeners. */
    static class Replies implements InitListener, HttpConnectionListener, HttpRequestListener,
            HttpRequestWatcher {
        /**
         * A blocking queue, so next can wait on poll for an entry. It is unbounded, so add never
         * waits.
         */
        private final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();

        public void onComplete() { queue.add("complete"); }
        public void onFail(String message) { queue.add("fail " + message); }
        public void onSuccess(RequestResult result) { queue.add(result.getContent().toString()); }
        public void onError(ErrorMessage message) { queue.add("error " + message.getMessage()); }
        public void onSuccess(String response) { queue.add(response); }
        public void onFail(int code, String message) { queue.add("fail " + code + " " + message); }
        public void onSuceess(String reply) { queue.add(reply); }
        public void onError(String message) { queue.add("error " + message); }

        /** The next thing told, idling the main looper while it waits. */
        String next() throws InterruptedException {
            // Up to 1000 rounds, each running the due main-looper tasks and then waiting 20 ms for
            // an entry, which is about 20 s in all. Entries that are not taken stay for the next
            // call.
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                String next = queue.poll(20, MILLISECONDS);
                if (next != null) {
                    return next;
                }
            }
            throw new AssertionError("nothing was told in 20 s");
        }
    }
}
