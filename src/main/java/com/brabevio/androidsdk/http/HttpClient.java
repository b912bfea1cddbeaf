/*
 * Posts JSON bodies through one shared Volley request queue and routes each reply to the single
 * listener held by the singleton. The expected order is init with a Context, then getInstance and
 * setListener, then sendRequest. Each request builds a JSONObject from the parameter map and gets
 * a success handler and an error handler bound to this client. It is then tagged, has caching
 * turned off and is queued.
 */
package com.brabevio.androidsdk.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brabevio.androidsdk.HttpRequestListener;

import java.util.Map;

import org.json.JSONObject;

public class HttpClient {
    final static String TAG = HttpClient.class.getSimpleName();

    private String tag = "turing";
    /**
     * Both fields are static, so every caller in the process shares the same instance and the same
     * queue.
     */
    private static HttpClient instance;
    private static RequestQueue requestQueue;

    /**
     * Package-private so the response and error handlers read it when a reply is delivered; a
     * listener swapped after sending therefore receives replies to earlier requests.
     */
    HttpRequestListener listener;

    private HttpClient() {

    }

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Must run before sendRequest, which otherwise finds no request queue. The first call makes
     * the queue; later calls keep it.
     */
    public static void init(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    public final void setListener(HttpRequestListener listener) {
        this.listener = listener;
    }

    public final void sendRequest(String url, final Map params) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, new JSONObject(params),
                new ResponseHandler(this), new ErrorHandler(this));
        // Every request carries the same tag, so the queue can address all of them as one group.
        jsonObjectRequest.setTag(tag);
        // The reply is not stored in Volley's cache, so a later identical request goes back to the
        // server.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }
}
