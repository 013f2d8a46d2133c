/*
 * Hashing helper for request signatures. md5 turns any text into a fixed-width hex string.
 */
package com.master.common.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing.
 */
public class SignUtil {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The text is encoded as UTF-8, so the same characters always hash alike on every device.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x pads to two digits, so byte 0x0a gives "0a" and the result always has 32
            // characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
