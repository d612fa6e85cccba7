/*
 * Performs DES/CBC/PKCS5Padding encryption for text and for Base64-encoded media, with a fixed
 * 8-byte IV. The key is the first 8 characters of ShaEncryUtils.shaEncry(key, "SHA-1"). The text
 * methods encrypt UTF-8 bytes and return Base64; the media methods take Base64 in and give Base64
 * out.
 */
package com.ixletro.joylibrary.encryption;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据的DES加密解密工具类
 * data encryption standard 数据加密标准
 */
public class DESEncryAndDecryUtils {

    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    //DES加密
    public static String desEncry(String key, String orgDATA) throws Exception {
        String key_str = ShaEncryUtils.shaEncry(key, "SHA-1");
        // DES needs 8 key bytes. DESKeySpec reads the first 8 bytes of the array, and 8 ASCII
        // characters supply exactly that.
        key_str = key_str.substring(0, 8);
        Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
        DESKeySpec desKeySpec = new DESKeySpec(key_str.getBytes("UTF-8"));//设置密钥参数
        // All four methods use the same 8 ASCII bytes as the IV, matching DES's 8-byte block.
        // Encryption and decryption must agree on it.
        AlgorithmParameterSpec iv = new IvParameterSpec("12345678".getBytes());//设置向量
        Key keyGen = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);//得到秘钥对象
        cipher.init(Cipher.ENCRYPT_MODE, keyGen, iv);
        byte[] binaryData = cipher.doFinal(orgDATA.getBytes("UTF-8"));//加密数据
        // Example: 10 UTF-8 bytes pad to 16 ciphertext bytes, which encode to 24 Base64 characters
        // plus the newline DEFAULT appends.
        return new String(Base64.encode(binaryData, Base64.DEFAULT));
    }

    public static String desEncryMedia(String key, String orgDATA) throws Exception {
        String key_str = ShaEncryUtils.shaEncry(key, "SHA-1");
        key_str = key_str.substring(0, 8);
        Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
        DESKeySpec desKeySpec = new DESKeySpec(key_str.getBytes("UTF-8"));//设置密钥参数
        AlgorithmParameterSpec iv = new IvParameterSpec("12345678".getBytes());//设置向量
        Key keyGen = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);//得到秘钥对象
        cipher.init(Cipher.ENCRYPT_MODE, keyGen, iv);
        // Media input is Base64 of raw bytes, and those decoded bytes, not the text, are
        // encrypted.
        byte[] binaryData = cipher.doFinal(Base64.decode(orgDATA, Base64.DEFAULT));//加密数据
        return new String(Base64.encode(binaryData, Base64.DEFAULT));
    }

    //DES解密
    public static String desDecry(String key, String orgDATA) throws Exception {
        String key_str = ShaEncryUtils.shaEncry(key, "SHA-1");
        key_str = key_str.substring(0, 8);
        IvParameterSpec zeroIv = new IvParameterSpec("12345678".getBytes());
        // Builds the key directly from the 8 characters instead of through SecretKeyFactory. DES
        // ignores each byte's parity bit, so the resulting key acts the same as the encryptors'
        // key, and desEncry output decrypts here.
        SecretKeySpec key2 = new SecretKeySpec(key_str.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
        cipher.init(Cipher.DECRYPT_MODE, key2, zeroIv);
        // String.valueOf of the char array rebuilds the same text, so this decodes orgDATA itself.
        // The result bytes become a String in the platform default charset.
        byte[] decryptedData = cipher.doFinal(Base64.decode(String.valueOf(orgDATA.toCharArray()), Base64.DEFAULT));
        return new String(decryptedData);
    }

    public static String desDecryMedia(String key, String orgDATA) throws Exception {
        String key_str = ShaEncryUtils.shaEncry(key, "SHA-1");
        key_str = key_str.substring(0, 8);
        IvParameterSpec zeroIv = new IvParameterSpec("12345678".getBytes());
        SecretKeySpec key2 = new SecretKeySpec(key_str.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
        cipher.init(Cipher.DECRYPT_MODE, key2, zeroIv);
        byte[] decryptedData = cipher.doFinal(Base64.decode(orgDATA, Base64.DEFAULT));
        // Decrypted media bytes are returned as Base64 rather than text, mirroring desEncryMedia.
        return Base64.encodeToString(decryptedData, Base64.DEFAULT);
    }

}
