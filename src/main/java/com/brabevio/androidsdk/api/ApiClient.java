/*
 * Holds the credentials for a remote API and posts a user's message to it. The constructor
 * prepares the shared HttpClient and tries to default userId to the device ID. The setters fill in
 * or replace apiKey, secret and userId. send puts key, userid and info into a map, has
 * RequestSigner encrypt it, and posts the signed fields, so the setters must run before send.
 */
package com.brabevio.androidsdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.brabevio.androidsdk.http.HttpClient;

public class ApiClient{

	private String userId;
	private String apiKey;
	private String secret;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public ApiClient(Context context){
		//初始化网络连接
		HttpClient.getInstance();
		HttpClient.init(context);
		//取本机唯一标识作为默认的userId
		//获取手机的IMEI，需要声明权限：READ_PHONE_STATE
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			userId = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			// Without the permission, or on Android 10 and later, userId stays null until setUserId.
		}
	}
	
	/**
	 * 设置userId
	 * @param userId
	 */
	public void setUserId(String userId){
		// A null argument is ignored, so any device-derived ID already stored is kept.
		if(userId != null){
			this.userId = userId;
		}
	}
	
	/**
	 * 设置apikey
	 * @param apiKey
	 */
	public void setApiKey(String apiKey){
		this.apiKey = apiKey;
	}
	

	/**
	 * 设置secret
	 * @param secret
	 */
	public void setSecret(String secret){
		this.secret = secret;
	}
	
	/**
	 * 发送请求
	 * @param info 请求信息
	 */
	public void send(String info){
		//检查初始化参数
		checkNotNull(apiKey);
		// checkNotNull only logs, so a null key or userId is still put in the map and sent.
		checkNotNull(userId);
		Map paramMap = new HashMap();
		paramMap.put("key", apiKey);
		paramMap.put("userid", userId);
		paramMap.put("info", info);
		//生成最终参数对
		Map signedParams = RequestSigner.buildSignedParams(apiKey,secret,paramMap);
		//发起请求
		HttpClient.getInstance().sendRequest("http://api.robot.example/openapi/api", signedParams);
	}
	
	private static void checkNotNull(Object reference) {
		if (reference == null) {
			logError("RequestApi", "key & userid mustn't be NULL ,please check your code.");
		}
	}
	
	/**
	 * Joins the arguments after a fixed prefix, each preceded by '>', and logs the result at error
	 * level under the given tag; for example, logError("T", "a") logs "RobotSDK>>>>a".
	 */
	public static void logError(String log ,Object... args){
		StringBuilder sb = new StringBuilder("RobotSDK>>>");
		for (Object obj : args) {
			sb.append(">");
			sb.append(obj);
		}
		Log.e(log, sb.toString());
	}
}
