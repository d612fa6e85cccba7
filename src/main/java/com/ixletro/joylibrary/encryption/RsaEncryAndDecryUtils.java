package com.ixletro.joylibrary.encryption;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密: encrypts the handshake client nonce for the server. The key is this project's own
 * 2048-bit pair; the server holds the private half (stubs/server/rsa_private_key.pem).
 */
public class RsaEncryAndDecryUtils {
    private static final String TAG = "RsaEncryAndDecryUtils";
    public static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * X.509 (SubjectPublicKeyInfo) DER, Base64.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAte1tD8xpO5sHqET887BCTYiOEhH6pzRJkV0EgE15k2RjSI5K7zbPbwXb7Fx9PuOvn4YlzzcmL0BbBnpFpkUi2prPmdzrWtW0ewTepnruQtUcySC0e73ZKBOOpG8COV+wQazMrXPKnWhcRolDEjWbyQ+8VICF9EPPudiSMqat8NmE0odOyN/dQobUAt9+hdj9g8xX8eLRl3xTN+FSW2myfFwBPj6yYaXw6o3jZg76JWbwSv/AmOLl9czE9kPK+CLCnLY+MnuOCVHfiszG21FBNbxzSthAlRpBcbr3pzcqVX8Nw5lwuIrfD4BybnNKsgKie7QBU6ELvSDvJigSRWm/AQIDAQAB";

    private static RsaEncryAndDecryUtils rsaEncryAndDecryUtils;

    private RsaEncryAndDecryUtils() {
    }

    public static RsaEncryAndDecryUtils getInstence() {
        synchronized (RsaEncryAndDecryUtils.class) {
            if (rsaEncryAndDecryUtils == null) {
                rsaEncryAndDecryUtils = new RsaEncryAndDecryUtils();
            }
            return rsaEncryAndDecryUtils;
        }
    }

    /**
     * Encrypts up to 245 bytes with the public key (PKCS#1 v1.5); the result is 256 bytes. Returns
     * an empty array when encryption fails.
     */
    public byte[] rsaEncrytionII(byte[] data) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
