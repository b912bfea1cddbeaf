/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or logs and returns an empty
 * string if hashing fails.
 */
package com.brabevio.androidsdk.api;

import android.util.Log;

import java.security.MessageDigest;

public class Md5Util {

	private static final String TAG = Md5Util.class.getSimpleName();
	
	public static String md5Hex(final String source) {
		final char[] digits ={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };
		try {
			// getBytes() uses the platform default charset, whereas AesCipher always encodes as
			// UTF-8.
			final byte[] temp = source.getBytes();
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(temp);
			final byte[] bytes = md.digest();
			final int j = bytes.length;
			final char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				final byte byte0 = bytes[i];
				// Writes the high nibble and then the low nibble, so byte 0xA7 gives 'a' then '7'.
				// The & 0xf drops the sign bits that widening leaves on a negative byte.
				str[k++] = digits[byte0 >>> 4 & 0xf];
				str[k++] = digits[byte0 & 0xf];
			}
			return new String(str);
		} catch (final Exception exception) {
			Log.e(TAG, "MD5加密出错");
			return "";
		}
	}

}
