/*
 * Shares one standard-alphabet Base64 encoder, which pads its output and adds no line breaks.
 */
package com.brabevio.androidsdk;

import java.util.Base64;

/**
 * Base64 for the ciphertext of AesCipher and api.AesCipher.
 */
public final class Base64Codec
{
    public static final Base64.Encoder encoder = Base64.getEncoder();
}
