package com.ixletro.stubserver;

import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.curve25519.Curve25519KeyPair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in backend (see StubServer): the server half of the client's frame crypto (NettyMsgUtils: createAESKey,
 * DeriveAESKey, createMessageKey), the RSA private key matching RsaEncryAndDecryUtils, and the server's Curve25519 key
 * pair.
 */
final class Crypto {
    private static final Curve25519 X25519 = Curve25519.getInstance(Curve25519.BEST);

    private final PrivateKey rsaKey;
    final byte[] serverPriv;
    final byte[] serverPub;

    Crypto(File rsaPem, Store store) throws Exception {
        String pem = new String(Files.readAllBytes(rsaPem.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        rsaKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        if (store.state.serverPriv == null) {
            Curve25519KeyPair pair = X25519.generateKeyPair();
            store.state.serverPriv = b64(pair.getPrivateKey());
            store.state.serverPub = b64(pair.getPublicKey());
            store.save();
        }
        serverPriv = unb64(store.state.serverPriv);
        serverPub = unb64(store.state.serverPub);
    }

    byte[] rsaDecrypt(byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, rsaKey);
        return c.doFinal(data);
    }

    byte[] shared(byte[] clientPub) {
        return X25519.calculateAgreement(clientPub, serverPriv);
    }

    /** createAESKey(client_nonce 32, server_nonce 16): {tmp key 32, tmp iv 16}. */
    static byte[][] tmpKeyIv(byte[] c, byte[] s) {
        byte[] sha1 = sha("SHA-1", c, s), sha2 = sha("SHA-1", s, c), sha3 = sha("SHA-1", c, c);
        return new byte[][]{cat(sha1, slice(sha2, 0, 12)), cat(slice(sha2, 12, 8), slice(sha3, 0, 8))};
    }

    /** msg_key = SHA256(K[88..120] ‖ plain)[8..24] with K = shared‖H‖shared‖H, H = SHA256(shared). */
    static byte[] msgKey(byte[] shared, byte[] plain) {
        return slice(sha("SHA-256", slice(bigKey(shared), 88, 32), plain), 8, 16);
    }

    /** DeriveAESKey: {aes key 32, aes iv 16}. */
    static byte[][] aesKeyIv(byte[] msgKey, byte[] shared) {
        byte[] k = bigKey(shared);
        byte[] a = sha("SHA-256", msgKey, slice(k, 0, 36));
        byte[] b = sha("SHA-256", slice(k, 40, 36), msgKey);
        return new byte[][]{cat(slice(a, 0, 8), slice(b, 8, 16), slice(a, 24, 8)), cat(slice(b, 0, 8), slice(a, 8, 8))};
    }

    static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    /** Encrypts a serialized Bat_data; returns {msg_key, ciphertext}. */
    static byte[][] seal(byte[] shared, byte[] plain) throws Exception {
        byte[] mk = msgKey(shared, plain);
        byte[][] ki = aesKeyIv(mk, shared);
        return new byte[][]{mk, aes(Cipher.ENCRYPT_MODE, ki[0], ki[1], plain)};
    }

    /** Decrypts and checks msg_key; null when the frame does not verify. */
    static byte[] open(byte[] shared, byte[] mk, byte[] cipherText) {
        try {
            byte[][] ki = aesKeyIv(mk, shared);
            byte[] plain = aes(Cipher.DECRYPT_MODE, ki[0], ki[1], cipherText);
            return Arrays.equals(mk, msgKey(shared, plain)) ? plain : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] bigKey(byte[] shared) {
        byte[] h = sha("SHA-256", shared);
        return cat(shared, h, shared, h);
    }

    /** CRC-64/ECMA-182 in its reflected form (as object storage reports it). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    static byte[] sha(String alg, byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            for (byte[] p : parts) {
                md.update(p);
            }
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static byte[] cat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int o = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, o, p.length);
            o += p.length;
        }
        return out;
    }

    static byte[] slice(byte[] b, int off, int len) {
        return Arrays.copyOfRange(b, off, off + len);
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    static byte[] unb64(String s) {
        return Base64.getDecoder().decode(s);
    }
}
