/*
 * ChatbotApiTest shows onFail receiving the server's reason, such as unknown key key-0.
 */
package com.brabevio.androidsdk;

/**
 * SDK初始化结果回调
 */
public interface InitListener {
  void onComplete();

  void onFail(String message);
}
