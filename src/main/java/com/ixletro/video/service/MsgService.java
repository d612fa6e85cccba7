/*
 * Runs the app's single Netty TCP connection to the message server and hands what it receives to
 * registered listeners. connect builds a pipeline of an optional Socks5Handler, a length-prefix
 * frame decoder and ReplyHandler. ReplyHandler passes each frame to NettyMsgUtils, then routes
 * plaintext frames to handlePlain and encrypted Bat_data payloads to handleReply. Both end in
 * fireWithData, fireNoData or fireError, which call every listener in mListeners. All connection
 * state is static and shared by the service object, the callers of send and stopMsgService, and
 * the Netty event-loop thread. The volatile channel fields let each side tell the live connection
 * from a closed or superseded attempt.
 */
package com.ixletro.video.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import batprotobuf.Base;
import batprotobuf.Charge;
import batprotobuf.DialogOuterClass;
import batprotobuf.Game;
import batprotobuf.Gift;
import batprotobuf.Login;
import batprotobuf.Message;
import batprotobuf.Modstage;
import batprotobuf.MsgP2P;
import batprotobuf.Setting;
import batprotobuf.StrangerFinder;
import batprotobuf.Task;
import batprotobuf.User;
import batprotobuf.UsersMid;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.ixletro.joylibrary.MyConfig;
import com.ixletro.joylibrary.bean.requestbean.BaseBean;
import com.ixletro.joylibrary.bean.nio.webrtc.NioWebRtcBean;
import com.ixletro.joylibrary.encryption.AESIIEncryAndDecryUtils;
import com.ixletro.joylibrary.encryption.Curve25519EnADeUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.TcpMesUtils;
import com.ixletro.video.DataStructProtos;
import com.ixletro.video.R;
import com.ixletro.video.activity.DialogAcountActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.netty.CheckServerConnectState;
import com.ixletro.video.netty.HeartLoopThread;
import com.ixletro.video.netty.ServiceHandler;
import com.ixletro.video.netty.TempChatReceiverManagement;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.video.netty.TempMessageLoopThread;
import com.ixletro.video.netty.WebRtcHandler;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.notifyutils.ServiceNotificationUtils;
import com.ixletro.video.utils.singlecall.SingleCallUtils;
import com.ixletro.webrtc.manager.WebRtcManager;

import org.greenrobot.eventbus.EventBus;
import org.whispersystems.curve25519.Curve25519KeyPair;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's TCP client, hosted in a Service. It keeps one Netty connection to the message server
 * (frames: little-endian u32 length of the rest, authKeyId, msg_key, payload; see NettyMsgUtils),
 * sends the requests TcpRequestHelper builds, runs the key exchange replies and the heartbeat, and
 * hands every decoded reply to all registered listeners under its crc code (lower-case hex), with
 * the listener's tag as the third argument. Some replies are delivered post-processed (Integer,
 * String, Double, List, HashMap) as the listeners expect them.
 * <p>
 * The server is the setting msg_host / msg_port (SharedPreferences "server_settings"), by default
 * the code's server list at the connect index and its port. When the setting "proxy" holds
 * host:port[:user:password], the connection goes through that SOCKS5 proxy.
 * <p>
 * While the main screen is not listening, the service drives the handshake itself: after
 * connecting it syncs the time, then logs in with stored keys or runs the key exchange.
 */
public class MsgService extends Service {
    private static final String TAG = "MsgService";
    private static final String SETTINGS = "server_settings";
    private static final String MAIN_SCREEN = "PonyMainActivity";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; a frame whose length prefix plus 4 exceeds this fails the
     * decoder at once, which ends in exceptionCaught closing the channel.
     */
    private static final int MAX_FRAME = 2 * 1024 * 1024;

    /**
     * Tags map to listeners in insertion order, so callbacks run in the order tags were first
     * registered; re-registering a tag swaps the listener but keeps its place.
     */
    private static final Map<String, ResDataListener> mListeners = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Set in onCreate and cleared in onDestroy; stopMsgService uses it to stop the running service
     * object, if any.
     */
    private static MsgService mInstance;
    /**
     * One event-loop thread, created on the first connect and reused by every later connect.
     */
    private static NioEventLoopGroup mGroup;
    /**
     * The connected channel, set only by onConnected; null makes send drop requests and
     * AccessforInspection report false.
     */
    private static volatile Channel mChannel;
    /**
     * Channel of the attempt in progress; callbacks from any other channel are treated as stale
     * and ignored.
     */
    private static volatile Channel mPendingChannel;
    /**
     * True from the start of connect until the attempt succeeds or fails, so a second connect
     * cannot start a parallel attempt.
     */
    private static volatile boolean mConnecting;
    /**
     * Cleared by stopMsgService(true, ...) so that connect does nothing until
     * setConnectServerEnable.
     */
    private static volatile boolean mConnectEnable = true;
    /**
     * Set before a deliberate close so onDisconnected does not treat that close as a lost
     * connection and restart.
     */
    private static volatile boolean mManualClose;
    /**
     * Chooses the default host from MyConfig.msgIpList, wrapped by the list length; a negative
     * index is treated as 0.
     */
    private static volatile int connect_index;
    /**
     * SDP pieces per sender uid until all of one SDP have arrived.
     */
    private static final Map<String, String[]> mSdpPieces = new HashMap<>();

    /**
     * Live records from senders not known here yet, held until their user core (a800000e) gives
     * the name an offline reply would carry with them.
     */
    private static final Map<Integer, List<Message.Msg_record>> mUnnamed = new HashMap<>();

    /**
     * Replies delivered as their parsed protobuf message.
     */
    private static final Map<String, Parser<?>> PARSERS = new HashMap<>();
    /**
     * Replies the listeners also take as ResNoData.
     */
    private static final Set<String> NO_DATA = new HashSet<>(Arrays.asList(
            "a56789a2", "a5678a09", "a6678b04", "a6678b06", "a7778b17", "a7778b49", "a7778c15", "a7778c6e",
            "a7778c8f", "a7778ca4"));

    static {
        // Codes without their own case in handleReply are looked up here; a match is parsed with
        // its parser, a miss is delivered as the raw ByteString. Several codes share one message
        // type.
        PARSERS.put("97778c19", Setting.Res_version.parser());
        PARSERS.put("9800002d", Login.tume_query_reg_res.parser());
        PARSERS.put("a0000004", Login.tume_start_res.parser());
        PARSERS.put("a7778b7e", User.res_device_manage.parser());
        PARSERS.put("a7778c3c", Charge.create_charge_order_ack.parser());
        PARSERS.put("a7778c3e", Charge.check_charge_order_ack.parser());
        PARSERS.put("a7778c40", Charge.get_products_ack.parser());
        PARSERS.put("a7778c6e", Game.get_balance_ack.parser());
        PARSERS.put("a7778c75", Gift.gift_list.parser());
        PARSERS.put("a7778c76", Gift.receive_live_gift.parser());
        PARSERS.put("a7778c83", StrangerFinder.begin_match_ack.parser());
        PARSERS.put("a7778c86", StrangerFinder.matched_peer.parser());
        PARSERS.put("a7778c8e", StrangerFinder.room_hear_beat_ack.parser());
        PARSERS.put("a7778c90", StrangerFinder.room_start_timedout.parser());
        PARSERS.put("a7778c93", StrangerFinder.dial_agora_ack.parser());
        PARSERS.put("a7778c94", StrangerFinder.agora_chat_req_info.parser());
        PARSERS.put("a7778c95", StrangerFinder.match_skip.parser());
        PARSERS.put("a7778c97", StrangerFinder.reject_agora_ack.parser());
        PARSERS.put("a7778c99", StrangerFinder.agora_rejected_by_peer.parser());
        PARSERS.put("a7778c9f", StrangerFinder.agora_per_min.parser());
        PARSERS.put("a7778ca2", StrangerFinder.match_history_list_ack.parser());
        PARSERS.put("a7778d05", User.Get_vip_res.parser());
        PARSERS.put("a7778d07", User.Create_vip_order_res.parser());
        PARSERS.put("a7778d17", Modstage.mod_list_with_redirect.parser());
        PARSERS.put("a7778d19", Modstage.mod_detail.parser());
        PARSERS.put("a7778d1b", Modstage.mod_list_with_redirect.parser());
        PARSERS.put("a7778d1d", Task.task_list.parser());
        PARSERS.put("a7778d26", Charge.create_charge_order_by_ser_pay_ack.parser());
        PARSERS.put("a7778d28", Charge.create_charge_order_by_ser_pay_ack.parser());
        PARSERS.put("a7778d36", Charge.query_order_status_ack.parser());
        PARSERS.put("a800000e", UsersMid.ResUserCore.parser());
        PARSERS.put("a8000015", UsersMid.ResSupportUser.parser());
        PARSERS.put("a8000023", UsersMid.GetCoverRes.parser());
        PARSERS.put("a8000040", Modstage.mod_list_with_redirect.parser());
        PARSERS.put("a8000042", Modstage.mod_list_with_redirect.parser());
    }

    /**
     * The binder only exposes this service object to bound clients.
     */
    private final GetNettyClient mBinder = new GetNettyClient();

    public class GetNettyClient extends Binder {
        public MsgService getService() {
            return MsgService.this;
        }
    }

    /**
     * Replies of the message channel. state is the crc code or an event name, targetImpl the tag
     * the listener was registered with.
     */
    public interface ResDataListener {
        /**
         * Called for every reply under its code, so each listener must ignore codes it does not
         * handle; the data type depends on the code.
         */
        void ResWithData(String state, Object data, Object targetImpl);

        /**
         * flag is always true in this class; state can also be an event name such as
         * "reconnect_server" or ACT_HEAD plus an action type.
         */
        void ResNoData(String state, boolean flag, Object targetImpl);

        /**
         * state is a server error code or NettyMsgUtils.CONNECT_SERVER_ERROR; error is never null,
         * because a missing message becomes "".
         */
        void Error(int state, String error, Object targetImpl);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Exposing the instance lets the static stopMsgService stop this service object.
        mInstance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // connect returns at once if an attempt is under way or the channel is up, so repeated
        // starts do not open extra connections.
        connect(this);
        // START_STICKY asks the system to recreate the service after it is killed, which brings it
        // back through this method and connect.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Only the instance reference is cleared; the static connection and listeners outlive the
        // service object.
        mInstance = null;
        super.onDestroy();
    }

    /**
     * Keeps the service in the foreground with the connection notification.
     */
    public void startForegroundNotify() {
        try {
            String title = getResources().getString(R.string.app_name);
            String content = getResources().getString(R.string.Connecting);
            // From Android O on, the notification is built for a channel, and that channel is
            // created just before startForeground needs it.
            Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? ServiceNotificationUtils.getInstance().getChannelNotification(title, content).build()
                    : ServiceNotificationUtils.getInstance().getNotification_25(title, content).build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceNotificationUtils.getInstance().createNotificationChannel();
            }
            startForeground(10103, notification);
        } catch (Exception e) {
            // A failure here is only logged, so the service keeps running without foreground
            // status.
            LogUtil.e(TAG, "startForegroundNotify error: " + e.getMessage());
        }
    }

    public static void setDataListener(ResDataListener listener, String tag) {
        // Both arguments are required; a second listener under the same tag replaces the first.
        if (listener != null && tag != null) {
            mListeners.put(tag, listener);
        }
    }

    public static void closeListener(String tag) {
        if (tag != null) {
            mListeners.remove(tag);
        }
    }

    public static ResDataListener getDataListner(String tag) {
        // Also used with MAIN_SCREEN to learn whether the main screen is listening, which decides
        // whether this service drives the handshake and retries itself.
        return tag == null ? null : mListeners.get(tag);
    }

    /**
     * Whether the connection to the message server is up.
     */
    public static boolean AccessforInspection(String from) {
        // The volatile field is read once, so the null check and isActive test the same channel
        // even if another thread replaces it.
        Channel channel = mChannel;
        boolean ok = channel != null && channel.isActive();
        LogUtil.d(TAG, "AccessforInspection::from " + from + " connected is: " + ok);
        return ok;
    }

    /**
     * Starts the service and connects.
     */
    public static void startApiService(Context context) {
        try {
            // startService can be refused, for example when the platform blocks starts from the
            // background. connect still runs, so the connection can come up without the service.
            context.startService(new Intent(context, MsgService.class));
        } catch (Exception e) {
            LogUtil.e(TAG, "startApiService::start service error: " + e.getMessage());
        }
        connect(context);
    }

    public static void setConnectServerEnable() {
        // Only re-allows connecting; it does not start a connection itself.
        mConnectEnable = true;
    }

    public static void setConnect_index(int index) {
        connect_index = index;
    }

    public static int getConnect_index() {
        return connect_index;
    }

    /**
     * Closes the connection; with stopService also stops the service and refuses to connect until
     * setConnectServerEnable. A restart is the caller's (isRestart is only logged).
     */
    public static void stopMsgService(boolean stopService, boolean isRestart, String from) {
        LogUtil.d(TAG, "stopMsgService::stop service is: " + stopService + " and restart is: " + isRestart + " from: " + from);
        // The flag is set before the close so the channelInactive it causes does not restart the
        // connection.
        mManualClose = true;
        // The heartbeat stops first, so it does not run against a channel that is being closed.
        HeartLoopThread.getInstance().stopHandler();
        Channel channel = mChannel;
        Channel pending = mPendingChannel;
        // The fields are cleared before closing, so onDisconnected sees the channels as stale and
        // neither reports an error nor restarts. A pending attempt's listener also finds
        // mPendingChannel no longer matching.
        mChannel = null;
        mPendingChannel = null;
        mConnecting = false;
        if (channel != null) {
            channel.close();
        }
        if (pending != null) {
            pending.close();
        }
        if (stopService) {
            mConnectEnable = false;
            MsgService service = mInstance;
            if (service != null) {
                service.stopForeground(true);
                service.stopSelf();
            }
        }
    }

    /**
     * Frames and sends one request. False when not connected or there is nothing to send.
     */
    public static boolean send(Object body, String type, int cmd, Bundle bundle) {
        // Snapshot of the volatile field, so the channel that is checked is also the one written
        // to.
        Channel channel = mChannel;
        if (channel == null || !channel.isActive()) {
            LogUtil.d(TAG, "send::not connected, drop " + type + "/" + cmd);
            return false;
        }
        byte[] bytes = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson())
                .NewDataPackaging(Iapplication.getInstance(), body, type, cmd, bundle);
        // A null or empty package means NettyMsgUtils produced nothing for this type and cmd, and
        // the request is not sent.
        if (bytes == null || bytes.length == 0) {
            LogUtil.d(TAG, "send::nothing to send for " + type + "/" + cmd);
            return false;
        }
        // The write is asynchronous; true means the frame was queued on the channel, not that the
        // server received it.
        channel.writeAndFlush(Unpooled.wrappedBuffer(bytes));
        return true;
    }

    /**
     * synchronized on the class, so two threads cannot both pass the mConnecting check and open
     * two connections.
     */
    private static synchronized void connect(Context context) {
        // Does nothing while connecting is disabled, while an attempt is pending, or while a
        // channel is already active.
        if (!mConnectEnable || mConnecting || AccessforInspection("MsgService_connect")) {
            return;
        }
        Context app = Iapplication.getInstance() != null ? Iapplication.getInstance() : context;
        SharedPreferences settings = app.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // The stored msg_host wins; otherwise, for example, connect_index 5 with three hosts picks
        // host 5 % 3 = 2, and -1 picks host 0.
        String host = settings.getString("msg_host", MyConfig.msgIpList[Math.max(0, connect_index) % MyConfig.msgIpList.length]);
        int port = settings.getInt("msg_port", MyConfig.RELEASE_PORT);
        // An empty setting splits to [""], length 1, so there is no proxy. "host:1080" gives two
        // parts, and "host:1080:user:pass" gives four, which also enables SOCKS5 login.
        String[] proxySetting = settings.getString("proxy", "").split(":");
        // The proxy is used only when its second part is a non-empty run of digits; anything else
        // connects directly.
        final String[] proxy = proxySetting.length >= 2 && !proxySetting[1].isEmpty()
                && TextUtils.isDigitsOnly(proxySetting[1]) ? proxySetting : null;
        LogUtil.d(TAG, "connect::to " + host + ":" + port + (proxy != null ? " by proxy" : ""));
        // Set before the asynchronous connect so re-entry is blocked; mManualClose is reset so
        // that losing this new connection triggers a restart.
        mConnecting = true;
        mManualClose = false;
        if (mGroup == null) {
            mGroup = new NioEventLoopGroup(1);
        }
        // The attempt fails after 10 s without a TCP connection; TCP_NODELAY sends small request
        // frames without delay.
        Bootstrap bootstrap = new Bootstrap()
                .group(mGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        if (proxy != null) {
                            // Placed first so the proxy's replies reach the SOCKS handshake before
                            // the frame decoder; the handler removes itself once the tunnel is up.
                            ch.pipeline().addLast(new Socks5Handler(host, port, proxy));
                        }
                        // Little-endian 4-byte length at offset 0, counting the bytes after it;
                        // nothing is stripped, so ReplyHandler receives the whole frame with its
                        // prefix.
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, MAX_FRAME, 0, 4, 0, 0, true));
                        ch.pipeline().addLast(new ReplyHandler());
                    }
                });
        ChannelFuture future;
        try {
            // Through a proxy, the socket goes to the proxy's host and port, and the real server
            // is named later in the SOCKS CONNECT request.
            future = proxy != null
                    ? bootstrap.connect(proxy[0], Integer.parseInt(proxy[1]))
                    : bootstrap.connect(host, port);
        } catch (RuntimeException e) {
            mConnecting = false;
            LogUtil.e(TAG, "connect::fail: " + e);
            fireError(NettyMsgUtils.CONNECT_SERVER_ERROR, "connect server error");
            return;
        }
        // Recorded before the listener is added, so the listener can check that its attempt is
        // still the current one.
        mPendingChannel = future.channel();
        // Runs on the event-loop thread when the connect completes, or right away if it already
        // has.
        future.addListener(f -> {
            if (!f.isSuccess()) {
                // stopMsgService or a newer attempt has replaced this one, so its failure is not
                // reported.
                if (future.channel() != mPendingChannel) {
                    return;
                }
                mConnecting = false;
                mPendingChannel = null;
                LogUtil.e(TAG, "connect::fail: " + f.cause());
                fireError(NettyMsgUtils.CONNECT_SERVER_ERROR, "connect server error");
                if (getDataListner(MAIN_SCREEN) == null) {
                    // Without the main screen's rotation, retry through the connect check.
                    Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
                    Iapplication.getInstance().getDelyHander().postDelayed(CheckServerConnectState.getInstance(), 5000);
                }
            } else if (proxy == null && future.channel() == mPendingChannel) {
                onConnected(future.channel());
            }
        });
    }

    private static void onConnected(Channel channel) {
        mConnecting = false;
        mPendingChannel = null;
        // The channel is published before anything else here, so the syncTime request below and
        // the listeners reacting to CONNECT_TCP_SUCCESS can already send.
        mChannel = channel;
        LogUtil.d(TAG, "onConnected::connected with index " + connect_index);
        // The index that worked is stored for later use.
        SPCommonUtils.getInstance().putCurrentConnectIPIndex(connect_index);
        HeartLoopThread.getInstance().startCheck(HeartLoopThread.START_CHECK);
        fireNoData(NettyMsgUtils.CONNECT_TCP_SUCCESS);
        if (getDataListner(MAIN_SCREEN) == null) {
            // Without the main screen, this service begins the handshake itself: the time-sync
            // reply leads, in handlePlain, to login or the key exchange.
            TcpRequestHelper.getInstance().syncTime();
        }
    }

    /**
     * An unexpected loss of the connection is reported and the connection restarted.
     */
    private static void onDisconnected(Channel channel) {
        // A channel that closes while its attempt is still pending, such as one closed during the
        // SOCKS handshake, is reported as a failed connect, not as a lost connection.
        if (channel == mPendingChannel && mConnecting) {
            // closed before the proxy let it through
            mConnecting = false;
            mPendingChannel = null;
            fireError(NettyMsgUtils.CONNECT_SERVER_ERROR, "connect server error");
            return;
        }
        // Closes of old or deliberately dropped channels are ignored.
        if (channel != mChannel) {
            return;
        }
        mChannel = null;
        // The heartbeat belongs to the lost channel and stops with it.
        HeartLoopThread.getInstance().stopHandler();
        // A close made by stopMsgService ends here, without an event or a restart.
        if (mManualClose) {
            return;
        }
        LogUtil.d(TAG, "onDisconnected::connection lost, restart");
        fireNoData("reconnect_server");
        ServiceHandler.getInstance().restartServer(TAG);
    }

    private static List<Map.Entry<String, ResDataListener>> listeners() {
        // Iterating a synchronizedMap requires holding its lock. The copy lets listeners register
        // or unregister during callbacks without a ConcurrentModificationException.
        synchronized (mListeners) {
            return new ArrayList<>(mListeners.entrySet());
        }
    }

    private static void fireWithData(String code, Object data) {
        // Each listener is called in its own try, so one throwing listener does not stop the
        // others.
        for (Map.Entry<String, ResDataListener> entry : listeners()) {
            try {
                entry.getValue().ResWithData(code, data, entry.getKey());
            } catch (Exception e) {
                LogUtil.e(TAG, "fireWithData::" + entry.getKey() + " failed on " + code + ": " + e);
            }
        }
    }

    private static void fireNoData(String code) {
        for (Map.Entry<String, ResDataListener> entry : listeners()) {
            try {
                entry.getValue().ResNoData(code, true, entry.getKey());
            } catch (Exception e) {
                LogUtil.e(TAG, "fireNoData::" + entry.getKey() + " failed on " + code + ": " + e);
            }
        }
    }

    private static void fireError(int code, String msg) {
        for (Map.Entry<String, ResDataListener> entry : listeners()) {
            try {
                // A null server message is replaced by "" so listeners never receive null.
                entry.getValue().Error(code, msg == null ? "" : msg, entry.getKey());
            } catch (Exception e) {
                LogUtil.e(TAG, "fireError::" + entry.getKey() + " failed on " + code + ": " + e);
            }
        }
    }

    /**
     * Plaintext frames: key exchange, time sync, heartbeat and server errors.
     */
    private static void handlePlain(String code, Object object) {
        try {
            switch (code) {
                case "5162463": {
                    // The server nonce together with a fresh 32-byte client nonce goes to
                    // createAESKey, and only then is the client nonce sent to the server.
                    DataStructProtos.ResDc resDc = (DataStructProtos.ResDc) object;
                    NettyMsgUtils utils = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson());
                    byte[] clientNonce = utils.randomCrcnoce(32);
                    utils.createAESKey(clientNonce, resDc.getServerNonce().toByteArray());
                    send(clientNonce, NettyMsgUtils.LOGIN, NettyMsgUtils.SET_CLIENT_NONCE, null);
                    break;
                }
                case "34567890": {
                    DataStructProtos.Set_server_ecc serverEcc = (DataStructProtos.Set_server_ecc) object;
                    // The server public key is decrypted with the temporary AES key and IV held by
                    // TcpMesUtils, then stored before a new Curve25519 key pair is made.
                    byte[] serverPubKey = AESIIEncryAndDecryUtils.aesDecryptByte(serverEcc.getServerPubkey().toByteArray(),
                            TcpMesUtils.getTmp_aes_key(), TcpMesUtils.getTmp_aes_iv());
                    SPUserUtils.getInstance().putServerPubKey(serverPubKey);
                    Curve25519KeyPair keyPair = Curve25519EnADeUtils.generateKey();
                    // Both halves of the new pair are stored before the public half is sent, so
                    // they are already saved when the server replies.
                    SPCommonUtils.getInstance().putClientPriKey(keyPair.getPrivateKey());
                    SPCommonUtils.getInstance().putClientPubKey(keyPair.getPublicKey());
                    send(keyPair.getPublicKey(), NettyMsgUtils.LOGIN, NettyMsgUtils.SET_CLIENT_ECC, null);
                    break;
                }
                case "66678a0f":
                    fireNoData(code);
                    // Without the main screen, autoLogin is tried first; when it returns false,
                    // requestDC starts the key exchange instead.
                    if (getDataListner(MAIN_SCREEN) == null) {
                        TcpRequestHelper.getInstance().setAutoLogin(false);
                        if (!TcpRequestHelper.getInstance().autoLogin(TAG + "_CRC_SYNC_TIME_ACK")) {
                            TcpRequestHelper.getInstance().requestDC(TAG + "_CRC_SYNC_TIME_ACK");
                        }
                    }
                    break;
                case "400500ab":
                    // The server's code and message go to every listener's Error callback.
                    Base.Error error = (Base.Error) object;
                    fireError(error.getCode(), error.getMsg());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A wrong cast or a failing call drops only this frame; the connection stays up.
            LogUtil.e(TAG, "handlePlain::" + code + " failed: " + e);
        }
    }

    /**
     * Encrypted replies and pushes.
     */
    private static void handleReply(String code, ByteString data) throws InvalidProtocolBufferException {
        Object result;
        switch (code) {
            case "56789012": {
                // The session id, salt and sequence number are stored, and isDC is set, before
                // listeners are told.
                DataStructProtos.Set_session_info info = DataStructProtos.Set_session_info.parseFrom(data);
                SPUserUtils.getInstance().putSessionId(info.getSessionId());
                SPUserUtils.getInstance().putSalt(info.getSalt());
                SPUserUtils.getInstance().putSeqNo(info.getSeqNo());
                SPCommonUtils.getInstance().putIsDC(true);
                fireNoData(code);
                if (getDataListner(MAIN_SCREEN) == null) {
                    TcpRequestHelper.getInstance().autoLogin(TAG + "_CRC_SET_SESSION_INFO");
                }
                // Returns before the generic delivery, so listeners get only ResNoData for this
                // code.
                return;
            }
            case "a0000002":
            case "90000004":
            case "98888c2b": {
                User.Res_auto_login_v2 login = User.Res_auto_login_v2.parseFrom(data);
                storeProfile(login.getUid(), login.getBatId(), login.getNickName(), login.getAvatar(), login.getGender(), login.getBirthday());
                SPUserUtils.getInstance().setCoin(login.getDiamonds());
                TcpRequestHelper.getInstance().setAutoLogin(false);
                // Code "98888c2b" is announced as CRC_RES_AUTO_LOGIN; the other two login codes
                // are announced under their own code, and none of them gets ResWithData.
                fireNoData("98888c2b".equals(code) ? NettyMsgUtils.CRC_RES_AUTO_LOGIN : code);
                // Chat messages queued while offline, a page of 20 at a time.
                TcpRequestHelper.getInstance().getTempOfflineMsgOrNotifyMsgList(0, 1, 0, 0);
                return;
            }
            case "a56789a4": {
                Setting.Req_set_switch setSwitch = Setting.Req_set_switch.parseFrom(data);
                // settingInfoProcess turns the switch values into the event name that listeners
                // receive.
                fireNoData(NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).settingInfoProcess(setSwitch.getSwitchAndVal()));
                return;
            }
            case "a0000004":
            case "98888c1e": {
                Login.tume_start_res start = Login.tume_start_res.parseFrom(data);
                storeProfile(start.getUid(), start.getBatId(), start.getNickName(), start.getAvatar(), start.getGender(), start.getBirthday());
                SPUserUtils.getInstance().setCoin(start.getDiamonds());
                // Unlike the login replies above, this one continues to the generic delivery with
                // the parsed message.
                result = start;
                break;
            }
            case "a5678a03": {
                DialogOuterClass.Res_dialogs dialogs = DialogOuterClass.Res_dialogs.parseFrom(data);
                // Listeners receive only the two unread counts, under the keys "notify_unread" and
                // "msg_unread".
                HashMap<String, Object> map = new HashMap<>();
                map.put("notify_unread", dialogs.getNotifyUnread());
                map.put("msg_unread", dialogs.getMsgUnread());
                result = map;
                break;
            }
            case "a5678a07":
                // Delivered as an Integer state; the cast below unboxes that same value.
                result = MsgP2P.Res_room_est.parseFrom(data).getState();
                // the peer rings (1): the caller's side of the call saved by the chat (voice 2, video 3)
                if ((Integer) result == 1) {
                    SingleCallUtils.getInstance().initCallEngine(SPCommonUtils.getInstance().getP2Pfid(), "",
                            SPCommonUtils.getInstance().getP2PType() == 2 ? 92 : 91, true);
                }
                break;
            case "a8000017":
                result = UsersMid.ResUserOnlineState.parseFrom(data).getState();
                break;
            case "a7778b7c":
                result = User.res_user_last_time.parseFrom(data).getLastTime();
                break;
            case "a7778b17": {
                // Key 9 (notification switches) is kept locally as the server stored it; a nickname (key 1)
                // is answered to its editor only, without data, so the avatar editor does not take it.
                User.Update_user_info info = User.Update_user_info.parseFrom(data);
                if (info.getKey() == 9) {
                    NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).setSwitch(Long.parseLong(info.getVal()));
                }
                // The nickname key is compared through TcpRequestHelper's NICKNAME constant, and
                // ResNoData is sent below for every key.
                if (info.getKey() != TcpRequestHelper.getInstance().NICKNAME) {
                    fireWithData(code, info.getVal());
                }
                fireNoData(code);
                return;
            }
            case "a7778c42":
                // Delivered as the bare list of orders, not the wrapping message.
                result = Charge.order_list.parseFrom(data).getListList();
                break;
            case "a7778c4e":
                result = Charge.beans_order_list.parseFrom(data).getListList();
                break;
            case "a7778c66":
                // The payload is delivered as UTF-8 text, not parsed.
                result = data.toStringUtf8();
                break;
            case "a7778c78":
                result = Gift.send_live_gift_ack.parseFrom(data).getFp();
                break;
            case "a7778da0": {
                // Delivered as a Double, while a7778c6e below delivers the whole message; both
                // update the stored coin balance.
                double diamond = Game.get_balance_ack.parseFrom(data).getDiamond();
                SPUserUtils.getInstance().setCoin(diamond);
                result = diamond;
                break;
            }
            case "a7778c6e": {
                Game.get_balance_ack balance = Game.get_balance_ack.parseFrom(data);
                SPUserUtils.getInstance().setCoin(balance.getDiamond());
                result = balance;
                break;
            }
            case "a7778d05": {
                User.Get_vip_res vip = User.Get_vip_res.parseFrom(data);
                // The grade, expiry and avatar frame are stored before listeners receive the
                // message.
                SPUserUtils.getInstance().setPlusStep(vip.getGrade());
                SPUserUtils.getInstance().setPlusTime(vip.getExpireAt());
                SPUserUtils.getInstance().setPlusCircle(vip.getAvatarFrame());
                result = vip;
                break;
            }
            case "a7778c8e":
                // The receive time is stored before parsing, so it is updated even if parsing then
                // fails.
                SPUserUtils.getInstance().setAgoraTime(System.currentTimeMillis());
                result = StrangerFinder.room_hear_beat_ack.parseFrom(data);
                break;
            case "a8000002":
                // The acknowledged message fp goes to TempMessageLoopThread.removeReceivedHz;
                // listeners receive the raw payload.
                TempMessageLoopThread.getInstance().removeReceivedHz(Message.Msg_record_ack.parseFrom(data).getMsgFp(), 1);
                result = data;
                break;
            case "a7778c80":
                // a chat gift, acknowledged under its message fp
                TempMessageLoopThread.getInstance().removeReceivedHz(Gift.send_live_gift_ack.parseFrom(data).getFp(), 1);
                result = data;
                break;
            case "a8000004": {
                Message.Res_offline offline = Message.Res_offline.parseFrom(data);
                result = TempChatReceiverManagement.getInstance().handleRemainSingleOfflienMsg(offline, 0);
                // A full page of 20 asks for the next page; for example, 20 records lead to
                // another request and 7 end the chain.
                if (offline.getMsgsCount() >= 20) {
                    TcpRequestHelper.getInstance().getTempOfflineMsgOrNotifyMsgList(0, 1, 0, 0);
                }
                break;
            }
            case NettyMsgUtils.CRC_MSG_NORMAL:
            case NettyMsgUtils.CRC_MSG_NORMAL_TEMP: {
                Message.Msg_record record = Message.Msg_record.parseFrom(data);
                // A record from another user who is not in the local friends table is held back,
                // and that user's core is requested so the name is known.
                if (record.getFrom() != SPUserUtils.getInstance().getUid()
                        && UserFriendsHelper.getSingleton().getUserFriendsInfoBean(record.getFrom()) == null) {
                    List<Message.Msg_record> held;
                    synchronized (mUnnamed) {
                        held = mUnnamed.computeIfAbsent(record.getFrom(), k -> new ArrayList<>());
                        held.add(record);
                    }
                    TcpRequestHelper.getInstance().getUserCore(record.getFrom());
                    // Returns before delivery: a held record reaches listeners only when the user
                    // core arrives, and then under CRC_MSG_NORMAL_TEMP.
                    return;
                }
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("is_offline", false);
                // No user summaries are passed; handleMsg's bean is delivered, or the raw record
                // if it returns null.
                Object bean = TempChatReceiverManagement.getInstance().handleMsg(record, new HashMap<>(), 1, extra);
                result = bean != null ? bean : record;
                break;
            }
            case "a800000e": {
                UsersMid.userCore uc = UsersMid.ResUserCore.parseFrom(data).getUc();
                List<Message.Msg_record> held;
                synchronized (mUnnamed) {
                    // Every record held for this uid is released at once; if none was held, only
                    // the parsed reply is delivered.
                    held = mUnnamed.remove(uc.getUid());
                }
                // A one-entry summary built from the core gives handleMsg the sender's name and
                // avatar.
                Map<Integer, User.Im_user_summary> users = Collections.singletonMap(uc.getUid(), User.Im_user_summary.newBuilder()
                        .setUid(uc.getUid()).setUserType(uc.getUserType()).setNickName(uc.getNickName()).setAvatar(uc.getAvatar()).build());
                for (Message.Msg_record record : held != null ? held : Collections.<Message.Msg_record>emptyList()) {
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("is_offline", false);
                    Object bean = TempChatReceiverManagement.getInstance().handleMsg(record, users, 1, extra);
                    fireWithData(NettyMsgUtils.CRC_MSG_NORMAL_TEMP, bean != null ? bean : record);
                }
                // The payload is parsed again so listeners receive the full ResUserCore.
                result = UsersMid.ResUserCore.parseFrom(data);
                break;
            }
            case NettyMsgUtils.CRC_MSG_SVC:
            case NettyMsgUtils.CRC_MSG_SVC_TEMP: {
                Message.Msg_service service = Message.Msg_service.parseFrom(data);
                // Signalling actions are finished inside handleP2PAction and are not passed on as
                // notices.
                if (handleP2PAction(service)) {
                    return;
                }
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("is_offline", false);
                Object bean = TempChatReceiverManagement.getInstance().handleNotifyMsg(service, new HashMap<>(), extra);
                result = bean != null ? bean : service;
                break;
            }
            default: {
                Parser<?> parser = PARSERS.get(code);
                // Codes without a parser are delivered as the raw ByteString.
                result = parser != null ? parser.parseFrom(data) : data;
                break;
            }
        }
        fireWithData(code, result);
        // Listed codes, and any reply with an empty payload, also get ResNoData after ResWithData.
        if (NO_DATA.contains(code) || data.isEmpty()) {
            fireNoData(code);
        }
    }

    private static void storeProfile(int uid, int batId, String nickName, String avatar, int gender, long birthday) {
        SPUserUtils user = SPUserUtils.getInstance();
        // Zero or empty fields are skipped, so a reply that lacks a field keeps the stored value;
        // for example, gender 0 leaves the saved gender as it is.
        if (uid != 0) {
            user.putUid(String.valueOf(uid));
        }
        if (batId != 0) {
            user.PutBatMsgNub(String.valueOf(batId));
        }
        if (!TextUtils.isEmpty(nickName)) {
            user.putNickName(nickName);
        }
        if (!TextUtils.isEmpty(avatar)) {
            user.putAvatar(avatar);
        }
        if (gender != 0) {
            user.setGender(gender);
        }
        if (birthday != 0) {
            user.setAge(birthday);
        }
        if (uid != 0) {
            // The object storage client (avatar and cover pictures) signs requests for the logged-in user.
            Iapplication.getInstance().initAliOSSClient(Iapplication.getInstance(), String.valueOf(uid), SPCommonUtils.getInstance().getUUID(), TAG);
        }
    }

    /**
     * WebRTC signalling carried in service messages. Relayed messages name the peer in their uid
     * field (from_uid, or to_uid for SDP and ICE). Every action is also announced as ResNoData
     * "acthead" + type. False for actions that are not signalling.
     */
    private static boolean handleP2PAction(Message.Msg_service service) throws InvalidProtocolBufferException {
        int type = service.getAction().getActionType();
        ByteString info = service.getAction().getActionInfo();
        switch (type) {
            case NettyMsgUtils.ACT_P2P_ROOM_REQ: {
                MsgP2P.Req_room_est req = MsgP2P.Req_room_est.parseFrom(info);
                // Room type 1 goes to WebRtcHandler; other types start the call engine, with 92
                // for type 2 and 91 otherwise.
                if (req.getRoomType() == 1) {
                    WebRtcHandler.getInstance().ReceivedMsgInit(webRtcBean(req.getFromUid(), -1, null));
                } else {
                    SingleCallUtils.getInstance().initCallEngine(req.getFromUid(), "", req.getRoomType() == 2 ? 92 : 91, false);
                }
                break;
            }
            case NettyMsgUtils.ACT_P2P_ROOM_EST:
            case NettyMsgUtils.ACT_P2P_ROOM_ACPT: {
                MsgP2P.Accept_room_est accept = MsgP2P.Accept_room_est.parseFrom(info);
                // An acceptance for room type 1 goes to WebRtcHandler. For other types it goes to
                // the call engine only when it comes from the saved P2P peer. An acceptance from
                // any other uid does nothing except the announcement below.
                if (accept.getAgreed() && accept.getRoomType() == 1) {
                    WebRtcHandler.getInstance().ReceivedMsgAnwser(webRtcBean(accept.getFromUid(), -1, null));
                } else if (accept.getAgreed() && accept.getFromUid() == SPCommonUtils.getInstance().getP2Pfid()) {
                    SingleCallUtils.getInstance().receivedAnswer(accept.getRoomType() == 2 ? 92 : 91);
                } else if (!accept.getAgreed()) {
                    closeFriendCall(accept.getFromUid(), accept.getRoomType());
                }
                break;
            }
            case NettyMsgUtils.ACT_CHANGE_SDP: {
                MsgP2P.Change_sdp_to sdp = MsgP2P.Change_sdp_to.parseFrom(info);
                // SDPs arrive in pieces, and nothing is passed on until joinSdp has all of them.
                String whole = joinSdp(sdp);
                if (whole != null) {
                    // The bean type is 0 for an active SDP and 1 otherwise; ICE below uses type 2.
                    WebRtcHandler.getInstance().HandleWebRtcSdpExchange(webRtcBean(sdp.getToUid(), sdp.getActive() ? 0 : 1, whole));
                }
                break;
            }
            case NettyMsgUtils.ACT_CHANGE_ICE: {
                MsgP2P.Change_ice_to ice = MsgP2P.Change_ice_to.parseFrom(info);
                // Each ICE candidate arrives whole in one message.
                WebRtcHandler.getInstance().HandleWebRtcSdpExchange(webRtcBean(ice.getToUid(), 2, ice.getIce().toStringUtf8()));
                break;
            }
            case NettyMsgUtils.ACT_P2P_ROOM_DESTROY: {
                MsgP2P.Req_room_quit quit = MsgP2P.Req_room_quit.parseFrom(info);
                // the call under way keeps its own record; else the notice is the chat's call record
                if (closeFriendCall(quit.getFromUid(), quit.getRoomType())) {
                    break;
                }
                // The announcement is also sent on this path; returning false lets the caller
                // handle the message as a notice.
                fireNoData(NettyMsgUtils.ACT_HEAD + type);
                return false;
            }
            case NettyMsgUtils.ACT_FORECE_OFFLINE:
                // Logged in elsewhere: the blocking notice, whose button leads to login.
                Iapplication.getInstance().getDelyHander().post(() -> Iapplication.getInstance().startActivity(
                        new Intent(Iapplication.getInstance(), DialogAcountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                break;
            case NettyMsgUtils.ACT_P2P_ROOM_V2A: {
                // The peer turned the call to voice: the call service and its screen follow (REPLY_VIDEO_CUT_AUDIO_CODE).
                BaseBean<Object> toAudio = new BaseBean<>();
                toAudio.setCode(1003);
                EventBus.getDefault().post(toAudio);
                break;
            }
            default:
                // Every other action is not signalling and is handled as a regular notice.
                return false;
        }
        // Each handled action is announced to listeners as ACT_HEAD plus the action type.
        fireNoData(NettyMsgUtils.ACT_HEAD + type);
        return true;
    }

    /**
     * The peer of the friend call under way rejected or left it: the call service ends it
     * (REPLY_VIDEO_AUDIO_CLOSE_CODE), unless it is connected. False for any other sender.
     */
    private static boolean closeFriendCall(int fromUid, int roomType) {
        // Room type 1 is never handled here, and neither is a sender that WebRtcManager does not
        // hold as a peer.
        if (roomType == 1 || !WebRtcManager.IsHaveOnePeer(String.valueOf(fromUid))) {
            return false;
        }
        BaseBean<Object> close = new BaseBean<>();
        close.setCode(1005);
        EventBus.getDefault().post(close);
        return true;
    }

    /**
     * Collects the pieces of one SDP (seq 0 .. end_seq - 1) from one peer; the whole text once
     * all are there, else null.
     */
    private static String joinSdp(MsgP2P.Change_sdp_to sdp) {
        synchronized (mSdpPieces) {
            String key = String.valueOf(sdp.getToUid());
            String[] pieces = mSdpPieces.get(key);
            // A new buffer starts on the first piece or when end_seq changes, which discards a
            // partial SDP of a different length; end_seq 0 or less still gets one slot.
            if (pieces == null || pieces.length != sdp.getEndSeq()) {
                pieces = new String[Math.max(1, sdp.getEndSeq())];
                mSdpPieces.put(key, pieces);
            }
            // A piece whose seq falls outside the buffer is dropped, and the partial SDP is kept.
            if (sdp.getSeq() < 0 || sdp.getSeq() >= pieces.length) {
                return null;
            }
            // A repeated seq overwrites its earlier piece. For example, with end_seq 3, seqs 0 and
            // 2 return null, and seq 1 then returns the three pieces joined in order.
            pieces[sdp.getSeq()] = sdp.getSdp().toStringUtf8();
            StringBuilder whole = new StringBuilder();
            for (String piece : pieces) {
                if (piece == null) {
                    return null;
                }
                whole.append(piece);
            }
            // The buffer is removed once the SDP is complete, so the next SDP from this uid starts
            // empty.
            mSdpPieces.remove(key);
            return whole.toString();
        }
    }

    private static NioWebRtcBean webRtcBean(int uid, int type, String content) {
        NioWebRtcBean bean = new NioWebRtcBean();
        bean.setUid(String.valueOf(uid));
        // The nickname is left empty, because signalling messages carry only the uid.
        bean.setNickname("");
        bean.setType(type);
        bean.setContent(content);
        return bean;
    }

    /**
     * Hands every frame to NettyMsgUtils and dispatches what it decodes.
     */
    private static class ReplyHandler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
            // The frame is copied because SimpleChannelInboundHandler releases msg after this
            // method returns.
            byte[] frame = ByteBufUtil.getBytes(msg);
            NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).NewDataParsing(frame, (object, isSuccess, code) -> {
                // isSuccess 0 marks a plaintext frame. Other frames are handled only when decoded
                // to Bat_data; anything else is ignored.
                if (isSuccess == 0) {
                    handlePlain(code, object);
                } else if (object instanceof Base.Bat_data) {
                    // A reply that fails is logged and dropped here, so it does not reach
                    // exceptionCaught, which would close the connection.
                    try {
                        handleReply(code, ((Base.Bat_data) object).getData());
                    } catch (Exception e) {
                        LogUtil.e(TAG, "channelRead0::reply " + code + " failed: " + e);
                    }
                }
            });
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // Every close, deliberate or not, goes through onDisconnected, which decides whether
            // to report or restart.
            onDisconnected(ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            LogUtil.e(TAG, "exceptionCaught::" + cause);
            // Closing triggers channelInactive, so the connection is restarted unless
            // stopMsgService caused the close.
            ctx.close();
        }
    }

    /**
     * SOCKS5 through the proxy: greeting, optional user/password, CONNECT to the server's IPv4
     * address and port (NettyMsgUtils builds the frames), then it steps aside.
     */
    private static class Socks5Handler extends ByteToMessageDecoder {
        private final String mTargetIp;
        private final int mTargetPort;
        private final String[] mProxy;
        /**
         * 0 means the greeting was sent, 1 the login was sent, and 2 the CONNECT request was sent.
         */
        private int mStage;

        Socks5Handler(String targetIp, int targetPort, String[] proxy) {
            mTargetIp = targetIp;
            mTargetPort = targetPort;
            mProxy = proxy;
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            // The greeting goes out as soon as the TCP link to the proxy is up; super passes the
            // activation on down the pipeline.
            ctx.writeAndFlush(Unpooled.wrappedBuffer(utils().buildProxyInitInfo()));
            super.channelActive(ctx);
        }

        private static NettyMsgUtils utils() {
            return NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson());
        }

        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            // Greeting and login replies are two bytes; with fewer bytes buffered, nothing is
            // read, and the decoder waits for more data.
            if (mStage < 2 && in.readableBytes() >= 2) {
                byte version = in.readByte();
                byte reply = in.readByte();
                // Status 2 asks for username/password login, which is possible only when the proxy
                // setting has four parts; otherwise the else branch closes the channel.
                if (mStage == 0 && version == 5 && reply == 2 && mProxy.length >= 4) {
                    mStage = 1;
                    ctx.writeAndFlush(Unpooled.wrappedBuffer(utils().buildProxyAuthInfo(mProxy[2], mProxy[3])));
                } else if ((mStage == 0 && version == 5 && reply == 0) || (mStage == 1 && reply == 0)) {
                    mStage = 2;
                    byte[] connect = utils().buildProxySendConnectInfo(mTargetIp, mTargetPort);
                    if (connect == null) {
                        // Closing while the attempt is still pending makes onDisconnected report a
                        // failed connect.
                        ctx.close();
                        return;
                    }
                    ctx.writeAndFlush(Unpooled.wrappedBuffer(connect));
                } else {
                    LogUtil.e(TAG, "Socks5Handler::proxy refused at stage " + mStage);
                    ctx.close();
                }
            } else if (mStage == 2 && in.readableBytes() >= 10) {
                in.readByte();
                byte reply = in.readByte();
                in.skipBytes(8);
                if (reply != 0) {
                    LogUtil.e(TAG, "Socks5Handler::connect refused: " + reply);
                    ctx.close();
                    return;
                }
                // When a ByteToMessageDecoder is removed, it passes any bytes it still holds to
                // the next handler, so server data that came with the reply is not lost.
                ctx.pipeline().remove(this);
                onConnected(ctx.channel());
            }
        }
    }
}
