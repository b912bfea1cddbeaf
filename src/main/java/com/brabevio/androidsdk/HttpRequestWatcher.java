/*
 * Callback pair used by HttpRequestTask; both methods run on its worker thread.
 */
package com.brabevio.androidsdk;

public interface HttpRequestWatcher {
	/**
	 * 成功后返回的json内容
	 * @param retStr json内容
	 */
	public void onSuceess(String retStr); 
	
	/**
	 * 出现异常时返回的错误内容
	 * @param retStr 异常信息
	 */
	public void onError(String retStr);
}
