/*
 * Stand-in for the app's backend, which cannot be had: the TCP message server, the TCP file server, the HTTP upload
 * endpoints with static file serving, the object storage with its STS answer, and the pay page. Written from the
 * client's code (NettyMsgUtils, TcpRequestHelper, the listeners and the .proto files). Every answer is computed from
 * the request and this server's state, which lives in memory and under one data folder. The billing stand-in answers
 * unpaid: only markOrderPaid, called by tests, can pay an order. It binds to 127.0.0.1 only.
 */
package com.ixletro.stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import batprotobuf.Base;
import batprotobuf.Game;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;

public final class StubServer {
    public static final String HOST = "127.0.0.1";
    static final int CRC_ERROR = 0x400500ab;
    static final int CRC_BALANCE_PUSH = 0xa7778da0;
    /** The only requests the client sends in plaintext: handshake, time sync, ping. */
    private static final Set<Integer> PLAIN = new HashSet<>(Arrays.asList(0x60469778, 0x12345678, 0x45678901, 0x66678a0e, 0x80080080));

    interface Handler {
        void handle(Conn c, ByteString data) throws Exception;
    }

    final Store store;
    final Catalog catalog;
    final Crypto crypto;
    final Coins coins;
    final Chat chat;
    final Matching matching;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Set<Integer> noLogin = new HashSet<>();
    private final Map<Integer, List<Conn>> online = new HashMap<>();
    private final EventLoopGroup boss = new NioEventLoopGroup(1);
    private final EventLoopGroup workers = new NioEventLoopGroup(2);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private Channel msgChannel;
    private Channel fileChannel;
    private Channel ossChannel;
    private Http http;

    /**
     * Timings, shortened by tests: one billed call minute, the wait before a host is matched, how long a match request
     * waits (the app's own wait), room time-outs.
     */
    public volatile long minuteMillis = 60_000;
    public volatile long matchWaitMillis = 3_000;
    public volatile long matchRequestMillis = 60_000;
    public volatile long roomStartTimeoutMillis = 30_000;
    public volatile long roomIdleMillis = 60_000;

    private StubServer(File dataDir, File catalogDir) throws Exception {
        store = new Store(dataDir);
        catalog = new Catalog(catalogDir);
        catalog.seed(store);
        crypto = new Crypto(new File(catalogDir, "rsa_private_key.pem"), store);
        new Accounts(this);
        coins = new Coins(this);
        chat = new Chat(this);
        matching = new Matching(this);
        new ChunkFiles(this);
        store.flush();
    }

    /** Starts all ports on 127.0.0.1 (0 = any free port; object storage on httpPort + 1); catalogues are read from stubs/server. */
    public static StubServer start(File dataDir, int msgPort, int filePort, int httpPort) throws Exception {
        StubServer s = new StubServer(dataDir, catalogDir());
        try {
            s.msgChannel = s.bind(msgPort, false);
            s.fileChannel = s.bind(filePort, true);
            s.http = new Http(s, httpPort);
            s.ossChannel = s.bindOss(httpPort == 0 ? 0 : httpPort + 1);
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        s.timer.scheduleWithFixedDelay(s::tick, 250, 250, TimeUnit.MILLISECONDS);
        return s;
    }

    public int msgPort() {
        return ((java.net.InetSocketAddress) msgChannel.localAddress()).getPort();
    }

    public int filePort() {
        return ((java.net.InetSocketAddress) fileChannel.localAddress()).getPort();
    }

    public int httpPort() {
        return http.port();
    }

    /** The data folder: state.json (what the server stored) and the uploads. */
    public File dataDir() {
        return store.dir;
    }

    /** The object storage's endpoint, as the storage client takes it. */
    public String ossEndpoint() {
        return "http://" + HOST + ":" + ((java.net.InetSocketAddress) ossChannel.localAddress()).getPort();
    }

    public String httpBase() {
        return "http://" + HOST + ":" + httpPort() + "/";
    }

    public void stop() {
        timer.shutdownNow();
        if (http != null) {
            http.stop();
        }
        boss.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        workers.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        synchronized (this) {
            store.flush();
        }
    }

    /** Test hook of the host stand-in (no request reaches it): a host user goes online or offline. */
    public synchronized void setHostOnline(int uid, boolean online) {
        Store.User u = store.user(uid);
        if (u != null && u.userType == 3) {
            u.hostOnline = online;
            store.changed();
        }
    }

    /**
     * Test hook of the release stand-in (no request reaches it): publishes a new app version, its APK stored under
     * files/apk/ and named in the version answer (file name apk-&lt;versionCode&gt;.apk).
     */
    public synchronized void publishVersion(int versionCode, boolean mandatory, String info, byte[] apk) throws java.io.IOException {
        File f = new File(store.dir, "files/apk/apk-" + versionCode + ".apk");
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), apk);
        Store.Release r = new Store.Release();
        r.versionCode = versionCode;
        r.mandatory = mandatory;
        r.info = info;
        r.url = "/files/apk/" + f.getName();
        store.state.release = r;
        store.changed();
        store.flush();
    }

    /** Test hook of the billing stand-in (no request reaches it): marks an order paid and credits it. */
    public synchronized boolean markOrderPaid(long orderId) {
        boolean paid = coins.pay(orderId);
        store.flush();
        return paid;
    }

    public static void main(String[] args) throws Exception {
        int msg = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        int file = args.length > 1 ? Integer.parseInt(args[1]) : 9001;
        int web = args.length > 2 ? Integer.parseInt(args[2]) : 9002;
        File data = new File(args.length > 3 ? args[3] : "target/server-data");
        StubServer s = start(data, msg, file, web);
        System.out.println("StubServer on " + HOST + ": msg port " + s.msgPort() + ", file port " + s.filePort()
                + ", http " + s.httpBase() + ", object storage " + s.ossEndpoint() + ", data " + data.getAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    private static File catalogDir() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (; dir != null; dir = dir.getParentFile()) {
            File c = new File(dir, "stubs/server");
            if (new File(c, "hosts.json").isFile()) {
                return c;
            }
        }
        throw new IllegalStateException("stubs/server/hosts.json not found above " + System.getProperty("user.dir"));
    }

    // ---- dispatch ----

    /** A request that needs a logged-in user. */
    void on(int crc, Handler h) {
        handlers.put(crc, h);
    }

    /** A request allowed before login (handshake, time sync, ping, registration, auto-login). */
    void onOpen(int crc, Handler h) {
        handlers.put(crc, h);
        noLogin.add(crc);
    }

    synchronized void onFrame(Conn c, byte[] f) {
        if (f.length < 28) {
            return;
        }
        long keyId = ByteBuffer.wrap(f, 4, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
        byte[] mk = Crypto.slice(f, 12, 16);
        byte[] body = Crypto.slice(f, 28, f.length - 28);
        try {
            if (mk[0] == 0 && mk[1] == 0 && mk[2] == 0 && mk[3] == 0) {
                Base.Bat_data_without_header d = Base.Bat_data_without_header.parseFrom(body);
                if (PLAIN.contains(d.getCrcId())) {
                    dispatch(c, d.getCrcId(), d.getData());
                } else {
                    c.error(402, "request must be encrypted", d.getCrcId());
                }
            } else {
                Store.KeyRec k = store.state.keys.get(keyId);
                if (k == null) {
                    c.error(402, "unknown auth key", 0);
                    return;
                }
                byte[] shared = c.key == k ? c.shared : crypto.shared(Crypto.unb64(k.clientPub));
                byte[] plain = Crypto.open(shared, mk, body);
                if (plain == null) {
                    return;
                }
                c.useKey(keyId, k, shared);
                if (c.uid == 0 && k.uid != 0 && store.user(k.uid) != null) {
                    bind(c, k.uid);
                }
                Base.Bat_data d = Base.Bat_data.parseFrom(plain);
                dispatch(c, d.getCrcId(), d.getData());
            }
        } catch (Exception e) {
            System.err.println("StubServer: bad frame: " + e);
        } finally {
            store.flush();
        }
    }

    private void dispatch(Conn c, int crc, ByteString data) throws Exception {
        Handler h = handlers.get(crc);
        if (h == null) {
            System.err.println("StubServer: no handler for " + Integer.toHexString(crc));
        } else if (c.uid == 0 && !noLogin.contains(crc)) {
            c.error(421, "not logged in", crc);
        } else {
            h.handle(c, data);
        }
    }

    private synchronized void tick() {
        try {
            matching.tick(System.currentTimeMillis());
            store.flush();
        } catch (Exception e) {
            System.err.println("StubServer: timer: " + e);
        }
    }

    // ---- who is connected ----

    void bind(Conn c, int uid) {
        unbind(c);
        c.uid = uid;
        if (!c.filePort) {
            online.computeIfAbsent(uid, k -> new ArrayList<>()).add(c);
        }
    }

    void unbind(Conn c) {
        List<Conn> l = online.get(c.uid);
        if (l != null) {
            l.remove(c);
            if (l.isEmpty()) {
                online.remove(c.uid);
                Store.User u = store.user(c.uid);
                if (u != null) {
                    u.lastSeen = System.currentTimeMillis();
                    store.changed();
                }
            }
        }
        c.uid = 0;
    }

    /** A login under another session key: uid's other sessions get the logged-in-elsewhere notice and are logged out. */
    void signOutElsewhere(int uid, long keyId) {
        for (Conn o : new ArrayList<>(online.getOrDefault(uid, new ArrayList<>()))) {
            if (o.keyId != keyId) {
                o.send(Chat.CRC_SVC, batprotobuf.Message.Msg_service.newBuilder().setSendTime(System.currentTimeMillis())
                        .setAction(batprotobuf.Message.Action.newBuilder().setActionType(24)).build());
                unbind(o);
            }
        }
        for (Map.Entry<Long, Store.KeyRec> k : store.state.keys.entrySet()) {
            if (k.getValue().uid == uid && k.getKey() != keyId) {
                k.getValue().uid = 0;
            }
        }
        store.changed();
    }

    /** Logs every connection of uid out (logout, account deletion). */
    void unbindAll(int uid) {
        for (Conn c : new ArrayList<>(online.getOrDefault(uid, new ArrayList<>()))) {
            unbind(c);
        }
        for (Store.KeyRec k : store.state.keys.values()) {
            if (k.uid == uid) {
                k.uid = 0;
            }
        }
        store.changed();
    }

    synchronized void closed(Conn c) {
        int uid = c.uid;
        unbind(c);
        if (uid != 0 && !isOnline(uid)) {
            matching.offline(uid);
        }
    }

    boolean isOnline(int uid) {
        return online.containsKey(uid);
    }

    Set<Integer> onlineUids() {
        return online.keySet();
    }

    /** Sends an encrypted push to every message connection of uid; false when the user is offline. */
    boolean push(int uid, int crc, MessageLite body) {
        List<Conn> l = online.get(uid);
        if (l == null) {
            return false;
        }
        for (Conn c : l) {
            c.send(crc, body);
        }
        return true;
    }

    void pushBalance(int uid) {
        Store.User u = store.user(uid);
        if (u != null) {
            push(uid, CRC_BALANCE_PUSH, Game.get_balance_ack.newBuilder().setDiamond(u.coins).build());
        }
    }

    /** Catalogue paths ("/static/...") become URLs on this server's HTTP port; other values are sent as stored. */
    String url(String s) {
        return s != null && s.startsWith("/") ? "http://" + HOST + ":" + httpPort() + s : s == null ? "" : s;
    }

    // ---- netty ----

    private Channel bind(int port, boolean filePort) throws InterruptedException {
        return bind(port, ch -> ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, 8 << 20, 0, 4, 0, 0, true),
                new FrameHandler(new Conn(ch, filePort))));
    }

    private Channel bindOss(int port) throws InterruptedException {
        return bind(port, ch -> ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(64 << 20), new Oss(store.dir)));
    }

    private Channel bind(int port, Consumer<SocketChannel> pipeline) throws InterruptedException {
        return new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        pipeline.accept(ch);
                    }
                }).bind(HOST, port).sync().channel();
    }

    private final class FrameHandler extends SimpleChannelInboundHandler<ByteBuf> {
        private final Conn conn;

        FrameHandler(Conn conn) {
            this.conn = conn;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            onFrame(conn, ByteBufUtil.getBytes(frame));
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            closed(conn);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
