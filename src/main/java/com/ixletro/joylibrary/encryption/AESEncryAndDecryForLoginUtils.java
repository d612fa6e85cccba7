/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. It takes both the key and
 * the IV from a single key string. It also wraps login tokens in a timestamped JSON envelope with
 * a nonce before encrypting them. The public string methods first write the IV into the shared
 * static field IV_STRING, then reach cipherOperation through the byte helpers, which read that
 * field back, so the IV in use is the one set by the latest such call. aesEncryptToken reads its
 * key from SPCommonUtils and gets its nonce from createRandom.
 */
package com.ixletro.joylibrary.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ixletro.joylibrary.bean.requestbean.TokenTimeBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryAndDecryForLoginUtils {

    /**
     * Not final: each aesEncryptString and aesDecryptString call overwrites it with the first 16
     * characters of its key, and cipherOperation reads it as the IV.
     */
    private static String IV_STRING = "bat1234567890bat";
    private static final String charset = "UTF-8";
    private static final String TAG = "AESEncryAndDecryForLoginUtils";

    /**
     * <p>Description: 字符串的AES加密操作 </p>
     *
     * @param orginStirng 原字符串
     * @return 加密字符串
     * @throws InvalidKeyException                如果key无效
     * @throws NoSuchAlgorithmException           如果NoSuchAlgorithmException
     * @throws NoSuchPaddingException             如果NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException 如果InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException          如果IllegalBlockSizeException
     * @throws BadPaddingException                如果BadPaddingException
     * @throws UnsupportedEncodingException       如果UnsupportedEncodingException
     */
    public static String aesEncryptString(String orginStirng, String aesKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // The key must have at least 32 characters, or substring throws
        // StringIndexOutOfBoundsException. The IV is the key's first 16 characters, so key and IV
        // overlap. An ASCII key gives a 16-byte IV, the size CBC needs for AES's 16-byte block.
        IV_STRING = aesKey.substring(0, 16);
        String keyStr = aesKey.substring(0, 32);
        // 32 ASCII characters give 32 bytes, an AES-256 key. Any multi-byte UTF-8 character makes
        // the array longer than 32, and AES rejects that with InvalidKeyException.
        byte[] keyBytes = keyStr.getBytes(charset);
        byte[] orginBytes = orginStirng.getBytes(charset);
        byte[] encryptBytes = aesEncryptBytes(orginBytes, keyBytes);
        // Example: a 20-byte plaintext pads to 32 bytes of ciphertext, which encodes to 44 Base64
        // characters. Base64.DEFAULT also wraps long lines and appends a newline.
        return Base64.encodeToString(encryptBytes, Base64.DEFAULT);
    }

    /**
     * <p>Description: 字符串的AES解密操作 </p>
     *
     * @param encryptString 加密字符串
     * @return 原字符串
     * @throws InvalidKeyException                如果key无效
     * @throws NoSuchAlgorithmException           如果NoSuchAlgorithmException
     * @throws NoSuchPaddingException             如果NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException 如果InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException          如果IllegalBlockSizeException
     * @throws BadPaddingException                如果BadPaddingException
     * @throws UnsupportedEncodingException       如果UnsupportedEncodingException
     */
    public static String aesDecryptString(String encryptString, String aesKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Key and IV must be derived exactly as aesEncryptString derives them. A different key
        // string changes both, and decryption then fails with BadPaddingException or yields
        // garbled text.
        IV_STRING = aesKey.substring(0, 16);
        String keyStr = aesKey.substring(0, 32);
        byte[] keyBytes = keyStr.getBytes(charset);
        byte[] encryptBytes = Base64.decode(encryptString, Base64.DEFAULT);
        byte[] decryptedBytes = aesDecryptBytes(encryptBytes, keyBytes);
        return new String(decryptedBytes, charset);
    }

    private static byte[] aesEncryptBytes(byte[] contentBytes, byte[] keyBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE);
    }

    private static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE);
    }

    /**
     * A new Cipher is built on every call, so no cipher state carries over between calls. The key
     * array's length selects AES-128, -192 or -256, and any other length throws
     * InvalidKeyException.
     */
    private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes, int mode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        // Reads the static IV that the calling public method has just set. An IV whose byte length
        // is not 16 makes init throw InvalidAlgorithmParameterException.
        byte[] initParam = IV_STRING.getBytes(charset);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(mode, key, ivParameterSpec);

        // On encrypt, doFinal pads the input up to the next multiple of 16, so 16 bytes in give 32
        // out. On decrypt it strips that padding again.
        return cipher.doFinal(contentBytes);
    }

    /**
     * 将令牌连同时间戳和随机数一起加密，失败时返回空字符串
     *
     * @param mToken 令牌，为空或"-1"时直接返回"-1"
     * @return 加密后的令牌
     */
    public static String aesEncryptToken(String mToken) {
        LogUtil.d(TAG, "aesEncryptToken");
        // Null, empty, or "-1" in any letter case skip encryption.
        if (!TextUtils.isEmpty(mToken) && !mToken.equalsIgnoreCase("-1")) {
            // The token key must have at least 32 characters, or aesEncryptString throws and the
            // catch below turns that into an empty result.
            String tokenKey = SPCommonUtils.getInstance().getTokenKey();
            // With numberFlag false the nonce mixes digits and letters. Its 6 characters hold at
            // least two digits because createRandom loops until they do.
            String nonce = createRandom(false, 6);
            String mEncryAEStoken = "";
            TokenTimeBean tokenBean = new TokenTimeBean();
            Gson gson = new Gson();
            // The millisecond epoch time is serialized with the token and nonce, so encrypting the
            // same token twice gives different ciphertext even under the same key and IV.
            String timestamp = String.valueOf(System.currentTimeMillis());
            tokenBean.setToken(mToken);
            tokenBean.setTimestr(timestamp);
            tokenBean.setNonce(nonce);
            String token = gson.toJson(tokenBean);
            try {
                // Any exception leaves mEncryAEStoken as the empty string it started with, and
                // that is what is returned.
                mEncryAEStoken = AESEncryAndDecryForLoginUtils.aesEncryptString(token, tokenKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mEncryAEStoken;
        }
        return "-1";
    }

    //获取随机字符串，至少包含两个数字
    public static String createRandom(boolean numberFlag, int length) {
        String retStr = "";
        // With numberFlag true every character is a digit. Otherwise the table holds 10 digits and
        // 24 lowercase letters (l and o absent), 34 characters in all.
        String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        int len = strTable.length();
        boolean bDone = true;
        // Redraws the whole string until it contains at least two digits, so length must be 2 or
        // more for the loop to end. With the 34-character table each draw is a digit with
        // probability 10/34.
        do {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) {
                // Math.random() lies in [0,1), so the floored product is an index from 0 to len-1.
                // For len 34, a draw of 0.999 gives 33.
                double dblR = Math.random() * len;
                int intR = (int) Math.floor(dblR);
                char c = strTable.charAt(intR);
                if (('0' <= c) && (c <= '9')) {
                    count++;
                }
                retStr += strTable.charAt(intR);
            }
            // Setting bDone to false here is the only way the do-while ends. retStr and count are
            // cleared at the top of each attempt.
            if (count >= 2) {
                bDone = false;
            }
        } while (bDone);

        return retStr;
    }
}
