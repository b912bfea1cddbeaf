/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text. The public constructor hashes a passphrase's UTF-8 bytes into the AES key and builds one
 * Cipher that the instance keeps. Each encrypt call re-initialises that shared cipher before use.
 */
package com.brabevio.androidsdk.api;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.brabevio.androidsdk.Base64Codec;

public final class AesCipher {

	private static final IvParameterSpec ZERO_IV = new IvParameterSpec(new byte[16]);
	private Key key;
	private IvParameterSpec iv;
	private Cipher cipher;

	public AesCipher(final String key) {
		this(key, 128);
	}

	private AesCipher(final String key, final int keySize) {
		this(key, 128, null);
	}

	private AesCipher(final String key, final int keySize, final String iv) {
		// Only a keySize of 256 picks SHA-256, giving a 32-byte key; any other value uses MD5,
		// whose 16-byte digest gives an AES-128 key.
		if (keySize == 256) {
			this.key = new SecretKeySpec(hash("SHA-256", key), "AES");
		} else {
			this.key = new SecretKeySpec(hash("MD5", key), "AES");
		}

		// The 16-byte length matches the AES block size that CBC requires for its IV.
		this.iv = ZERO_IV;
		
		try {
			this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch (final Exception exception) {
            // Checked exceptions are rethrown unchecked with only their message, so the cause and
            // its stack trace are dropped.
            throw new RuntimeException(exception.getMessage());
		}
	}

	private static byte[] hash(final String algorithm, final String text) {
		try {
			return digest(algorithm, text.getBytes("UTF-8"));
		} catch (final Exception exception) {
            throw new RuntimeException(exception.getMessage());
		}
	}

	private static byte[] digest(final String algorithm, final byte[] bytes) {
		try {
			final MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(bytes);
			return digest.digest();
		} catch (final Exception exception) {
            throw new RuntimeException(exception.getMessage());
		}
	}

	public final String encrypt(final String source) {
		try {
			return encrypt(source.getBytes("UTF-8"));
		} catch (final Exception exception) {
            throw new RuntimeException(exception.getMessage());
		}
	}

	private String encrypt(final byte[] bytes) {
		try {
			// Re-initialising before each doFinal resets the CBC chaining, so every call encrypts
			// its input on its own, starting from the same IV.
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			return new String(Base64Codec.encoder.encode(cipher.doFinal(bytes)), "UTF-8");
		} catch (final Exception exception) {
            throw new RuntimeException(exception.getMessage());
		}
	}
}
