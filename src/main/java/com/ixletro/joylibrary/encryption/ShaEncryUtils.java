package com.ixletro.joylibrary.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA加密工具 ("SHA-1", "SHA-256")
 */
public class ShaEncryUtils {

    /**
     * Lower-case hex digest of the UTF-8 text; "" when the algorithm is unknown.
     */
    public static String shaEncry(String input, String algorithm) {
        byte[] digest = shaEncry(input.getBytes(StandardCharsets.UTF_8), algorithm);
        return digest == null ? "" : getFormattedText(digest);
    }

    /**
     * Digest of the bytes; null when the algorithm is unknown.
     */
    public static byte[] shaEncry(byte[] input, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(input);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Bytes as lower-case hex.
     */
    public static String getFormattedText(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            buf.append(Character.forDigit((b >> 4) & 0x0f, 16));
            buf.append(Character.forDigit(b & 0x0f, 16));
        }
        return buf.toString();
    }
}
