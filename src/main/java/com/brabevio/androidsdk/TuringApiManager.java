/*
 * Sends a chat message to the API. The constructor makes an HTTP client and captures the cached
 * key and userid from TuringApiConfig, so it should be built after initialization has completed.
 * Each requestTuringAPI call sets the info field on the shared bean, passes its JSON through
 * HttpSecretUtil and posts it; replies go to the listener given to setHttpListener.
 */
package com.brabevio.androidsdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.brabevio.androidsdk.utils.CommonRequestBean;
import com.brabevio.androidsdk.utils.HttpSecretUtil;
import com.brabevio.androidsdk.utils.RequestKeyBean;

import org.json.JSONObject;

import turing.os.http.core.HttpClient;
import turing.os.http.core.HttpClientFactory;
import turing.os.http.core.HttpConnectionListener;

public class TuringApiManager {
  private final String logTag = TuringApiManager.class.getSimpleName();
  private HttpClient httpClient;

  private CommonRequestBean requestBean;
  private String requestErrorMsg = "请求出错";



  public TuringApiManager(Context context) {
    HttpClientFactory factory = new HttpClientFactory(context);
    httpClient = factory.getHttpClient(0);
    requestBean = new CommonRequestBean();
    requestBean.setKey(TuringApiConfig.getTuringApikey());
    requestBean.setUserid(TuringApiConfig.getTuringUserid());
  }

  public void setHttpListener(HttpConnectionListener httpListener) {
    // A null listener is ignored, keeping any earlier one.
    if (httpListener != null) {
      httpClient.setHttpListener(httpListener);
    }

  }

  public void requestTuringAPI(String info) {
    try {
      requestBean.setInfo(info);
      Gson gson = new Gson();
      String secretJson = HttpSecretUtil.setHttpSecret(
          gson.toJson(requestBean), new RequestKeyBean());

      JSONObject jsonParam = new JSONObject(secretJson);
      httpClient.postRequest("https://www.chatbot-api.example/openapi/api", "post",
          jsonParam);
    } catch (Exception e) {
      // Failures are only logged; the listener is not told.
      Log.e(logTag, requestErrorMsg);
    }
  }
}
