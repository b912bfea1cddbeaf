/*
 * Turns request parameters into the fields that are actually posted. It serialises the parameters
 * to JSON and encrypts that text with a passphrase derived from the secret, a millisecond
 * timestamp and the apiKey. It returns the ciphertext together with the timestamp and key in
 * clear.
 */
package com.brabevio.androidsdk.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestSigner {

	private static final String TAG = RequestSigner.class.getSimpleName();
	
	public static Map buildSignedParams(String apiKey,String secret,Map params){
		String timestamp = String.valueOf(System.currentTimeMillis());
		// A null secret is concatenated as the text "null". The hex MD5 of this string is the
		// passphrase, which AesCipher hashes again with MD5 into the AES key.
		String src = secret+timestamp+apiKey;
		String hashM = Md5Util.md5Hex(src);
		String data = new JSONObject(params).toString();
		AesCipher cipher = new AesCipher(hashM);
		String encData = cipher.encrypt(data);
		Map resp = new HashMap();
        resp.put("timestamp", timestamp);
        resp.put("key", apiKey);
        resp.put("data", encData);
        resp.put("source", "sdk");
		return resp;
	}
	
}
