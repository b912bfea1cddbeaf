/*
 * Delivers a successful Volley reply to the HttpClient's current listener as JSON text, and turns
 * a null body into a failure with code 0. Exceptions raised while building or delivering the text,
 * including any thrown by the listener's onSuccess, are logged and reported to the listener as a
 * code-0 failure instead.
 */
package com.brabevio.androidsdk.http;

import com.android.volley.Response;
import com.brabevio.androidsdk.api.ApiClient;

import org.json.JSONObject;

final class ResponseHandler implements Response.Listener {
    private HttpClient client;

    ResponseHandler(HttpClient client) {
        this.client = client;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        try {
            if (response != null) {
                if (client.listener != null) {
                    client.listener.onSuccess(response.toString());
                }
            } else {
                // With no listener registered, a null reply is dropped without any callback.
                if (client.listener == null) {
                    return;
                }
                client.listener.onFail(0, "请求数据为空");
            }
        } catch (Exception e) {
            ApiClient.logError(HttpClient.TAG,
                    "onResponse Exception:" + e.getMessage());
            if (client.listener != null) {
                client.listener.onFail(0, "解析错误");
            }
        }
    }
}
