/*
 * Computes MD5 digests, either as a lowercase hex string for text or as raw bytes.
 */
package com.ixletro.joylibrary.encryption;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具
 */

public class Md5Utils {
    //对字符串做md5散列
    public static String md5(String sourceStr) {
        // Null and empty input both give "" without hashing.
        if (TextUtils.isEmpty(sourceStr)) {
            return "";
        }
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes according to
            // that encoding.
            byte[] md5 = md.digest(sourceStr.getBytes());
            for (byte b : md5) {
                // Masking with 0xFF keeps the byte unsigned: byte -1 becomes "ff", not "ffffffff".
                // A value below 16, such as 10, gives "a" and is padded to "0a", so a digest
                // always yields 32 characters.
                String _str = Integer.toHexString(b & 0xFF);
                if (_str.length() == 1) {
                    _str = "0" + _str;
                }
                result += _str;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the 16-byte digest, or null if MD5 is unavailable.
     */
    public static byte[] md5byte(byte[] sourceBtye) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(sourceBtye); //散列值
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
