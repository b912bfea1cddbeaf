/*
 * The fields are only written, never read in Java. source must be set before
 * HttpSecretUtil.setHttpSecret, which fills the rest and serializes the bean at once.
 */
package com.brabevio.androidsdk.utils;

/**
 * 加密后的请求体：HttpSecretUtil填入timestamp、key和加密的data。
 */
public class RequestKeyBean {
  private String source;
  private String timestamp;
  private String key;
  private String data;

  public void setSource(String source) {
    this.source = source;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setData(String data) {
    this.data = data;
  }
}
