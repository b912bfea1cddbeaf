/*
 * Receives either the response text or a failure code and message of an HTTP request.
 */
package com.brabevio.androidsdk;

public interface HttpRequestListener {
    public void onSuccess(String response);

    public void onFail(int code, String message);
}
