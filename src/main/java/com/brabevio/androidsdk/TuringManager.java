/*
 * Sends text to a remote service through an API client configured with the key, secret and an
 * optional user id. Replies arrive on the listener held by the shared HTTP client singleton, not
 * on this object.
 */
package com.brabevio.androidsdk;

import android.content.Context;

import com.brabevio.androidsdk.api.ApiClient;
import com.brabevio.androidsdk.http.HttpClient;

public class TuringManager {

    private ApiClient api;

    public TuringManager(Context ctx, String apiKey, String secret) {
        api = new ApiClient(ctx);
        api.setApiKey(apiKey);
        api.setSecret(secret);
    }

    public void setUniqueID(String uniqueID) {
        api.setUserId(uniqueID);
    }

    public void setHttpRequestListener(HttpRequestListener listener) {
        // Because HttpClient is a singleton, a later call from any manager replaces this listener
        // for every pending and future reply.
        HttpClient.getInstance().setListener(listener);
    }

    public void requestTuring(String info) {
        api.send(info);
    }
}
