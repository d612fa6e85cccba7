/*
 * Carries at most one RequestFileBean at a time over a Netty connection to the file server, opened
 * only when needed. insertTask stores the request as current and writes it at once on a live
 * channel, or connects and writes it from the connect listener. Inbound frames are split by a
 * 4-byte little-endian length and decoded by NettyMsgUtils; a data reply goes to
 * MainFileTask.handleReply, while server errors, lost connections and failed connects go through
 * finishWithFail. The synchronized takeCurrent gives the current request to at most one of these
 * paths, and only for the channel still held, so events from a replaced channel are ignored.
 */
package com.ixletro.video.netty;

import android.content.Context;

import batprotobuf.Base;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ixletro.joylibrary.MyConfig;
import com.ixletro.joylibrary.bean.requestbean.RequestFileBean;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.NettyMsgUtils;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.service.MsgService;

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
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.ReadTimeoutException;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

/**
 * One connection to the file server carrying one RequestFileBean at a time, framed and encrypted
 * like the message channel. The connection is opened only when a request arrives, and the reply
 * goes to MainFileTask. The server address is the setting file_host / file_port (SharedPreferences
 * "server_settings"), by default the code's file server list and port.
 */
abstract class AbstractFileTask {
    private static final String TAG = "AbstractFileTask";
    /**
     * Largest frame accepted: 2 * 1024 * 1024 = 2097152 bytes. A longer length fails at once
     * (failFast true), and exceptionCaught closes the channel, which fails the request through
     * channelInactive.
     */
    private static final int MAX_FRAME = 2 * 1024 * 1024;
    /**
     * Seconds with no inbound read before ReadTimeoutHandler raises ReadTimeoutException, which
     * exceptionCaught treats as a retryable error.
     */
    private static final int REPLY_TIME_OUT = 30;
    private final Context mContext;
    private final NioEventLoopGroup mNioEventLoopGroup;
    private final String mTaskFp;
    /**
     * The request in flight, or null when idle; guarded by this object's monitor and cleared by
     * takeCurrent or closeConnectAndRelease.
     */
    private RequestFileBean mCurrent;
    /**
     * Set as soon as a connect starts, before it completes, so callbacks can tell whether their
     * channel is still this task's.
     */
    private Channel mChannel;

    AbstractFileTask(Context context, NioEventLoopGroup nioEventLoopGroup, String taskFp) {
        mContext = context;
        mNioEventLoopGroup = nioEventLoopGroup;
        mTaskFp = taskFp;
    }

    /**
     * The looper may give this task work now.
     */
    abstract void onIdle();

    abstract void onComplete();

    /**
     * The request got no reply in time and may be tried again.
     */
    abstract void onError(RequestFileBean bean);

    /**
     * The file of fp cannot be transferred now.
     */
    abstract void onFail(String fp);

    /**
     * Asks the looper for work when this task has none.
     */
    public void notifyDataChange() {
        // The looper is asked for work only while no request is in flight.
        if (getTaskSize() == 0) {
            onIdle();
        }
    }

    public synchronized int getTaskSize() {
        return mCurrent == null ? 0 : 1;
    }

    public String getmTaskFp() {
        return mTaskFp;
    }

    public synchronized void insertTask(RequestFileBean bean) {
        if (bean == null) {
            return;
        }
        mCurrent = bean;
        // Reuses a live channel; otherwise the write happens in connect's listener once the
        // connection is up.
        if (mChannel != null && mChannel.isActive()) {
            write(mChannel, bean);
        } else {
            connect();
        }
    }

    /**
     * Closing fires channelInactive later, but by then mChannel is null and mCurrent cleared, so
     * takeCurrent returns null and nothing is reported.
     */
    public synchronized void closeConnectAndRelease() {
        mCurrent = null;
        if (mChannel != null) {
            mChannel.close();
            mChannel = null;
        }
    }

    private void connect() {
        // With no event loop group no connection can be made, so the current request fails at once
        // with CONNECT_SERVER_ERROR.
        if (mNioEventLoopGroup == null) {
            LogUtil.e(TAG, "connect::file loopers are not initialised");
            finishWithFail(mCurrent, NettyMsgUtils.CONNECT_SERVER_ERROR);
            return;
        }
        // The stored file_host wins; otherwise the host comes from the list by the message
        // connection's index. Math.max turns a negative index into 0 and the modulo wraps it, e.g.
        // index 5 with 3 hosts gives host 2.
        int index = MsgService.getConnect_index();
        String host = mContext.getSharedPreferences("server_settings", Context.MODE_PRIVATE)
                .getString("file_host", MyConfig.fileIpList[Math.max(0, index) % MyConfig.fileIpList.length]);
        int port = mContext.getSharedPreferences("server_settings", Context.MODE_PRIVATE)
                .getInt("file_port", MyConfig.RELEASE_FILE_PORT);
        LogUtil.d(TAG, "connect::task " + mTaskFp + " to " + host + ":" + port);
        Bootstrap bootstrap = new Bootstrap()
                .group(mNioEventLoopGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ReadTimeoutHandler(REPLY_TIME_OUT, TimeUnit.SECONDS));
                        // The length is the first 4 bytes, little-endian, and counts only the body
                        // (adjustment 0). The field is kept (strip 0), so the parser gets the
                        // whole frame.
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, MAX_FRAME, 0, 4, 0, 0, true));
                        ch.pipeline().addLast(new FileReplyHandler());
                    }
                });
        ChannelFuture future = bootstrap.connect(host, port);
        mChannel = future.channel();
        future.addListener(f -> {
            if (f.isSuccess()) {
                RequestFileBean bean;
                synchronized (AbstractFileTask.this) {
                    // Only writes if this is still the task's channel. A close or a newer connect
                    // in the meantime leaves bean null, so nothing is sent.
                    bean = mChannel == future.channel() ? mCurrent : null;
                }
                if (bean != null) {
                    write(future.channel(), bean);
                }
                return;
            }
            LogUtil.e(TAG, "connect::task " + mTaskFp + " connect fail: " + f.cause());
            // takeCurrent returns null for a replaced channel, so a stale failed connect reports
            // nothing.
            finishWithFail(takeCurrent(future.channel()), NettyMsgUtils.CONNECT_SERVER_ERROR);
        });
    }

    private void write(Channel channel, RequestFileBean bean) {
        byte[] bytes = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson())
                .NewDataPackaging(mContext, bean, NettyMsgUtils.FILE, bean.getRequestCode(), null);
        // An empty or null package fails the request with CLIENT_KEY_INVALID instead of being
        // sent.
        if (bytes == null || bytes.length == 0) {
            LogUtil.e(TAG, "write::nothing to send for code " + bean.getRequestCode());
            finishWithFail(takeCurrent(channel), NettyMsgUtils.CLIENT_KEY_INVALID);
            return;
        }
        channel.writeAndFlush(Unpooled.wrappedBuffer(bytes));
    }

    /**
     * Takes the current request if channel is still this task's connection.
     */
    private synchronized RequestFileBean takeCurrent(Channel channel) {
        // An identity check: callbacks from an older or closed channel must not take the newer
        // request.
        if (channel != mChannel) {
            return null;
        }
        RequestFileBean bean = mCurrent;
        mCurrent = null;
        return bean;
    }

    private void finishWithFail(RequestFileBean bean, int code) {
        // A null bean means another path already took the request, so nothing is reported twice.
        // The order is: show the error, tell the subclass, drop the connection, then onComplete so
        // the next request can start.
        if (bean != null) {
            MainFileTask.showErrorInfo(bean.getMsgFp(), code, bean.getRequestCode());
            onFail(bean.getMsgFp());
            closeConnectAndRelease();
            onComplete();
        }
    }

    private class FileReplyHandler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
            // Copied out because SimpleChannelInboundHandler releases msg by default once
            // channelRead0 returns.
            byte[] frame = ByteBufUtil.getBytes(msg);
            NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).NewDataParsing(frame, (object, isSuccess, code) -> {
                // Decoded objects other than Bat_data and Error are ignored, and the request stays
                // current until a reply, a timeout or a disconnect.
                if (object instanceof Base.Bat_data) {
                    RequestFileBean bean = takeCurrent(ctx.channel());
                    if (bean != null) {
                        MainFileTask.getInstance().handleReply(code, bean, ((Base.Bat_data) object).getData());
                        onComplete();
                    }
                } else if (object instanceof Base.Error) {
                    finishWithFail(takeCurrent(ctx.channel()), ((Base.Error) object).getCode());
                }
            });
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // Fails only a request that is still current when its own channel drops; after a
            // reply, a failure or closeConnectAndRelease there is nothing to take.
            RequestFileBean bean = takeCurrent(ctx.channel());
            if (bean != null) {
                LogUtil.d(TAG, "channelInactive::task " + mTaskFp + " lost its connection");
                finishWithFail(bean, NettyMsgUtils.CONNECT_SERVER_ERROR);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            if (cause instanceof ReadTimeoutException) {
                RequestFileBean bean = takeCurrent(ctx.channel());
                if (bean != null) {
                    LogUtil.d(TAG, "exceptionCaught::task " + mTaskFp + " got no reply in time");
                    // The connection is dropped before onError, so a retry of the bean opens a
                    // fresh one.
                    closeConnectAndRelease();
                    onError(bean);
                    onComplete();
                    return;
                }
            }
            LogUtil.e(TAG, "exceptionCaught::" + cause);
            // Any other exception, or a timeout with no request, closes the channel;
            // channelInactive then fails a request that is still current.
            ctx.close();
        }
    }
}
