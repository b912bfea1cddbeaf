// Stand-in for the maker's HTTP library (turing.os.http.core): posts JSON over HttpURLConnection
// on a background thread and hands the outcome to the listener on the main looper.
package turing.os.http.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HttpConnectionListener listener;

    public void setHttpListener(HttpConnectionListener listener) {
        this.listener = listener;
    }

    /** tag names the request in logs only. */
    public void postRequest(final String url, String tag, final JSONObject body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(post(url, body.toString()));
            }
        }, "http-" + tag).start();
    }

    /** Returns the reply body, or an ErrorMessage. */
    private static Object post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new ErrorMessage("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return new ErrorMessage(String.valueOf(e));
        }
    }

    private void deliver(final Object outcome) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (outcome instanceof ErrorMessage) {
                    listener.onError((ErrorMessage) outcome);
                } else {
                    listener.onSuccess(new RequestResult((String) outcome));
                }
            }
        });
    }
}
