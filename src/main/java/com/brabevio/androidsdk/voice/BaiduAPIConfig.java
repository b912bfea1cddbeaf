/*
 * Holds a Baidu API key and secret key pair as mutable strings, set by the constructor or setters
 * and read back through the getters.
 */
package com.brabevio.androidsdk.voice;

public class BaiduAPIConfig {
	private String baiduApiKey ;
	private String baiduSecretKey ;
	
	/**
	 * Stores both values as given, including null or empty strings.
	 */
	public BaiduAPIConfig(String baiduApiKey, String baiduSecretKey) {
		this.baiduApiKey = baiduApiKey ;
		this.baiduSecretKey = baiduSecretKey ;
	}
	
	public String getBaidu_apikey() {
		return baiduApiKey;
	}
	public void setBaidu_apikey(String baidu_apikey) {
		this.baiduApiKey = baidu_apikey;
	}
	public String getBaidu_secretkey() {
		return baiduSecretKey;
	}
	public void setBaidu_secretkey(String baidu_secretkey) {
		this.baiduSecretKey = baidu_secretkey;
	}

}
