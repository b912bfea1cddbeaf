/*
 * Turns a failed Volley request into one onFail(statusCode, message) call on the listener of the
 * HttpClient that owns this handler. The status code comes from the HTTP response, or is 0 when
 * none arrived. The message is picked by the error's Volley subclass. When the listener is null,
 * nothing is reported and nothing is logged.
 */
package com.brabevio.androidsdk.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.brabevio.androidsdk.api.ApiClient;

final class ErrorHandler implements Response.ErrorListener {

    /**
     * The listener is read from here on each error, so a listener set or replaced after
     * construction is still used.
     */
    private HttpClient client;

    ErrorHandler(HttpClient client) {
        this.client = client;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (error != null) {
            // 0 when no HTTP response arrived.
            int statusCode = error.networkResponse == null ? 0
                    : error.networkResponse.statusCode;
            String errorMsg = "请求错误";
            if (client.listener != null) {
                // Error kinds not matched below keep the default "请求错误".
                if (error instanceof ServerError
                        || error instanceof AuthFailureError) {
                    NetworkResponse response = error.networkResponse;
                    // Without a response the message stays "请求错误".
                    if (response != null) {
                        // Only server and auth errors that carry a response are logged, with the
                        // body decoded in the platform default charset.
                        ApiClient.logError("ServerError", "服务器错误:" + "CODE:"
                                + response.statusCode + "---" + "DATA:"
                                + new String(response.data).trim());
                        // 404 gets its own message; any other status, including auth failures,
                        // reports "服务器错误".
                        switch (response.statusCode) {
                            case 404:
                                errorMsg = "接口错误";
                                break;
                            default:
                                errorMsg = "服务器错误";
                                break;
                        }
                    }
                } else if (error instanceof ParseError) {
                    errorMsg = "解析错误";
                } else if (error instanceof NetworkError
                        || error instanceof NoConnectionError) {
                    errorMsg = "请检查网络连接";
                } else if (error instanceof TimeoutError) {
                    errorMsg = "连接超时";
                }
                // The code sent is the one computed at the top: a ServerError with status 404
                // reports (404, "接口错误"), and a TimeoutError with no response reports (0, "连接超时").
                client.listener.onFail(statusCode, errorMsg);
            }
        } else {
            // A null error is still reported, with code 0.
            if (client.listener != null) {
                client.listener.onFail(0, "请求错误");
            }
        }
    }
}
