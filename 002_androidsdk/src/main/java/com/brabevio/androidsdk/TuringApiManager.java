/*
 * Sends chat requests for one API key. The constructor puts the config's key, and its cached user
 * id if one exists, into one shared JSON body. Each request method replaces the encrypted info
 * field, sets or removes reqtype, and posts the body through a new HttpRequestTask that reports to
 * the current watcher. setRequestWatcher must therefore be called before any request.
 */
package com.brabevio.androidsdk;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK请求类，传入TuringApiConfig进行该类的初始化
 *
 */
public class TuringApiManager {
	
	private JSONObject params = new JSONObject();
	private HttpRequestWatcher watcher;
	private AesCipher cipher;
	private Context context;
	
	/**
	 * 初始化TuringApiConfig参数
	 * @param config
	 * @param context 上下文对象
	 */
	public TuringApiManager(TuringApiConfig config,Context context) {
		this.context = context;
		// A null config leaves the body without key or userid.
		if (config != null) {
			try {
				params.put("key", config.getTuring_apikey());
				// Read once here, so an id fetched after construction never reaches the body.
				String turing_userid = config.getTuring_userid();
				if (!TextUtils.isEmpty(turing_userid)) {
					params.put("userid", turing_userid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		cipher = new AesCipher("YOUR_CIPHER_PASSPHRASE");
	}
	
	/**
	 * 设置获取消息的回调
	 * @param watcher HttpRequestWatcher
	 */
	public void setRequestWatcher(HttpRequestWatcher watcher) {
		this.watcher = watcher;
	}

	/**
	 * 获取消息的回调
	 * 
	 * @return HttpRequestWatcher
	 */
	public HttpRequestWatcher getRequestWatcher() {
		return watcher;
	}
	
	/**
	 * SDK请求方法
	 * @param content 发送的消息文本
	 */
	public void requestTuringAPI(String content) {
		HttpRequestTask task = new HttpRequestTask(watcher, this.context);
		try {
			params.put("info", cipher.encrypt(content));
			// Needed because requestSmartboyQuestion leaves reqtype "1" set on the shared body.
			params.remove("reqtype");
			
			task.execute(new String[]{"http://www.chatbot-api.example/openapi/api?source=AndroidSDK", "POST", params.toString()});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取聪明盒默认提问列表
	 */
	public void requestSmartboyQuestion() {
		String content = "cmd";
		HttpRequestTask task = new HttpRequestTask(watcher, this.context);
		try {
			params.put("info", cipher.encrypt(content));
			params.put("reqtype", "1");
			
			task.execute(new String[]{"http://www.chatbot-api.example/openapi/api?source=AndroidSDK", "POST", params.toString()});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
