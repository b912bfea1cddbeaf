/*
 * Sends messages to Logcat at debug level, under one fixed tag.
 */
package com.brabevio.androidsdk.utils;

import android.util.Log;

public class SdkLogger {
  private static final String logTag = "TuringSDK";

  public static void log(String message) {
    Log.d(logTag, message);
  }
}
