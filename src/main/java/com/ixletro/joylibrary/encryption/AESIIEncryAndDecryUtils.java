/*
 * Provides AES/CBC/PKCS5Padding encryption and decryption for strings, Base64-encoded media and
 * files. The IV comes from the caller, or from the default IV_STRING when the caller's is empty.
 * The string and media methods use the first 32 characters of the key string as key bytes and
 * route through aesEncryptBytes/aesDecryptBytes to cipherOperation. aesEncryptString,
 * aesEncryptMedia, aesDecryptString and aesDecryptMedia check a stored SPCommonUtils flag and the
 * isSql argument, and return their input unchanged when either is set; the Sql variants always run
 * the cipher. The file methods stream the source through a CipherOutputStream into the destination
 * file and return what NettyMsgUtils reads back from it.
 */
package com.ixletro.joylibrary.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.SPCommonUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESIIEncryAndDecryUtils {

    /**
     * 字节流的AES加密，结果不做base64编码
     *
     * @param originBytes 字节数组
     * @param keyBytes    密匙
     * @param orientation 初始向量
     * @return 加密后的字节流
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws UnsupportedEncodingException
     */
    public static byte[] aesEncryptByte(byte[] originBytes, byte[] keyBytes, byte[] orientation) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Passes keyBytes and orientation through untouched, with no truncation and no default IV.
        // The caller must therefore supply a key of 16, 24 or 32 bytes and a 16-byte IV.
        byte[] encryptBytes = aesEncryptBytes(originBytes, keyBytes,orientation);
        return encryptBytes;
    }

    /**
     * Inverse of aesEncryptByte under the same key and IV bytes. The input is raw ciphertext, not
     * Base64, and its length must be a multiple of 16 or doFinal throws IllegalBlockSizeException.
     */
    public static byte[] aesDecryptByte(byte[] encryptBytes, byte[] keyBytes, byte[] orientation) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] decryptedBytes = aesDecryptBytes(encryptBytes, keyBytes,orientation);
        return decryptedBytes;
    }

    //默认初始向量
    public static final String IV_STRING = "bat1234567890bat";
    private static String TAG = "AESIIEncryAndDecryUtils";
    private static final String charset = "UTF-8";

    /**
     * <p>Description: 字符串的AES加密操作 </p>
     *
     * @param orginStirng 原字符串
     * @param aesKey      密匙
     * @param orientation 初始向量，可以为null
     * @return 加密字符串
     * @throws InvalidKeyException                如果key无效
     * @throws NoSuchAlgorithmException           如果NoSuchAlgorithmException
     * @throws NoSuchPaddingException             如果NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException 如果InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException          如果IllegalBlockSizeException
     * @throws BadPaddingException                如果BadPaddingException
     * @throws UnsupportedEncodingException       如果UnsupportedEncodingException
     */
    public static String aesEncryptString(String orginStirng, String aesKey, String orientation, boolean isSql) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        String mKF;
        // When isDebug is set or isSql is true, the plaintext is returned unencrypted, so callers
        // get either ciphertext or the original string depending on the stored setting.
        boolean mIskf = SPCommonUtils.getInstance().isDebug();
        LogUtil.d(TAG, "kf jia:" + mIskf);
        if (!mIskf && !isSql) {
            // TextUtils.isEmpty covers both null and "", so either falls back to the 16-character
            // default IV.
            if (TextUtils.isEmpty(orientation)) {
                orientation = IV_STRING;
            }
            // aesKey must be at least 32 characters long. Shorter keys throw
            // StringIndexOutOfBoundsException before any cipher is built.
            String keyStr = aesKey.substring(0, 32);
            byte[] keyBytes = keyStr.getBytes(charset);
            byte[] orginBytes = orginStirng.getBytes(charset);
            byte[] encryptBytes = aesEncryptBytes(orginBytes, keyBytes, orientation.getBytes(charset));
            // DEFAULT output wraps at 76 characters and ends with a newline, which Base64.decode
            // in the decrypt methods accepts.
            mKF = Base64.encodeToString(encryptBytes, Base64.DEFAULT);
        } else {
            mKF = orginStirng;
        }
        return mKF;
    }

    public static String aesEncryptMedia(String mMediaStr, String aesKey, String orientation, boolean isSql) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Reads the same isDebug flag as aesEncryptString, while the decrypt methods read isKF, so
        // the two directions follow different stored flags.
        boolean mIskf = SPCommonUtils.getInstance().isDebug();
        LogUtil.d(TAG, "kf jia:" + mIskf + " and content is: " + mMediaStr);
        if (!mIskf && !isSql) {
            // An empty or null media string is returned as is, without decoding or building a
            // cipher.
            if (!TextUtils.isEmpty(mMediaStr)) {
                if (TextUtils.isEmpty(orientation)) {
                    orientation = IV_STRING;
                }
                String keyStr = aesKey.substring(0, 32);
                byte[] keyBytes = keyStr.getBytes(charset);
                // The input is Base64 of raw media bytes. Those bytes are encrypted and
                // Base64-encoded again, so the output is Base64 of ciphertext. Example: 100 media
                // bytes pad to 112 encrypted bytes.
                byte[] orginBytes = Base64.decode(mMediaStr, Base64.DEFAULT);

                byte[] encryptBytes = aesEncryptBytes(orginBytes, keyBytes, orientation.getBytes(charset));
                mMediaStr = Base64.encodeToString(encryptBytes, Base64.DEFAULT);

            }
        }
        return mMediaStr;
    }

    /**
     * Encrypts unconditionally, ignoring the SPCommonUtils flags. Otherwise it matches the
     * encrypting branch of aesEncryptString.
     */
    public static String aesSqlEncryptString(String orginStirng, String aesKey, String orientation) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        if (TextUtils.isEmpty(orientation)) {
            orientation = IV_STRING;
        }
        String keyStr = aesKey.substring(0, 32);
        byte[] keyBytes = keyStr.getBytes(charset);
        byte[] orginBytes = orginStirng.getBytes(charset);
        byte[] encryptBytes = aesEncryptBytes(orginBytes, keyBytes, orientation.getBytes(charset));
        return Base64.encodeToString(encryptBytes, Base64.DEFAULT);
    }

    /**
     * <p>Description: 字符串的AES解密操作 </p>
     *
     * @param encryptString 加密字符串
     * @param aesKey        密匙
     * @param orientation   初始向量，可以为null
     * @return 原字符串
     * @throws InvalidKeyException                如果key无效
     * @throws NoSuchAlgorithmException           如果NoSuchAlgorithmException
     * @throws NoSuchPaddingException             如果NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException 如果InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException          如果IllegalBlockSizeException
     * @throws BadPaddingException                如果BadPaddingException
     * @throws UnsupportedEncodingException       如果UnsupportedEncodingException
     */
    public static String aesDecryptString(String encryptString, String aesKey, String orientation, boolean isSql) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Reads isKF, not the isDebug flag the encryptors read. When isSql or that flag is set,
        // the input is returned as though it were already plaintext.
        boolean mIskf = SPCommonUtils.getInstance().isKF();
        if (!isSql && !mIskf) {
            if (TextUtils.isEmpty(orientation)) {
                orientation = IV_STRING;
            }
            String keyStr = aesKey.substring(0, 32);
            byte[] keyBytes = keyStr.getBytes(charset);
            // Base64.decode throws IllegalArgumentException on malformed input. A decoded length
            // that is not a multiple of 16 makes doFinal throw IllegalBlockSizeException.
            byte[] encryptBytes = Base64.decode(encryptString, Base64.DEFAULT);
            byte[] decryptedBytes = aesDecryptBytes(encryptBytes, keyBytes, orientation.getBytes(charset));
            // Both directions use UTF-8, so text encrypted by aesEncryptString or
            // aesSqlEncryptString with the same key and IV comes back unchanged.
            return new String(decryptedBytes, charset);
        } else {
            return encryptString;
        }
    }

    public static String aesDecryptMedia(String mMediaStr, String aesKey, String orientation, boolean isSql) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        boolean reviewing = SPCommonUtils.getInstance().isKF();
        // Same gate as aesDecryptString.
        if (!isSql && !reviewing) {
            if (TextUtils.isEmpty(orientation)) {
                orientation = IV_STRING;
            }
            String keyStr = aesKey.substring(0, 32);
            byte[] keyBytes = keyStr.getBytes(charset);
            byte[] encryptBytes = Base64.decode(mMediaStr, Base64.DEFAULT);
            byte[] decryptedBytes = aesDecryptBytes(encryptBytes, keyBytes, orientation.getBytes(charset));
            // The decrypted bytes are media, not text, so they are returned Base64-encoded rather
            // than decoded into a string, mirroring aesEncryptMedia.
            mMediaStr = Base64.encodeToString(decryptedBytes, Base64.DEFAULT);
        }
        return mMediaStr;
    }

    /**
     * Decrypts regardless of the stored flags. It is the counterpart of aesSqlEncryptString.
     */
    public static String aesSqlDecryptString(String encryptString, String aesKey, String orientation) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        if (TextUtils.isEmpty(orientation)) {
            orientation = IV_STRING;
        }
        String keyStr = aesKey.substring(0, 32);
        byte[] keyBytes = keyStr.getBytes(charset);
        byte[] encryptBytes = Base64.decode(encryptString, Base64.DEFAULT);
        byte[] decryptedBytes = aesDecryptBytes(encryptBytes, keyBytes, orientation.getBytes(charset));
        return new String(decryptedBytes, charset);
    }

    private static byte[] aesEncryptBytes(byte[] contentBytes, byte[] keyBytes, byte[] orientation)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE, orientation);
    }

    private static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes, byte[] orientation)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE, orientation);
    }

    /**
     * Every string, media and byte-array method ends here with a fresh Cipher. The key must be 16,
     * 24 or 32 bytes and orientation exactly 16 bytes; otherwise init throws InvalidKeyException
     * or InvalidAlgorithmParameterException.
     */
    private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes, int mode, byte[] orientation)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(orientation);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(mode, key, ivParameterSpec);

        return cipher.doFinal(contentBytes);
    }


    /**
     * 文件流加密
     * 需要加密的文件路径
     * 加密后文件路径
     * 加密的密码
     */
    public static byte[] aesEncryptFile(String path, String desPath, String pwStr, String orientation) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        //先创建出来文件
        File outFile = new File(desPath);
        // A createNewFile failure is only logged. The FileOutputStream below opens the same path
        // anyway and raises its own error if it cannot.
        if (!outFile.exists()) {
            try {
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(orientation)) {
            orientation = IV_STRING;
        }
        // Same key rule as the string methods: the first 32 characters of pwStr, encoded as UTF-8.
        byte[] keyBytes = pwStr.substring(0, 32).getBytes(charset);

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");// 转换成AES密钥

        IvParameterSpec ivParameterSpec = new IvParameterSpec(orientation.getBytes(charset));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);

        // The source is read in 1024-byte chunks, so a file of any size passes through without
        // being held in memory whole. The cipher carries partial blocks over between writes.
        byte[] buffer = new byte[1024];

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // 通过输入流读取所有的内容并进行加密处理
            inputStream = new FileInputStream(path);
            outputStream = new FileOutputStream(desPath);
            // Closing the CipherOutputStream calls doFinal, which writes the last padded block,
            // and also closes outputStream. Without that close the encrypted file would lack its
            // final block.
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            int r;
            while ((r = inputStream.read(buffer)) != -1) {
                cipherOutputStream.write(buffer, 0, r);
            }
            //注意要关闭输入流
            cipherOutputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // After a successful run these closes repeat ones already done. On the error paths
            // they are the only closes.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }

        //读取文件字节码
        File sendFile = new File(desPath);
        // Hands the finished destination file to NettyMsgUtils.getBytesByFile and returns its
        // result. If the file does not exist, returns null.
        if (sendFile.exists()) {
            return NettyMsgUtils.getInstance(new Gson()).getBytesByFile(sendFile);
        }
        return null;
    }

    /**
     * 文件流解密
     * 需要解密的文件路径
     * 解密后文件路径
     * 解密的密码
     */
    public static byte[] aesDecryptFile(String path, String desPath, String pwStr, String orientation) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        //先创建出来文件
        File outFile = new File(desPath);
        if (!outFile.exists()) {
            try {
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(orientation)) {
            orientation = IV_STRING;
        }
        byte[] keyBytes = pwStr.substring(0, 32).getBytes(charset);

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");// 转换成AES密钥

        IvParameterSpec ivParameterSpec = new IvParameterSpec(orientation.getBytes(charset));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // The only difference from aesEncryptFile is DECRYPT_MODE. The source must therefore be a
        // file written by aesEncryptFile with the same pwStr and orientation.
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);

        byte[] buffer = new byte[1024];

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // 通过输入流读取所有的内容并进行解密处理
            inputStream = new FileInputStream(path);
            outputStream = new FileOutputStream(desPath);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            int r;
            while ((r = inputStream.read(buffer)) != -1) {
                cipherOutputStream.write(buffer, 0, r);
            }
            //注意要关闭输入流
            cipherOutputStream.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }

        //读取文件字节码
        File sendFile = new File(desPath);
        if (sendFile.exists()) {
            // Returns the decrypted file's content through NettyMsgUtils, or null if desPath does
            // not exist.
            return NettyMsgUtils.getInstance(new Gson()).getBytesByFile(sendFile);
        }
        return null;
    }

    /**
     * Null-tolerant close used by both file methods. An IOException on close is only logged, so it
     * cannot replace the method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
