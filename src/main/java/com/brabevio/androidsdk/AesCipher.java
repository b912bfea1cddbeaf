/*
 * Encrypts strings with AES in CBC mode and PKCS5 padding and returns Base64 text. The key is a
 * digest of the passphrase, and every call re-initializes one shared Cipher with that key and a
 * fixed all-zero IV.
 */
package com.brabevio.androidsdk;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{
    private static final String ALG_AES = "AES";
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final IvParameterSpec zeroIv = new IvParameterSpec(new byte[16]);

    private Key key;
    private IvParameterSpec iv;
    private Cipher cipher;

    public AesCipher(String strKey)
    {
    	// The public path always ends at 128, which selects the MD5 branch and a 16-byte key.
    	this(strKey,128);
    }
    
    private AesCipher(String strKey,int bit)
    {
        this(strKey, 128, null);
    }

    private AesCipher(String strKey, int bit, String reserved)
    {
        // 256位使用SHA-256摘要作为密钥，否则使用MD5摘要
        if (bit == 256) {
            // SHA-256 yields 32 bytes, an AES-256 key; MD5 yields 16 bytes, an AES-128 key.
            key = new SecretKeySpec(hashText("SHA-256", strKey), ALG_AES);
        } else {
            key = new SecretKeySpec(hashText("MD5", strKey), ALG_AES);
        }
        iv = zeroIv;

        try {
            cipher = Cipher.getInstance(CIPHER);
        }
        catch (Exception e) {
            // Checked exceptions become RuntimeException so callers need no throws clause; only
            // the message is kept, not the cause.
            throw new RuntimeException(e.getMessage());
        }
    }
    
    private static byte[] hashText(String algorithm, String text)
    {
        try {
            return hashBytes(algorithm, text.getBytes("UTF-8"));
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] hashBytes(String algorithm, byte[] bytes)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            digest.update(bytes);
            return digest.digest();
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    public final String encrypt(String text)
    {
        try {
            return encryptBytes(text.getBytes("UTF-8"));
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    private String encryptBytes(byte[] bytes)
    {
        try {
            // Every call shares this Cipher, so one AesCipher must not be used from two threads at
            // once.
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // PKCS5 rounds up to whole 16-byte blocks: 5 bytes of text encrypt to 16, and exactly
            // 16 bytes encrypt to 32.
            byte[] encrypted = cipher.doFinal(bytes);
            return new String(Base64Codec.encoder.encode(encrypted),"UTF-8");
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
