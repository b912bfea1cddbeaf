/*
 * Collects the context, key, secret and unique id that TuringApiConfig's constructor reads; each
 * setter returns the builder so calls can chain, and unset strings stay empty.
 */
package com.brabevio.androidsdk;

import android.content.Context;

public class SDKInitBuilder {
  public String turingKey = "";
  public String secret = "";
  public Context context;
  public String uniqueId = "";

  public SDKInitBuilder(Context context) {
    this.context = context;
  }

  public SDKInitBuilder setTuringKey(String turingKey) {
    this.turingKey = turingKey;
    return this;
  }

  public SDKInitBuilder setSecret(String secret) {
    this.secret = secret;
    return this;
  }

  public SDKInitBuilder setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
    return this;
  }
}
