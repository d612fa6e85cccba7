/*
 * Wraps one Curve25519 instance to generate key pairs and compute a shared secret. Each side
 * combines its own private key with the other side's public key, and both obtain the same 32-byte
 * value.
 */
package com.ixletro.joylibrary.encryption;

import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.curve25519.Curve25519KeyPair;

public class Curve25519EnADeUtils {
    private static Curve25519 cipher = Curve25519.getInstance("best");

    public static int PUBLIC_KEY = 0;
    public static int PRIVATE_LEY = 1;

    public static Curve25519KeyPair generateKey() {
        return cipher.generateKeyPair();
    }

    public static byte[] calculateShareSecret(byte[] publicKey, byte[] privateKey) {
        return cipher.calculateAgreement(publicKey, privateKey);
    }
}
