/*
 * Registers or logs in a second user over its own TCP socket and exchanges framed protobuf
 * messages with the server. A daemon reader thread, started in the constructor, parses each
 * incoming frame, decrypts it when its msg_key is non-zero, and queues the crc and data under the
 * object's monitor; poll and await take them out. handshake runs four plain exchanges (server
 * nonce, RSA-sealed client nonce, the server's Curve25519 key sealed with a SHA-1-derived AES key,
 * the client's own key) and leaves the agreement in shared. send needs shared, so handshake or
 * sameKey must come first.
 */
package com.ixletro.video;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.ixletro.joylibrary.encryption.RsaEncryAndDecryUtils;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import batprotobuf.Base;
import batprotobuf.Login;

import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.curve25519.Curve25519KeyPair;

/**
 * A second registered user for tests: its own TCP connection to the stand-in server with the app's frame codec
 * (NettyMsgUtils' msg_key and AES key derivation, RsaEncryAndDecryUtils for the nonce) and the same handshake and
 * quick-start registration the app runs. It sends requests and keeps every frame it receives.
 */
public final class PeerClient implements AutoCloseable {
    /**
     * Written by plain and send, which are synchronized so two frames never interleave, and read
     * only by the reader thread.
     */
    private final Socket socket;
    private final NettyMsgUtils codec = NettyMsgUtils.getInstance(new Gson());
    /**
     * Each entry is {Integer crc, ByteString data} in arrival order; guarded by this: readLoop
     * appends and notifies, poll removes.
     */
    private final List<Object[]> received = new ArrayList<>();
    /**
     * The Curve25519 agreement, null until handshake sets it or sameKey copies it; both send and
     * the decrypting branch of readLoop derive their AES keys from it.
     */
    private byte[] shared;
    /**
     * Copied by readLoop from the key id of each encrypted frame received, 0 before any; send puts
     * it in both the inner header and the frame.
     */
    private long authKeyId;
    /**
     * Set from the reply by register, from the argument by login, copied by sameKey; await's
     * failure message names it.
     */
    public int uid;

    private PeerClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        // The reader starts before any request is sent, so a reply that arrives before await is
        // called is already queued.
        Thread reader = new Thread(this::readLoop, "peer-reader");
        // Daemon, so a socket left open does not keep the JVM running after the tests.
        reader.setDaemon(true);
        reader.start();
    }

    /** Connects, runs the key exchange and registers a new user with this nickname. */
    public static PeerClient register(int port, String nickName) throws Exception {
        PeerClient p = handshake(port);
        // A random UUID as IMEI makes each registered peer a new device to the server.
        p.send(0xa0000003, Login.tume_start_req.newBuilder().setNickName(nickName).setGender(2)
                .setBirthday(631152000L).setCountryCode("us")
                .setDetail(Base.ConnDetail.newBuilder().setImei(UUID.randomUUID().toString())).build());
        // The uid is taken from the reply; a missing reply fails here through await.
        p.uid = Login.tume_start_res.parseFrom(p.await(0xa0000004)).getUid();
        return p;
    }

    /** Connects, runs the key exchange and logs in (auto-login) as an existing user, as another phone of it would. */
    public static PeerClient login(int port, int uid, int batId, String imei) throws Exception {
        PeerClient p = handshake(port);
        // The same imei goes in the request and in its connection detail, so the server sees a
        // known device of this user.
        p.send(0x98888c1b, batprotobuf.User.Req_auto_login_v2.newBuilder().setUid(uid).setBatId(batId).setImei(imei)
                .setDetail(Base.ConnDetail.newBuilder().setImei(imei).setDeviceName("peer phone")).build());
        // The reply is only awaited, not parsed.
        p.await(0xa0000002);
        p.uid = uid;
        return p;
    }

    /** This user's connection to another port of the server (the file server), under the same session key. */
    public PeerClient sameKey(int port) throws IOException {
        // A new socket with no handshake: it reuses this session key. The shared array reference
        // and the current authKeyId are copied; later updates to authKeyId on either client are
        // not mirrored.
        PeerClient p = new PeerClient(port);
        p.shared = shared;
        p.authKeyId = authKeyId;
        p.uid = uid;
        return p;
    }

    private static PeerClient handshake(int port) throws Exception {
        PeerClient p = new PeerClient(port);
        // Every handshake message goes through plain, as no key exists until the exchange ends.
        p.plain(0x60469778, DataStructProtos.ReqDc.newBuilder().build());
        byte[] serverNonce = DataStructProtos.ResDc.parseFrom(p.await(0x05162463)).getServerNonce().toByteArray();
        // 32 random bytes, sent RSA-encrypted and later mixed with the server nonce into the
        // temporary AES key.
        byte[] nonce = new byte[32];
        new SecureRandom().nextBytes(nonce);
        p.plain(0x12345678, DataStructProtos.Set_client_nonce.newBuilder()
                .setClientNonce(ByteString.copyFrom(RsaEncryAndDecryUtils.getInstence().rsaEncrytionII(nonce))).build());
        byte[] sealed = DataStructProtos.Set_server_ecc.parseFrom(p.await(0x34567890)).getServerPubkey().toByteArray();
        // The temporary key and iv of NettyMsgUtils.createAESKey, computed here so the app's own copy stays untouched.
        byte[] s1 = sha1(nonce, serverNonce), s2 = sha1(serverNonce, nonce), s3 = sha1(nonce, nonce);
        // 20 bytes of s1 plus the first 12 of s2 make a 32-byte AES key.
        byte[] key = cat(s1, Arrays.copyOf(s2, 12));
        // Bytes 12 to 20 of s2 plus the first 8 of s3 make the 16-byte CBC iv.
        byte[] iv = cat(Arrays.copyOfRange(s2, 12, 20), Arrays.copyOf(s3, 8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] serverPub = c.doFinal(sealed);
        Curve25519 x25519 = Curve25519.getInstance(Curve25519.BEST);
        Curve25519KeyPair pair = x25519.generateKeyPair();
        // The agreement is computed before the public key is sent, so shared is ready for whatever
        // follows the 0x56789012 reply.
        p.shared = x25519.calculateAgreement(serverPub, pair.getPrivateKey());
        p.plain(0x45678901, DataStructProtos.Set_client_ecc.newBuilder()
                .setClientPubkey(ByteString.copyFrom(pair.getPublicKey())).build());
        p.await(0x56789012);
        return p;
    }

    /**
     * Key id 0 and an all-zero 16-byte msg_key: the same zero msg_key is what readLoop takes as
     * the mark of an unencrypted frame.
     */
    public synchronized void plain(int crc, MessageLite body) throws IOException {
        write(0, new byte[16], Base.Bat_data_without_header.newBuilder().setCrcId(crc).setData(body.toByteString())
                .build().toByteArray());
    }

    /** Sends an encrypted request. */
    public synchronized void send(int crc, MessageLite body) throws Exception {
        // messageId comes from System.nanoTime, so two sends in a row carry different ids.
        byte[] plain = Base.Bat_data.newBuilder().setInnerHeader(Base.InnerHeader.newBuilder().setAuthKeyId(authKeyId)
                .setMessageId(System.nanoTime())).setCrcId(crc).setData(body.toByteString()).build().toByteArray();
        // msg_key is derived from the shared key and the plaintext, then the AES key and iv from
        // msg_key and the shared key, the same derivation readLoop uses to decrypt.
        byte[] msgKey = codec.createMessageKey(shared, plain);
        HashMap<String, byte[]> ki = codec.DeriveAESKey(msgKey, shared);
        write(authKeyId, msgKey, aes(Cipher.ENCRYPT_MODE, ki.get("aesKey"), ki.get("aesIv"), plain));
    }

    /** Takes the first frame received with this crc, waiting up to AppTestSupport.TIMEOUT_MS; fails if none. */
    public ByteString await(int crc) throws InterruptedException {
        ByteString d = poll(crc, AppTestSupport.TIMEOUT_MS);
        if (d == null) {
            throw new AssertionError("peer " + uid + " got no " + Integer.toHexString(crc));
        }
        return d;
    }

    /** Takes the first frame received with this crc, or null after timeoutMs. */
    public synchronized ByteString poll(int crc, long timeoutMs) throws InterruptedException {
        // One deadline for the whole call: each wait gets only the time still left.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Scans oldest first and removes just the first match, so two frames with the same crc
            // are handed out one per call in arrival order; other crcs stay queued.
            for (Iterator<Object[]> it = received.iterator(); it.hasNext(); ) {
                Object[] f = it.next();
                if ((int) f[0] == crc) {
                    it.remove();
                    return (ByteString) f[1];
                }
            }
            long left = end - System.currentTimeMillis();
            // With timeoutMs 0 or less, the queue is scanned once and null comes back.
            if (left <= 0) {
                return null;
            }
            // wait releases the monitor so readLoop can add; after notifyAll, a timeout or a
            // spurious wakeup the loop scans again.
            wait(left);
        }
    }

    @Override
    public void close() throws IOException {
        // Closing makes readFully throw in readLoop, which ends the reader thread.
        socket.close();
    }

    private void write(long keyId, byte[] msgKey, byte[] payload) throws IOException {
        // Layout: 4-byte length, 8-byte key id, 16-byte msg_key, payload. The length counts
        // everything after itself, e.g. a 32-byte payload gives a length field of 56 in a 60-byte
        // buffer; msgKey must be 16 bytes for this to hold.
        ByteBuffer b = ByteBuffer.allocate(28 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(24 + payload.length).putLong(keyId).put(msgKey).put(payload);
        OutputStream out = socket.getOutputStream();
        out.write(b.array());
        out.flush();
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] lenBytes = new byte[4];
                in.readFully(lenBytes);
                // The length prefix gives the number of bytes after it; readLoop reads exactly
                // that many.
                byte[] frame = new byte[ByteBuffer.wrap(lenBytes).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                in.readFully(frame);
                ByteBuffer b = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
                long keyId = b.getLong();
                // Offsets mirror write: key id in bytes 0 to 8, msg_key in 8 to 24, payload after.
                byte[] msgKey = Arrays.copyOfRange(frame, 8, 24);
                byte[] payload = Arrays.copyOfRange(frame, 24, frame.length);
                int crc;
                ByteString data;
                // An all-zero msg_key marks a plain frame, parsed without decryption.
                if (Arrays.equals(msgKey, new byte[16])) {
                    Base.Bat_data_without_header d = Base.Bat_data_without_header.parseFrom(payload);
                    crc = d.getCrcId();
                    data = d.getData();
                } else {
                    HashMap<String, byte[]> ki = codec.DeriveAESKey(msgKey, shared);
                    Base.Bat_data d = Base.Bat_data.parseFrom(aes(Cipher.DECRYPT_MODE, ki.get("aesKey"), ki.get("aesIv"), payload));
                    // Later sends reuse the key id the server last used.
                    authKeyId = keyId;
                    crc = d.getCrcId();
                    data = d.getData();
                }
                // Added under the monitor, and notifyAll wakes every poll waiting for any crc.
                synchronized (this) {
                    received.add(new Object[]{crc, data});
                    notifyAll();
                }
            }
        } catch (Exception e) {
            // connection closed
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        // A new Cipher on each call, so the reader and writer threads never share one.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    private static byte[] sha1(byte[] a, byte[] b) throws Exception {
        // SHA-1 of a followed by b: 20 bytes.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(a);
        md.update(b);
        return md.digest();
    }

    private static byte[] cat(byte[] a, byte[] b) {
        // a's bytes first, then b's.
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
