package com.ixletro.joylibrary.utils;

/**
 * Holds the temporary AES key and iv of the handshake (derived from the client and server nonces).
 */
public class TcpMesUtils {

    private static byte[] tmp_aes_key;
    private static byte[] tmp_aes_iv;

    public static void setTmp_aes_key(byte[] key) {
        tmp_aes_key = key;
    }

    public static void setTmp_aes_iv(byte[] iv) {
        tmp_aes_iv = iv;
    }

    public static byte[] getTmp_aes_key() {
        return tmp_aes_key;
    }

    public static byte[] getTmp_aes_iv() {
        return tmp_aes_iv;
    }
}
