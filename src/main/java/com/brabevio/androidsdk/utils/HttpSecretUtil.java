/*
 * Keeps the secret and API key in process-wide static fields, which setHttpSecret reads at call
 * time, so both setters must run before the first body is built.
 */
package com.brabevio.androidsdk.utils;

import com.google.gson.Gson;
import com.brabevio.androidsdk.api.AesCipher;
import com.brabevio.androidsdk.api.Md5Util;

/**
 * Wraps request bodies as RequestSigner signs them: the JSON is encrypted with AesCipher keyed by
 * md5Hex(secret + timestamp + apikey).
 */
public class HttpSecretUtil {
  private static String secret = "";
  private static String turingApiKey = "";

  public static void setSecret(String secret) {
    HttpSecretUtil.secret = secret;
  }

  public static void setTuringApiKey(String turingApiKey) {
    HttpSecretUtil.turingApiKey = turingApiKey;
  }

  /**
   * Fills keyBean with timestamp, apikey and the encrypted json, and returns it as JSON.
   */
  public static String setHttpSecret(String json, RequestKeyBean keyBean) {
    // Each call takes a fresh millisecond timestamp, so the cipher key changes with every request.
    // For example, secret s1, timestamp 123 and key k1 give md5Hex("s1123k1").
    String timestamp = String.valueOf(System.currentTimeMillis());
    AesCipher cipher = new AesCipher(Md5Util.md5Hex(secret + timestamp + turingApiKey));
    keyBean.setTimestamp(timestamp);
    keyBean.setKey(turingApiKey);
    keyBean.setData(cipher.encrypt(json));
    // source is not set here, so it must already be on keyBean, because the bean is turned into
    // JSON at once.
    return new Gson().toJson(keyBean);
  }
}
