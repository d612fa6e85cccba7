/*
 * Exercises the message service's TCP channel against a StubServer in two tests. The first
 * connects directly and completes the key exchange. It then sends a tumeStart request whose
 * decoded reply reaches the listener, and survives a server restart on the same port. The second
 * makes the same handshake through a minimal SOCKS5 proxy running inside the test. One listener
 * turns each callback into a string in a shared list, and the tests wait on entries in that list
 * to check which states arrived and, after the restart, in which order.
 */
package com.ixletro.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import batprotobuf.Login;

import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.AppUnderTest;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.utils.TcpRequestHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

/** The TCP channel to the stand-in server: connect, key exchange, a reply dispatched, reconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgServiceTest {
    private static final String TAG = "MsgServiceTest";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    /**
     * A CopyOnWriteArrayList lets assertion messages and indexOf read the list while callbacks may
     * still be adding to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by the callback and read by the polling condition; volatile makes the write visible to
     * the test thread.
     */
    private volatile Login.tume_start_res registered;

    private final MsgService.ResDataListener listener = new MsgService.ResDataListener() {
        @Override
        public void ResWithData(String state, Object data, Object targetImpl) {
            // targetImpl is part of the entry so the test can check that a reply was routed to its
            // own tag.
            events.add("data " + state + " for " + targetImpl);
            if (data instanceof Login.tume_start_res) {
                registered = (Login.tume_start_res) data;
            }
        }

        @Override
        public void ResNoData(String state, boolean flag, Object targetImpl) {
            events.add("nodata " + state);
        }

        @Override
        public void Error(int state, String error, Object targetImpl) {
            events.add("error " + state);
        }
    };

    @After
    public void tearDown() {
        MsgService.closeListener(TAG);
        MsgService.stopMsgService(true, false, TAG);
        if (server != null) {
            server.stop();
        }
    }

    private void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        boolean ok = AppTestSupport.idleUntil(condition, timeoutMs);
        assertTrue("seen: " + events, ok);
    }

    @Test
    public void handshakeDispatchAndReconnect() throws Exception {
        Iapplication app = AppUnderTest.install();
        File data = tmp.newFolder("server");
        // The data folder is kept in a variable so the restarted server below reuses the same
        // server data.
        server = StubServer.start(data, 0, 0, 0);
        AppTestSupport.useServer(server);
        SPCommonUtils.getInstance().setUUID();
        MsgService.setDataListener(listener, TAG);

        // connect; without the main screen the service syncs the time and runs the key exchange
        MsgService.setConnectServerEnable();
        MsgService.startApiService(app);
        waitFor(() -> events.contains("nodata 56789012"), 20000);
        assertTrue(events.contains("nodata success"));
        assertTrue(MsgService.AccessforInspection(TAG));

        // an encrypted request and its reply, dispatched to the listener under its tag
        TcpRequestHelper.getInstance().tumeStart("Tester", 631152000L, 1, 0);
        waitFor(() -> registered != null, 10000);
        assertTrue(events.contains("data a0000004 for " + TAG));
        // The uid in the reply must equal the one SPUserUtils stored, so the reply was both
        // decoded and persisted.
        assertEquals(registered.getUid(), SPUserUtils.getInstance().getUid());

        // the server drops the connection and is back on the same port: the service reconnects and
        // logs in with the stored keys
        int port = server.msgPort();
        // Cleared so the checks below see only states from the reconnect.
        events.clear();
        server.stop();
        server = StubServer.start(data, port, 0, 0);
        // The wait is longer than for the first connect, because the drop has to be noticed before
        // a new attempt.
        waitFor(() -> events.contains("nodata a0000002"), 30000);
        // indexOf gives the first matching position, so the first reconnect entry must come before
        // the first success entry.
        assertTrue(events.indexOf("nodata reconnect_server") < events.indexOf("nodata success"));
        assertTrue(MsgService.AccessforInspection(TAG));
    }

    @Test
    public void handshakeThroughASocksProxy() throws Exception {
        Iapplication app = AppUnderTest.install();
        server = StubServer.start(tmp.newFolder("server"), 0, 0, 0);
        AppTestSupport.useServer(server);
        // commit writes synchronously, so the proxy setting, host:port of the proxy started here,
        // is stored before the service starts.
        app.getSharedPreferences("server_settings", Context.MODE_PRIVATE).edit().putString("proxy", "127.0.0.1:" + startSocksProxy()).commit();
        SPCommonUtils.getInstance().setUUID();
        MsgService.setDataListener(listener, TAG);

        // the proxy is asked for the server's address and its port (msg_port), and the key exchange runs through it
        MsgService.setConnectServerEnable();
        MsgService.startApiService(app);
        waitFor(() -> events.contains("nodata 56789012"), 20000);
        assertTrue(MsgService.AccessforInspection(TAG));
    }

    /** A SOCKS5 proxy on a free 127.0.0.1 port, without authentication: each CONNECT (IPv4) is opened and relayed. */
    private static int startSocksProxy() throws IOException {
        // Port 0 with a loopback address picks a free local port, with a backlog of 5 pending
        // connections.
        ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    OutputStream out = client.getOutputStream();
                    byte[] greeting = new byte[2];
                    in.readFully(greeting);
                    // The SOCKS5 greeting is VER and NMETHODS; the NMETHODS method bytes are read
                    // and dropped, and 05 00 then selects no authentication.
                    in.readFully(new byte[greeting[1]]);
                    out.write(new byte[]{5, 0});
                    byte[] connect = new byte[10];
                    // A CONNECT with an IPv4 address is exactly 10 bytes: VER, CMD, RSV, ATYP,
                    // four address bytes and a big-endian port.
                    in.readFully(connect);
                    // The port bytes are masked to 0..255 before being combined: 0x1F and 0x90
                    // give 7,936 + 144 = 8080.
                    Socket target = new Socket(InetAddress.getByAddress(Arrays.copyOfRange(connect, 4, 8)),
                            (connect[8] & 0xff) << 8 | (connect[9] & 0xff));
                    // Reply code 0 means success; the bound address and port fields are sent as
                    // zero.
                    out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                    // One relay thread per direction, and the loop returns to accept at once, so
                    // several clients can be served.
                    relay(target.getInputStream(), out);
                    relay(in, target.getOutputStream());
                } catch (IOException e) {
                    // a refused CONNECT leaves that client unanswered
                }
            }
        });
        // Daemon threads keep the endless accept loop and the relays from holding the JVM open
        // after the tests.
        accept.setDaemon(true);
        accept.start();
        return proxy.getLocalPort();
    }

    private static void relay(InputStream from, OutputStream to) {
        Thread copy = new Thread(() -> {
            try {
                // transferTo copies until end of stream or an IOException, so each relay thread
                // ends when its side closes.
                from.transferTo(to);
            } catch (IOException ignored) {
                // either side closed
            }
        });
        copy.setDaemon(true);
        copy.start();
    }
}
