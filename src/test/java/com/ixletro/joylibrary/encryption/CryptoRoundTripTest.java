/*
 * Round-trips data through each crypto helper. These are SqlEncryAndDecryUtils for stored message
 * content, DES with a string key, byte AES with the helper's own IV, AES for login tokens,
 * Curve25519 key agreement, and RSA sealing of a random nonce opened with a private key read from
 * a PEM file. MD5 and SHA-256 are checked against fixed hex digests. setUp initialises the common
 * preferences and the SQL crypto context before every test, as SqlEncryAndDecryUtils is given its
 * context there.
 */
package com.ixletro.joylibrary.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.ixletro.joylibrary.utils.SPCommonBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.whispersystems.curve25519.Curve25519KeyPair;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/** Round trips through the project's crypto utils: SQL content AES, DES, login token AES, MD5/SHA, Curve25519, RSA nonce. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoRoundTripTest {

    @Before
    public void setUp() {
        SPCommonBase.initContent(RuntimeEnvironment.getApplication());
        SqlEncryAndDecryUtils.getInstence().initContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sqlContentIsEncryptedAndPlainContentReadsBack() {
        String json = "{\"content\":\"hello\"}";
        String stored = SqlEncryAndDecryUtils.getInstence().encry(json);
        // The stored form must differ from the input; the next line proves it decrypts back.
        assertNotEquals(json, stored);
        assertEquals(json, SqlEncryAndDecryUtils.getInstence().decry(stored));
        // decry returns input that was never encrypted unchanged, whether JSON or plain text, so
        // rows written in plain form still read correctly.
        assertEquals(json, SqlEncryAndDecryUtils.getInstence().decry(json));
        assertEquals("plain text", SqlEncryAndDecryUtils.getInstence().decry("plain text"));
    }

    @Test
    public void desAesHashesAndCurve25519() throws Exception {
        assertEquals("secret", DESEncryAndDecryUtils.desDecry("key", DESEncryAndDecryUtils.desEncry("key", "secret")));
        // 32 bytes, an AES-256 key; the IV comes from the helper's own constant so both directions
        // use the same one.
        byte[] key = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] iv = AESIIEncryAndDecryUtils.IV_STRING.getBytes(StandardCharsets.UTF_8);
        byte[] data = "frame".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, AESIIEncryAndDecryUtils.aesDecryptByte(AESIIEncryAndDecryUtils.aesEncryptByte(data, key, iv), key, iv));
        String tokenKey = "0123456789abcdef0123456789abcdef";                 // a login token key of 32 characters
        assertEquals("token", AESEncryAndDecryForLoginUtils.aesDecryptString(AESEncryAndDecryForLoginUtils.aesEncryptString("token", tokenKey), tokenKey));
        // Digests of "abc", written in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", ShaEncryUtils.shaEncry("abc", "SHA-256"));
        Curve25519KeyPair client = Curve25519EnADeUtils.generateKey();
        Curve25519KeyPair server = Curve25519EnADeUtils.generateKey();
        // Each side combines its own private key with the other's public key; the two results must
        // be the same shared secret.
        assertArrayEquals(Curve25519EnADeUtils.calculateShareSecret(server.getPublicKey(), client.getPrivateKey()),
                Curve25519EnADeUtils.calculateShareSecret(client.getPublicKey(), server.getPrivateKey()));
    }

    @Test
    public void handshakeNonceOpensWithTheServersPrivateKey() throws Exception {
        byte[] nonce = new byte[32];
        new SecureRandom().nextBytes(nonce);
        byte[] sealed = RsaEncryAndDecryUtils.getInstence().rsaEncrytionII(nonce);
        // 256 bytes is one RSA block for a 2048-bit key, so the helper seals the 32-byte nonce in
        // a single block.
        assertEquals(256, sealed.length);
        // The path is relative to the test run's working directory. The replacements strip the PEM
        // header and footer lines and all whitespace, leaving the base64 body of a PKCS#8 key.
        String pem = new String(Files.readAllBytes(Paths.get("stubs/server/rsa_private_key.pem")), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        // The same transformation string as the sealing helper, so padding matches when opening.
        Cipher cipher = Cipher.getInstance(RsaEncryAndDecryUtils.RSA_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        assertArrayEquals(nonce, cipher.doFinal(sealed));
    }
}
