package com.ixletro.stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import batprotobuf.Base;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

/**
 * Stand-in backend (see StubServer): one client TCP connection (message or file port). Frames as NettyMsgUtils builds
 * them: u32 LE length of what follows, u64 LE authKeyId, 16-byte msg_key (zero = plaintext), then
 * Bat_data_without_header or AES(Bat_data).
 */
final class Conn {
    final Channel ch;
    final boolean filePort;
    byte[] serverNonce;
    byte[][] tmpKeyIv;
    long keyId;
    Store.KeyRec key;
    byte[] shared;
    int uid;
    private long lastMessageId;

    Conn(Channel ch, boolean filePort) {
        this.ch = ch;
        this.filePort = filePort;
    }

    void useKey(long id, Store.KeyRec rec, byte[] sharedSecret) {
        keyId = id;
        key = rec;
        shared = sharedSecret;
    }

    void plain(int crc, MessageLite body) {
        byte[] payload = Base.Bat_data_without_header.newBuilder().setCrcId(crc)
                .setData(body == null ? ByteString.EMPTY : body.toByteString()).build().toByteArray();
        write(new byte[16], payload);
    }

    /** Encrypted frame under this connection's authKeyId; dropped when the connection has no key yet. */
    void send(int crc, MessageLite body) {
        if (key == null) {
            return;
        }
        Base.InnerHeader header = Base.InnerHeader.newBuilder().setAuthKeyId(keyId).setSalt(key.salt)
                .setSessionId(key.sessionId).setMessageId(nextMessageId()).build();
        byte[] plain = Base.Bat_data.newBuilder().setInnerHeader(header).setCrcId(crc)
                .setData(body == null ? ByteString.EMPTY : body.toByteString()).build().toByteArray();
        try {
            byte[][] sealed = Crypto.seal(shared, plain);
            write(sealed[0], sealed[1]);
        } catch (Exception e) {
            System.err.println("StubServer: encrypt failed: " + e);
        }
    }

    void error(int code, String msg, int crc) {
        plain(StubServer.CRC_ERROR, Base.Error.newBuilder().setCode(code).setMsg(msg).setCrcId(crc).build());
    }

    private void write(byte[] msgKey, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(28 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(24 + payload.length).putLong(key == null ? 0 : keyId).put(msgKey).put(payload);
        ch.writeAndFlush(Unpooled.wrappedBuffer(b.array()));
    }

    /** Same 32.32 fixed-point scheme as the client's getMessageID. */
    private long nextMessageId() {
        long id = (long) (System.currentTimeMillis() / 1000.0 * Math.pow(2, 32));
        lastMessageId = id <= lastMessageId ? lastMessageId + 1 : id;
        return lastMessageId;
    }
}
