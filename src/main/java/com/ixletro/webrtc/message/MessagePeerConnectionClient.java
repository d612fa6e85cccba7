/*
 * Keeps one WebRTC data channel to one remote user and moves protobuf message records over it. The
 * constructor builds the constraints and queues creation of the connection. The caller then uses
 * createOffer or createAnswer and feeds in the remote SDP and ICE candidates, while Peer sends
 * local SDP and candidates out through SendListener for signaling. Once onDataChannel runs,
 * myObserver parses incoming text buffers into Msg_record and passes them to the listener. Most
 * state changes run as tasks on one single-thread executor, so they happen in call order; close
 * queues teardown behind pending work, and tasks submitted after that are dropped.
 */
package com.ixletro.webrtc.message;

import batprotobuf.Message;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * webrtc p2p 通道
 */
public class MessagePeerConnectionClient {
    private static final String TAG = "MessagePeerConnectionClient";

    private PeerConnectionFactory factory;
    /**
     * Has one worker thread and an unbounded FIFO queue. DiscardPolicy means tasks submitted after
     * shutdown are dropped silently instead of throwing RejectedExecutionException.
     */
    private final ExecutorService executor;
    /**
     * The one Peer instance is the connection observer and also the SdpObserver for every create
     * and set call.
     */
    private Peer peer = new Peer();
    private PeerConnection peerConnection;
    private MediaConstraints pcConstraints;
    private MediaConstraints sdpConstraints;
    private static final String DATA_CHANNEL_LABEL = "commands";
    /**
     * The first reportError task sets this to true, and nothing resets it. After that, sendMsg,
     * setRemoteDescription and removeRemoteIceCandidates do nothing.
     */
    private boolean isError;
    /**
     * Holds the first SDP created locally. onCreateSuccess rejects any later one as an error.
     */
    private SessionDescription localSdp;
    private SendListener listener;
    /**
     * Created in createPeerConnection for both roles; on the answering side onDataChannel replaces
     * it with the channel the remote side opened.
     */
    private DataChannel myDataChannel = null;
    /**
     * Set to true only in onDataChannel once the observer is attached. The ICE CONNECTED,
     * DISCONNECTED and FAILED branches set it back to false.
     */
    private boolean isReady = false;
    /**
     * Passed back to the listener unchanged in closeInternal.
     */
    private String fp;
    /**
     * Written on the executor thread by createOffer and createAnswer; onDataChannel reads it to
     * decide whether to adopt the remote channel.
     */
    private boolean isInitiator;//创建发送OFFER并且在GOT ANSWER后得到确认
    private boolean isPrivate;
    /**
     * Milliseconds since the epoch, updated only when a parsed record reaches a non-null listener.
     */
    private long LastMessageTime;
    private String Uid;
    private String toUid;

    public boolean isInitiator() {
        return isInitiator;
    }

    public void setInitiator(boolean initiator) {
        isInitiator = initiator;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public long getLastMessageTime() {
        return LastMessageTime;
    }

    public String getToUid() {
        return toUid;
    }

    public boolean isReady() {
        return isReady;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    /**
     * The constraints are filled on the calling thread, but the connection is built on the
     * executor. Because the queue is FIFO with one worker, any method called right after
     * construction runs after createPeerConnection.
     */
    public MessagePeerConnectionClient(PeerConnectionFactory factory, String Uid, String toUid, SendListener listener) {
        this.factory = factory;
        this.toUid = toUid;
        this.listener = listener;
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        pcConstraints = new MediaConstraints();
        sdpConstraints = new MediaConstraints();
        creatPcConstrains(pcConstraints);
        creatsdpMediaConstraints(sdpConstraints);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    createPeerConnection();
                } catch (Exception e) {
                    reportError("未能创建对等连接： " + e.getMessage());
                    // reportError has already queued its notification, so the listener still hears
                    // about the failure. If createPeerConnection failed, peerConnection stays null
                    // and later tasks that check it do nothing.
                    throw e;
                }
            }
        });
    }

    private void createPeerConnection() {
        List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
        // The STUN and TURN entries use the same host from user settings with different scheme
        // prefixes. For example, a setting of "example.org:3478" gives "stun:example.org:3478" and
        // "turn:example.org:3478".
        String server = SPUserUtils.getInstance().getSetting_P2Pserver();
        iceServers.add(new PeerConnection.IceServer("stun:" + server, "u1", "p1"));
        iceServers.add(new PeerConnection.IceServer("turn:" + server, "u1", "p1"));

        PeerConnection.RTCConfiguration config =
                new PeerConnection.RTCConfiguration(iceServers);
        // Only UDP candidates are gathered. GATHER_CONTINUALLY keeps producing candidates after
        // the first round, and each one reaches onIceCandidate and the listener.
        config.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        config.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT;
        config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // 使用ECDSA加密.
        config.keyType = PeerConnection.KeyType.ECDSA;
        peerConnection = factory.createPeerConnection(config, pcConstraints, peer);

        DataChannel.Init init = new DataChannel.Init();
        // Ordered delivery keeps records arriving in the order sendMsg sent them.
        init.ordered = true;
        myDataChannel = peerConnection.createDataChannel(DATA_CHANNEL_LABEL, init);
    }

    /**
     * Returns at once; the teardown runs after every task already queued.
     */
    public void close() {
        LogUtil.d(TAG, "close::P2P通道 关闭被调用 uid:" + toUid);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                closeInternal();
            }
        });
    }

    /**
     * The listener is told first and then cleared, so Peer and myObserver callbacks that arrive
     * later find it null and skip it. The factory is only dereferenced here, not disposed.
     */
    private void closeInternal() {
        if (listener != null) {
            listener.close(isPrivate, fp, toUid);
            listener = null;
        }
        if (myDataChannel != null) {
            myDataChannel.dispose();
            myDataChannel = null;
        }
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        if (factory != null) {
            factory = null;
        }
        // Tasks already queued still finish, but new ones are discarded, including later
        // reportError notifications.
        executor.shutdown();
    }

    /**
     * Callbacks for signaling and delivery. touid and socketPeerid receive the remote uid from the
     * constructor, and iswebOnechat receives isPrivate.
     */
    public interface SendListener {
        void Sdp(String touid, String type, String sdp);

        void candidata(String touid, int sdpMLineIndex, String sdpMid, String sdp);

        void getWebOneChatListener(boolean iswebOnechat, Message.Msg_record msgrecord);

        void error(boolean iswebOnechat, String touid);

        void close(boolean iswebOnechat, String sdpfingerprintid, String touid);

        void onIceConnected(String socketPeerid);

        void onIceDisconnected(String socketPeerid);
    }

    /**
     * Sets the initiator flag on the executor thread before the offer, so a later onDataChannel
     * sees it. The offer arrives in Peer.onCreateSuccess.
     */
    public void createOffer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    LogUtil.d(TAG, "PC Create OFFER");
                    isInitiator = true;
                    peerConnection.createOffer(peer, sdpConstraints);
                }
            }
        });
    }

    /**
     * The remote offer is expected to be set first with setRemoteDescription. Both calls go
     * through the same queue, so they run in the order they were made.
     */
    public void createAnswer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    LogUtil.d(TAG, "PC create ANSWER");
                    isInitiator = false;
                    peerConnection.createAnswer(peer, sdpConstraints);
                }
            }
        });
    }

    /**
     * Adds two optional pairs to the object passed in and changes it in place.
     */
    public void creatPcConstrains(MediaConstraints pcConstraints) {
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("internalSctpDataChannels", "true"));
    }

    public void creatsdpMediaConstraints(MediaConstraints sdpMediaConstraints) {
        // No audio or video is negotiated; the connection carries only the data channel.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));

        sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("internalSctpDataChannels", "true"));
    }


    private class Peer implements PeerConnection.Observer, SdpObserver {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            LogUtil.d(TAG, "onSignalingChange");
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            LogUtil.d(TAG, "onIceConnectionChange");
            final SendListener currentListener = listener;
            if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                LogUtil.d(TAG, "onIceConnectionChange:连接 ");
                isReady = false;
                if (currentListener != null) {
                    currentListener.onIceConnected(toUid);
                }
            } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                LogUtil.d(TAG, "onIceConnectionChange:断开 ");
                isReady = false;
                if (currentListener != null) {
                    currentListener.onIceDisconnected(toUid);
                }
            } else if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                reportError("ICE连接失败.");
                isReady = false;
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            LogUtil.d(TAG, "onIceConnectionReceivingChange");
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            LogUtil.d(TAG, "onIceGatheringChange");
        }

        @Override
        public void onIceCandidate(final IceCandidate iceCandidate) {
            LogUtil.d(TAG, "onIceCandidate");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.candidata(toUid, iceCandidate.sdpMLineIndex, iceCandidate.sdpMid, iceCandidate.sdp);
                    }
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            LogUtil.d(TAG, "onIceCandidatesRemoved");
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            LogUtil.d(TAG, "onAddStream");
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            LogUtil.d(TAG, "onRemoveStream");
        }

        @Override
        public void onDataChannel(final DataChannel dataChannel) {
            LogUtil.d(TAG, "onDataChannel");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!isInitiator) {
                        if (myDataChannel != null && myDataChannel != dataChannel) {
                            myDataChannel.close();
                            myDataChannel.dispose();
                        }
                        myDataChannel = dataChannel;
                    }
                    if (myDataChannel != null) {
                        myDataChannel.registerObserver(myObserver);
                        LogUtil.d(TAG, "isReady:" + isReady);
                        isReady = true;
                    }
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {
            LogUtil.d(TAG, "onRenegotiationNeeded");
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            LogUtil.d(TAG, "onAddTrack");
        }

        @Override
        public void onCreateSuccess(final SessionDescription sessionDescription) {
            LogUtil.d(TAG, "onCreateSuccess");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (localSdp != null) {
                            reportError("多个SDP创建.");
                            return;
                        }
                        localSdp = sessionDescription;
                        peerConnection.setLocalDescription(peer, sessionDescription);
                        if (listener != null) {
                            listener.Sdp(toUid, localSdp.type.canonicalForm(), localSdp.description);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public void onSetSuccess() {
            LogUtil.d(TAG, "onSetSuccess");
        }

        @Override
        public void onCreateFailure(String s) {
            LogUtil.d(TAG, "onCreateFailure");
            // Creation and set failures both go through reportError, so the listener still
            // receives at most one error callback.
            reportError("createSDP error: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            LogUtil.d(TAG, "onSetFailure");
            reportError("createSDP error: " + s);
        }
    }

    /**
     * Logs on the caller's thread at once. The notification runs on the executor, so isError is
     * checked and set on that one thread and the listener hears at most once.
     */
    private void reportError(final String error) {
        LogUtil.e(TAG, "Peerconnection error: " + error);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    if (listener != null) {
                        listener.error(isPrivate, toUid);
                    }
                    isError = true;
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not the executor. It returns true once send was called without
     * an exception, which does not show delivery. It returns false when an error is latched, when
     * there is no channel, or when something throws.
     */
    public boolean sendMsg(byte[] msg) {
        try {
            if (!isError && myDataChannel != null) {
                ByteBuffer out = ByteBuffer.allocate(msg.length);
                out.put(msg);
                ((Buffer) out).flip();
                // binary is false, which matches onMessage: that method ignores binary buffers and
                // parses only these.
                DataChannel.Buffer chunk = new DataChannel.Buffer(out, false);
                LogUtil.d(TAG, "通道状态:" + myDataChannel.state() + "-----------需发送数据长度:" + chunk.data.capacity());
                myDataChannel.send(chunk);
                ((Buffer) out).clear();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    peerConnection.addIceCandidate(candidate);
                }
            }
        });
    }

    /**
     * Also skipped once an error is latched, unlike addRemoteIceCandidate.
     */
    public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null || isError) {
                    return;
                }
                peerConnection.removeIceCandidates(candidates);
            }
        });
    }

    /**
     * The result arrives in Peer.onSetSuccess or onSetFailure.
     */
    public void setRemoteDescription(SessionDescription shareSdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    LogUtil.d(TAG, "设置远程SDP.");
                    peerConnection.setRemoteDescription(peer, shareSdp);
                }
            }
        });
    }

    /**
     * Registered in onDataChannel. Its callbacks run on a WebRTC thread, not the executor.
     */
    public DataChannel.Observer myObserver = new DataChannel.Observer() {
        @Override
        public void onBufferedAmountChange(long l) {
            if (myDataChannel == null) {
                return;
            }
            LogUtil.d(TAG, "数据通道缓冲量发生变化: " + myDataChannel.label() + ": " + myDataChannel.state());
        }

        @Override
        public void onStateChange() {
            if (myDataChannel == null) {
                return;
            }
            LogUtil.d(TAG, "数据通道状态改变: " + myDataChannel.label() + ": " + myDataChannel.state());
            // A closed channel counts as an error, so the listener gets its single error callback.
            if (myDataChannel.state() == DataChannel.State.CLOSED) {
                reportError("通道关闭");
            }
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            LogUtil.d(TAG, "onMessage");
            if (buffer.binary) {
                LogUtil.d(TAG, "收到 msg over ");
                return;
            }
            ByteBuffer data = buffer.data;
            // The array size comes from the buffer's capacity. For example, a 12-byte payload
            // gives a 12-byte array, which get fills from the current position.
            int length = data.capacity();
            byte[] resultsBytes = new byte[length];
            data.get(resultsBytes);
            try {
                // If parsing fails, the exception is printed, the record is dropped, and the
                // listener is not told.
                Message.Msg_record msgrecord = Message.Msg_record.parseFrom(resultsBytes);
                if (listener != null) {
                    listener.getWebOneChatListener(isPrivate, msgrecord);
                    LastMessageTime = System.currentTimeMillis();
                }
                LogUtil.d(TAG, " length: " + length + "Got msg: " + msgrecord);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
