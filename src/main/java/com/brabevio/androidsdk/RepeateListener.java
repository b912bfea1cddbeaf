/*
 * Both callbacks take no arguments, so unlike InitListener.onFail a failure carries no reason.
 */
package com.brabevio.androidsdk;

/**
 * 初始化请求的结果：失败时重试，成功时完成。
 */
public interface RepeateListener {
  void onInitError();

  void onInitSuccess();
}
