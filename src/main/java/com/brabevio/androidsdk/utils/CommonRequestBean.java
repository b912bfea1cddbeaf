/*
 * Has setters only: Gson reads the private fields by reflection, so their names are the JSON keys,
 * and a default Gson leaves out fields that were never set.
 */
package com.brabevio.androidsdk.utils;

/**
 * 对话请求的参数，由Gson转为JSON。
 */
public class CommonRequestBean {
  private String key;
  private String userid;
  private String info;

  public void setKey(String key) {
    this.key = key;
  }

  public void setUserid(String userid) {
    this.userid = userid;
  }

  public void setInfo(String info) {
    this.info = info;
  }
}
