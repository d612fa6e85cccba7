/*
 * Wraps one WebRTC peer connection for a single call, identified by fid. createPeerConnection
 * resets the per-call state, installs audio error callbacks, builds audio and SDP constraints, and
 * then creates the connection with a local stream that holds only an audio track. The UI then
 * calls againRenderer to attach renderers and, for a video call that has not connected yet, to
 * start the camera track. Offer, answer, remote SDP and ICE candidate work runs as queued tasks on
 * a single-thread executor. The inner PeerObserver receives both connection events and SDP
 * results, and forwards local SDP, candidates and ICE state to the PeerConnectionEvents listener.
 * closeInternal disposes everything and shuts the executor down.
 */
package com.ixletro.webrtc.utils;

import android.app.Activity;
import android.util.Log;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.joylibrary.utils.ThreadPoolUtil;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.joylibrary.utils.UUIDGenerator;
import com.ixletro.webrtc.manager.WebRtcManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class PeerConnectionClient {
    private final String TAG = PeerConnectionClient.class.getSimpleName();

    private ExecutorService executor;
    /**
     * Random UUID made once in the constructor and exposed through getFp; reset does not change
     * it.
     */
    private String fp;
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;

    private AudioSource audioSource;

    private VideoCapturer videoCapturer;

    /**
     * Lets stopVideoSource and restartVideoSource act only on a real state change, so a repeated
     * stop or restart does nothing.
     */
    private boolean videoCapturerStopped;
    /**
     * Latched by reportError, but only when a listener is set. Every queued signaling task and
     * most media operations check it, and after the first error they do nothing.
     */
    private boolean isError;
    /**
     * Holds the first local description built in onCreateSuccess. While it is set, any further
     * created description is reported as an error; only reset clears it.
     */
    private SessionDescription localSdp;
    private boolean isInitiator;
    /**
     * Set true when ICE reaches CONNECTED. againRenderer uses it to choose between swapping
     * renderers and creating the local camera track.
     */
    private boolean isInCall;
    private MediaStream mediaStream;
    private VideoSource videoSource;
    private SurfaceTextureHelper surfaceTextureHelper;

    private boolean enableVideo = true;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private RtpSender localVideoSender;
    private boolean enableAudio = true;
    private AudioTrack localAudioTrack;
    private DataChannel dataChannel;

    private PeerConnectionEvents events;
    /**
     * Tags every listener callback and is the key given to WebRtcManager.deleteMediaPeer.
     * closeInternal sets it to -1, which also marks the client as closed so a second close returns
     * at once.
     */
    private int fid;

    private Activity mActivity;
    /**
     * Receives the local argument of againRenderer, while smallRenderer receives the remote one.
     * setFullRendererShowState then swaps which track feeds each renderer.
     */
    private SurfaceViewRenderer fullscreenRenderer;
    private SurfaceViewRenderer smallRenderer;
    private PeerObserver peerObserver;

    /**
     * These IDs name the tracks made by the factory. VIDEO_TRACK_TYPE is compared with a sender's
     * track kind in findVideoSender.
     */
    private final String VIDEO_TRACK_ID = "ARDAMSv0";
    private final String AUDIO_TRACK_ID = "ARDAMSa0";
    private final String VIDEO_TRACK_TYPE = "video";

    private final String AUDIO_CODEC_OPUS = "opus";
    private final String AUDIO_CODEC_ISAC = "ISAC";


    /**
     * Passed to SdpUtils.preferCodec for both remote and local SDP whenever video is enabled.
     */
    private String preferredVideoCodec;

    /**
     * These keys are added as mandatory audio constraints in createdConstraints and are used when
     * the audio source is created.
     */
    private final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private final String AUDIO_ECHO_CANCELLATION = "echoCancellation";
    private final String AUDIO_ECHO_CANCELLATION2 = "googEchoCancellation2";
    private final String AUDIO_DA_ECHO_CANCELLATION = "googDAEchoCancellation";
    private final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";

    private final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";

    private final String SCTPDATA_KEY_INTERNAL = "internalSctpDataChannels";

    private final String CPU_OVERUSE_DETECTION_CONSTRANIT = "googCpuOveruseDetection";


    /**
     * createMediaConstraintsInternal copies these into videoWidth and videoHeight for video calls,
     * so capture starts at width 320, height 480, at FPS frames per second.
     */
    private final int HD_VIDEO_WIDTH = 320;
    private final int HD_VIDEO_HEIGHT = 480;


    private final int FPS = 30;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;

    private MediaConstraints audioConstraints;
    private MediaConstraints videoConstraints;
    /**
     * While true, both the remote SDP and the local SDP are rewritten to put ISAC first among the
     * audio codecs.
     */
    private boolean preferIsac = true;

    /**
     * Gates both the local "pony" channel and the adoption of channels opened by the remote side.
     */
    private boolean dataChannelEnabled = false;

    /**
     * Set when ICE first connects. startPeerConnectionTime is set in the constructor instead, and
     * both come from TimeUtils.getCurrentTime.
     */
    private long callStartedTimeMs = 0;
    private long startPeerConnectionTime = 0;

    //发起端 标记
    private boolean isCreateOffer = false;
    //被呼端 标记
    private boolean isCreateAnswer = false;

    public long getCallStartedTimeMs() {
        return callStartedTimeMs;
    }

    public long getStartPeerConnectionTime() {
        return startPeerConnectionTime;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public boolean isInitiator() {
        return isInitiator;
    }

    public int getFid() {
        return fid;
    }

    /**
     * isInitiator is only stored for the getter, and fid tags this client in events and in
     * WebRtcManager.
     */
    public PeerConnectionClient(boolean isInitiator, int fid) {
        // A single thread runs every signaling task in submission order. A candidate queued after
        // setRemoteDescription is therefore applied after it.
        // Tasks submitted after closeInternal shuts it down are dropped instead of throwing.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        this.isInitiator = isInitiator;
        this.fid = fid;
        this.fp = UUIDGenerator.getUUID();
        this.startPeerConnectionTime = TimeUtils.getCurrentTime();
    }

    /**
     * The order matters. reset clears the previous call's fields, the arguments are stored after
     * it, audio callbacks and constraints are built, and only then is the connection created,
     * because createAudioTrack reads audioConstraints. The camera track is not made here but
     * later, in againRenderer.
     */
    public void createPeerConnection(final boolean enableVideo, final PeerConnectionFactory factory,
                                     final VideoCapturer videoCapturer, final PeerConnectionEvents events) {

        // Must come before the assignments below, since reset nulls factory and videoCapturer.
        reset();

        this.enableVideo = enableVideo;
        this.events = events;
        this.factory = factory;
        this.videoCapturer = videoCapturer;

        this.peerObserver = new PeerObserver();

        createAudioInternal();
        // Runs after videoCapturer is stored, because a null capturer turns enableVideo off before
        // the SDP constraints are built.
        createMediaConstraintsInternal();

        createPeerConnectionInternal();
    }


    /**
     * Clears references only. It disposes no native objects, and it leaves executor, fid, fp, the
     * offer and answer flags, audioSource, videoSource, surfaceTextureHelper, dataChannel, the
     * renderers and the capture format as they were.
     */
    private void reset() {
        LogUtil.d(TAG, "==================reset==================");

        isInCall = false;
        factory = null;
        peerConnection = null;

        videoCapturerStopped = false;
        isError = false;

        localSdp = null;
        mediaStream = null;

        videoCapturer = null;
        enableVideo = true;
        localVideoTrack = null;
        remoteVideoTrack = null;
        localVideoSender = null;

        enableAudio = true;
        localAudioTrack = null;

        peerObserver = null;

        videoConstraints = null;
        audioConstraints = null;
    }

    public boolean isVideoCallEnabled() {
        return this.enableVideo;
    }

    public String getFp() {
        return fp;
    }

    public boolean isInCall() {
        return isInCall;
    }

    // removerender
    public void removeRenderer() {
        // All four removals touch both tracks, so if either track is missing, nothing is removed.
        if (localVideoTrack == null || remoteVideoTrack == null) {
            return;
        }
        localVideoTrack.removeSink(smallRenderer);
        localVideoTrack.removeSink(fullscreenRenderer);
        remoteVideoTrack.removeSink(fullscreenRenderer);
        remoteVideoTrack.removeSink(smallRenderer);
    }

    //同步渲染器
    public void againRenderer(Activity activity, SurfaceViewRenderer local, SurfaceViewRenderer remote) {
        LogUtil.d(TAG, "againRenderer::add local and remote renderer in and isInCall is: " + isInCall);
        try {
            mActivity = activity;
            fullscreenRenderer = local;
            smallRenderer = remote;

            if (local == null) {
                LogUtil.e(TAG, "againRenderer::local renderer is null");
            }
            if (smallRenderer == null) {
                LogUtil.e(TAG, "againRenderer::remote renderer is null");
            }
            if (isInCall) {
                setFullRendererShowState(true);
            }

            //是否在视频中
            if (!isInCall && enableVideo) {
                // createVideoTrack returns the existing local track with the renderer added as a
                // sink when one already exists. It starts capture only on the first call.
                VideoTrack videoTrack = createVideoTrack(videoCapturer, local);
                if (videoTrack != null) {
                    mediaStream.addTrack(videoTrack);
                    // Picks up the sender now carrying the camera track and caps its bitrate at
                    // 1310720 bps.
                    findVideoSender();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an extra mirrored view of the remote video. Before onAddStream has stored a remote
     * track, the call on null throws, and the exception is caught and printed.
     */
    public void addPopRenderer(SurfaceViewRenderer renderer) {
        try {
            if (renderer != null) {
                renderer.setMirror(true);
                remoteVideoTrack.addSink(renderer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removePopRenderer(SurfaceViewRenderer renderer) {
        try {
            if (renderer != null) {
                remoteVideoTrack.removeSink(renderer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true puts remote video on the fullscreen renderer and local video on the small one, and
     * false does the reverse. For example, starting from the layout createVideoTrack leaves (local
     * on fullscreen), true moves local to small and remote to fullscreen. Both tracks must exist;
     * otherwise the exception is caught after any steps that already ran.
     */
    public void setFullRendererShowState(boolean state) {
        LogUtil.d(TAG, "setFullRendererShowState: " + state);
        try {
            if (state) {   //原先全屏显示的视频
                localVideoTrack.removeSink(fullscreenRenderer);
                localVideoTrack.addSink(smallRenderer);
                remoteVideoTrack.removeSink(smallRenderer);
                remoteVideoTrack.addSink(fullscreenRenderer);
            } else {    //原先小屏显示的视频

                localVideoTrack.removeSink(smallRenderer);
                localVideoTrack.addSink(fullscreenRenderer);
                remoteVideoTrack.removeSink(fullscreenRenderer);
                remoteVideoTrack.addSink(smallRenderer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    /**
     * The callbacks are registered on the WebRtcAudioRecord and WebRtcAudioTrack classes rather
     * than on an instance, so the client that registered last receives every capture and playback
     * error. Each error goes through reportError, which notifies the listener only once.
     */
    private void createAudioInternal() {

        WebRtcAudioRecord.setErrorCallback(new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                Log.e(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(
                    WebRtcAudioRecord.AudioRecordStartErrorCode errorCode, String errorMessage) {
                Log.e(TAG, "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Log.e(TAG, "onWebRtcAudioRecordError: " + errorMessage);
                reportError(errorMessage);
            }
        });

        WebRtcAudioTrack.setErrorCallback(new WebRtcAudioTrack.ErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(
                    WebRtcAudioTrack.AudioTrackStartErrorCode errorCode, String errorMessage) {
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                reportError(errorMessage);
            }
        });

    }

    /**
     * videoWidth, videoHeight and videoFps are set only for video calls; reset does not clear
     * them. Both constraint objects are replaced, so constraints from a previous call are not
     * carried over.
     */
    private void createMediaConstraintsInternal() {
        if (videoCapturer == null) {
            Log.w(TAG, "No camera on device. Switch to audio only call.");
            enableVideo = false;
        }
        if (enableVideo) {
            videoWidth = HD_VIDEO_WIDTH;
            videoHeight = HD_VIDEO_HEIGHT;
            videoFps = FPS;
            LogUtil.d(TAG, "Capturing format: " + videoWidth + "x" + videoHeight + "@" + videoFps);
        }

        audioConstraints = new MediaConstraints();
        videoConstraints = new MediaConstraints();

        createdConstraints();
        // Must follow the camera check above, because the OfferToReceiveVideo value it writes
        // depends on enableVideo.
        cratedMediaConstraints();
    }

    /**
     * Returns without a connection if no factory is set or an error was already reported.
     * Otherwise it builds ICE servers from the configured host, creates the connection, adds the
     * local audio stream, and looks for a video sender.
     */
    private void createPeerConnectionInternal() {
        if (factory == null || isError) {
            LogUtil.e(TAG, "createPeerConnectionInternal error");
            return;
        }

        //ice 服务器搭建
        String coturn = SPUserUtils.getInstance().getSetting_P2Pserver();
        LogUtil.d(TAG, "createPeerConnectionInternal coturn ip is: " + coturn);
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        String stunUrl = "stun:" + coturn;
        String turnUrl = "turn:" + coturn;
        PeerConnection.IceServer stunServer = PeerConnection.IceServer
                .builder(stunUrl)
                .setUsername("YOUR_TURN_USERNAME")
                .setPassword("YOUR_TURN_PASSWORD")
                .createIceServer();
        PeerConnection.IceServer turnServer = PeerConnection.IceServer
                .builder(turnUrl)
                .setUsername("YOUR_TURN_USERNAME")
                .setPassword("YOUR_TURN_PASSWORD")
                .createIceServer();
        iceServers.add(stunServer);
        iceServers.add(turnServer);
        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates are only useful when connecting to a server that supports
        // ICE-TCP.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        // MAXBUNDLE with required RTCP mux puts all media and its RTCP on one transport. Continual
        // gathering can produce or remove candidates during the call, which is why
        // onIceCandidatesRemoved is forwarded as well.
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA encryption.
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;

        // peerObserver is the connection observer here and is later also passed as the SdpObserver
        // for offer, answer and description calls.
        peerConnection = factory.createPeerConnection(rtcConfig, this.peerObserver);

        if (peerConnection != null) {
            if (dataChannelEnabled) {
                DataChannel.Init init = new DataChannel.Init();
                dataChannel = peerConnection.createDataChannel("pony", init);
            }
        }

        // Turns on native WebRTC logging at info level for the library as a whole, not just this
        // connection.
        Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);

        // At this point the stream holds only audio; the camera track is added later by
        // againRenderer.
        mediaStream = factory.createLocalMediaStream("ARDAMS");
        mediaStream.addTrack(createAudioTrack());

        peerConnection.addStream(mediaStream);
        if (enableVideo) {
            // Sets localVideoSender only if some sender already carries a video track;
            // againRenderer repeats the scan after adding the camera track.
            findVideoSender();
        }
        LogUtil.d(TAG, "createPeerConnectionInternal end");
    }

    /**
     * Unregisters from WebRtcManager while fid still holds the real id, then releases resources.
     * The capturer and texture helper are disposed on the calling thread. The peer connection,
     * audio source and video source are disposed as executor tasks, so any signaling task queued
     * earlier still runs against a live connection first.
     */
    public void closeInternal() {
        LogUtil.d(TAG, "closeInternal in");
        if(fid == -1){
            LogUtil.d(TAG,"closeInternal::close is already running");
            return;
        }
        WebRtcManager.deleteMediaPeer(fid + "");

        fid = -1;
        peerObserver = null;

        if (dataChannel != null) {
            dataChannel.dispose();
            dataChannel = null;
        }
        LogUtil.d(TAG, "closeInternal====================0");
        if (peerConnection != null) {
            // The peer connection is disposed on the signaling thread after any queued task, so it
            // may still be non-null for a moment after this method returns.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    peerConnection.dispose();
                    peerConnection = null;
                    LogUtil.d(TAG, "closeInternal====================1");
                }
            });
        }
        LogUtil.d(TAG, "closeInternal====================2");
        if (audioSource != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    audioSource.dispose();
                    audioSource = null;
                }
            });
        }
        LogUtil.d(TAG, "closeInternal====================3");
        // An interrupt while stopping is rethrown as a RuntimeException, and the steps after this
        // block do not run.
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            videoCapturerStopped = true;
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        LogUtil.d(TAG, "closeInternal====================4");
        if (videoSource != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    videoSource.dispose();
                    videoSource = null;
                }
            });
        }
        // Called after all disposal tasks are queued, so they still run. It does not wait for them
        // to finish.
        executor.shutdown();
        LogUtil.d(TAG, "closeInternal====================5");

        LogUtil.d(TAG, "closeInternal out");
    }

    /**
     * Mutes by disabling the track, which stays in the stream. The flag also sets the initial
     * state of a track made later by createAudioTrack, though reset turns it back to true.
     */
    public void setAudioEnabled(final boolean enabled) {
        enableAudio = enabled;
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(enableAudio);
        }
    }

    /**
     * Unlike audio, turning video off also removes the local track from the stream and disables
     * the remote track, so incoming video stops rendering too. The flag also controls video codec
     * preference in SDP and the guards in switchCamera and changeCaptureFormat.
     */
    public void setVideoEnabled(final boolean enabled) {
        enableVideo = enabled;
        if (mediaStream != null && localVideoTrack != null) {
            if (enabled) {
                mediaStream.addTrack(localVideoTrack);
            } else {
                mediaStream.removeTrack(localVideoTrack);
            }
        }
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(enableVideo);
        }
        if (remoteVideoTrack != null) {
            remoteVideoTrack.setEnabled(enableVideo);
        }
    }

    /**
     * isCreateOffer makes this work at most once per client, and reset does not clear it. The
     * result arrives in PeerObserver.onCreateSuccess or onCreateFailure, and videoConstraints
     * carries the OfferToReceive flags.
     */
    public void createOffer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError && !isCreateOffer) {
                    isCreateOffer = true;
                    LogUtil.d(TAG, "createOffer::Create OFFER");
                    peerConnection.createOffer(peerObserver, videoConstraints);
                }
            }
        });
    }

    /**
     * Like createOffer, this works at most once per client. Because the executor runs tasks in
     * order, an answer requested after setRemoteDescription is created after the remote offer has
     * been applied.
     */
    public void createAnswer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError && !isCreateAnswer) {
                    isCreateAnswer = true;
                    LogUtil.d(TAG, "createOffer::create ANSWER");
                    peerConnection.createAnswer(peerObserver, videoConstraints);
                }
            }
        });
    }

    /**
     * A candidate queued after a close or an error is silently dropped.
     */
    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    peerConnection.addIceCandidate(candidate);
                }
            }
        });
    }

    public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    peerConnection.removeIceCandidates(candidates);
                }
            }
        });
    }

    /**
     * Rewrites the remote SDP before applying it. ISAC is moved first if preferIsac is set,
     * preferredVideoCodec is moved first for video calls, and the opus start bitrate is set to
     * 1310720. Any exception is printed and the description is not applied, and no error reaches
     * the listener.
     */
    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    if (peerConnection == null || isError) {
                        return;
                    }

                    String sdpDescription = sdp.description;
                    if (preferIsac) {
                        sdpDescription = SdpUtils.preferCodec(sdpDescription, AUDIO_CODEC_ISAC, true);
                    }
                    if (enableVideo) {
                        sdpDescription = SdpUtils.preferCodec(sdpDescription, preferredVideoCodec, false);
                    }

                    sdpDescription = SdpUtils.setStartBitrate(AUDIO_CODEC_OPUS, false, sdpDescription, 1310720);

                    LogUtil.d(TAG, "setRemoteDescription::after sdp type is: " + sdp.type + " and sdpDescription is: " + sdpDescription);
                    SessionDescription newSdp = new SessionDescription(sdp.type, sdpDescription);
                    peerConnection.setRemoteDescription(peerObserver, newSdp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops frames without disposing the capturer, so restartVideoSource can resume with the same
     * capturer.
     */
    public void stopVideoSource() {
        if (videoCapturer != null && !videoCapturerStopped) {
            LogUtil.d(TAG, "停止视频源.");
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoCapturerStopped = true;
        }
    }

    public void restartVideoSource() {
        if (videoCapturer != null && videoCapturerStopped) {
            LogUtil.d(TAG, "restartVideoSource");

            // Restarts at the format chosen in createMediaConstraintsInternal.
            videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
            videoCapturerStopped = false;
        }
    }

    /**
     * The value is written to maxBitrateBps, so it is taken as bits per second. For example,
     * 1310720 (1280 × 1024) caps each encoding at about 1.31 Mbit/s.
     */
    private void setVideoMaxBitrate(Integer maxBitrateBps) {
        // Returns early until findVideoSender has found a sender, and after an error.
        if (peerConnection == null || localVideoSender == null || isError) {
            return;
        }
        LogUtil.d(TAG, "setVideoMaxBitrate maxBitrateKbps is : " + maxBitrateBps);
        if (localVideoSender == null) {
            LogUtil.d(TAG, "setVideoMaxBitrate::localVideoSender is null");
            return;
        }
        RtpParameters parameters = localVideoSender.getParameters();
        // The sender has no encodings until negotiation has set them up. In that case nothing
        // changes and no retry is scheduled.
        if (parameters.encodings.size() == 0) {
            LogUtil.w(TAG, "setVideoMaxBitrate::RtpParameters not ready");
            return;
        }
        // Every encoding gets the same cap, so a sender with several encodings is limited per
        // encoding, not in total.
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            encoding.maxBitrateBps = maxBitrateBps;
        }

        if (!localVideoSender.setParameters(parameters)) {
            LogUtil.e(TAG, "setVideoMaxBitrate::RtpSender setParameters fail");
        }
    }

    /**
     * The flag is latched only when a listener exists, so errors raised before
     * createPeerConnection stores events are logged but neither stop later work nor suppress the
     * first notification.
     */
    private void reportError(final String errorMessage) {
        Log.e(TAG, "Peerconnection error: " + errorMessage);
        if (isError) {
            return;
        }
        if (events != null) {
            events.onPeerConnectionError(errorMessage, fid);
            isError = true;
        }
    }

    /**
     * Creates a new audio source on each call, replacing the field, and uses audioConstraints, so
     * createMediaConstraintsInternal must run first.
     */
    private AudioTrack createAudioTrack() {
        LogUtil.d(TAG, "createAudioTrack");
        audioSource = factory.createAudioSource(audioConstraints);
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(enableAudio);

        return localAudioTrack;
    }

    /**
     * On the first call it builds a non-screencast video source and a SurfaceTextureHelper named
     * after the current thread and sharing the root EGL context. It then initializes the capturer
     * with the renderer's context, starts capture at the stored format, and wraps the source in a
     * track that feeds the renderer. Later calls only add the renderer to the existing track. Any
     * exception yields null.
     */
    private VideoTrack createVideoTrack(VideoCapturer capturer, SurfaceViewRenderer renderer) {
        LogUtil.d(TAG, "createVideoTrack");
        try {
            if (localVideoTrack != null) {
                localVideoTrack.addSink(renderer);
                return localVideoTrack;
            }
            videoSource = factory.createVideoSource(false);
            surfaceTextureHelper =
                    SurfaceTextureHelper.create(Thread.currentThread().getName(), PeerConnectionFactoryUtils.getRootEglBase().getEglBaseContext());
            if (renderer == null) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            capturer.initialize(surfaceTextureHelper, renderer.getContext(), videoSource.getCapturerObserver());

            capturer.startCapture(videoWidth, videoHeight, videoFps);

            localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            localVideoTrack.setEnabled(enableVideo);
            localVideoTrack.addSink(renderer);

            return localVideoTrack;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Checks every sender that has a track, so if several carry video, the last one found becomes
     * localVideoSender. Each match applies the 1310720 bps cap.
     */
    private void findVideoSender() {
        for (RtpSender rtpSender : peerConnection.getSenders()) {
            if (rtpSender.track() != null) {
                String trackType = rtpSender.track().kind();
                LogUtil.d(TAG, trackType);
                if (trackType.equals(VIDEO_TRACK_TYPE)) {
                    LogUtil.d(TAG, "===findVideoSender===");
                    localVideoSender = rtpSender;

                    setVideoMaxBitrate(1310720);
                }
            }
        }
    }

    /**
     * Only camera capturers can switch. The switch handler ignores both the result and any error,
     * so the caller is not told whether the switch worked.
     */
    private void switchCameraInternal() {
        if (videoCapturer instanceof CameraVideoCapturer) {
            if (!enableVideo || isError) {
                LogUtil.e(TAG, "Failed to switch camera. Video: " + enableVideo + ". Error : " + isError);
                return; // No video is sent or an error happened.
            }
            LogUtil.d(TAG, "Switch camera");
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
            cameraVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean b) {

                }

                @Override
                public void onCameraSwitchError(String s) {

                }
            });
        } else {
            LogUtil.d(TAG, "不会切换摄像头，视频caputurer不是相机");
        }
    }

    public void switchCamera() {
        LogUtil.d(TAG, "switchCamera");
        switchCameraInternal();
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        LogUtil.d(TAG, "changeCaptureFormat");
        changeCaptureFormatInternal(width, height, framerate);
    }

    /**
     * Asks the video source to adapt its output to the new size and rate without restarting
     * capture; videoWidth, videoHeight and videoFps stay unchanged.
     */
    private void changeCaptureFormatInternal(int width, int height, int framerate) {
        if (!enableVideo || isError || videoCapturer == null) {
            LogUtil.e(TAG, "更改捕获格式失败。录像: " + enableVideo + ". Error : " + isError);
            return;
        }

        LogUtil.d(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
        videoSource.adaptOutputFormat(width, height, framerate);
    }

    /**
     * Appends to the fresh object made in createMediaConstraintsInternal. The three echo
     * cancellation keys are set to false, and the DA echo cancellation, gain control, high-pass
     * filter and noise suppression keys to true.
     */
    private void createdConstraints() {
        // Create audio constraints.
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION, "false"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION2, "false"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_DA_ECHO_CANCELLATION, "true"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));
    }

    /**
     * The same object is passed to both createOffer and createAnswer. Video reception follows
     * enableVideo after the camera check, and audio reception is always requested.
     */
    private void cratedMediaConstraints() {
        // Create SDP constraints.
        if (enableVideo) {
            videoConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        } else {
            videoConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }
        videoConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
    }


    /**
     * One object serves both as the connection observer and as the SdpObserver for every offer,
     * answer and description call. Its callbacks run on threads owned by the WebRTC library, not
     * on the client's executor.
     */
    public class PeerObserver implements PeerConnection.Observer, SdpObserver {

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            LogUtil.d(TAG, "onSignalingChange");
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {
            LogUtil.d(TAG, "IceConnectionState: " + iceConnectionState);
            // CONNECTED marks the call as started only when a listener is set. DISCONNECTED has no
            // break and falls into CLOSED, so both report onIceDisconnected. FAILED goes through
            // reportError, so only the first failure reaches the listener.
            switch (iceConnectionState) {
                case CONNECTED: {
                    LogUtil.d(TAG, "IceConnectionState::state in CONNECTED");
                    if (events != null) {
                        isInCall = true;
                        callStartedTimeMs = TimeUtils.getCurrentTime();
                        events.onIceConnected(fid);
                    }
                    break;
                }

                case DISCONNECTED: {
                    LogUtil.d(TAG, "IceConnectionState::state in DISCONNECTED");
                }
                case CLOSED: {
                    LogUtil.d(TAG, "IceConnectionState::state in CLOSED");
                    if (events != null) {
                        events.onIceDisconnected(fid);
                    }
                    break;
                }

                case FAILED: {
                    LogUtil.d(TAG, "IceConnectionState::state in FAILED");
                    reportError("connection failed");
                    break;
                }

                default:
                    break;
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

        /**
         * Each gathered candidate is handed to the listener for signaling; with continual
         * gathering, these can arrive at any time during the call.
         */
        @Override
        public void onIceCandidate(final IceCandidate iceCandidate) {
            LogUtil.d(TAG, "IceCandidate的onIceCandidate回调 ");

            if (events != null) {
                events.onIceCandidate(iceCandidate, fid);
            }
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] iceCandidates) {
            LogUtil.d(TAG, "onIceCandidatesRemoved");
            if (events != null) {
                events.onIceCandidatesRemoved(iceCandidates, fid);
            }
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            LogUtil.d(TAG, "onAddStream");
            if (peerConnection == null || isError) {
                return;
            }

            // A stream with more than one audio or video track is treated as an error and not
            // rendered.
            if (mediaStream.audioTracks.size() > 1 || mediaStream.videoTracks.size() > 1) {
                reportError("Weird flow: " + mediaStream);
                return;
            }

            if (mediaStream.videoTracks.size() == 1) {

                try {
                    // remoteVideoTrack is assigned only inside this UI runnable, so until
                    // againRenderer has stored an activity, an incoming video track is neither
                    // kept nor shown.
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Leaves the same layout as setFullRendererShowState(true): remote
                                // on the fullscreen renderer and local moved to the small one.
                                remoteVideoTrack = mediaStream.videoTracks.get(0);
                                remoteVideoTrack.setEnabled(enableVideo);

                                if (localVideoTrack != null) {
                                    localVideoTrack.removeSink(fullscreenRenderer);
                                    localVideoTrack.addSink(smallRenderer);
                                }
                                remoteVideoTrack.addSink(fullscreenRenderer);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            LogUtil.d(TAG, "onRemoveStream");
            // Drops the reference without removing its sinks.
            remoteVideoTrack = null;
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            LogUtil.d(TAG, "新数据通道 " + dc.label());

            // Remote channels are ignored unless data channels are enabled.
            if (!dataChannelEnabled) {
                return;
            }
            dataChannel = dc;

            dc.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long previousAmount) {
                    LogUtil.d(TAG, "数据通道缓冲量发生变化: " + dc.label() + ": " + dc.state());
                }

                @Override
                public void onStateChange() {
                    LogUtil.d(TAG, "数据通道状态改变: " + dc.label() + ": " + dc.state());
                }

                @Override
                public void onMessage(final DataChannel.Buffer buffer) {
                    // Binary messages are only logged. Text is decoded with the platform default
                    // charset and also only logged.
                    if (buffer.binary) {
                        LogUtil.d(TAG, "收到 msg over " + dc);
                        return;
                    }
                    ByteBuffer data = buffer.data;
                    final byte[] bytes = new byte[data.capacity()];
                    data.get(bytes);
                    String strData = new String(bytes);
                    LogUtil.d(TAG, "Got msg: " + strData + " over " + dc);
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

        // Handles a created offer or answer.
        @Override
        public void onCreateSuccess(final SessionDescription sessionDescription) {
            // Only the first created description is accepted; a second one is reported as an error
            // rather than replacing it.
            if (localSdp != null) {
                reportError("Multiple SDP creation.");
                return;
            }

            // Applies the same codec preferences as setRemoteDescription but leaves the opus start
            // bitrate alone.
            String sdpDescription = sessionDescription.description;
            if (preferIsac) {
                sdpDescription = SdpUtils.preferCodec(sdpDescription, AUDIO_CODEC_ISAC, true);
            }
            if (enableVideo) {
                sdpDescription = SdpUtils.preferCodec(sdpDescription, preferredVideoCodec, false);
            }
            final SessionDescription newSdp = new SessionDescription(
                    sessionDescription.type, sdpDescription);
            localSdp = newSdp;

            LogUtil.d(TAG, "onCreateSuccess::sdp create success and sdp is: " + localSdp.description);
            if (peerConnection != null && !isError) {
                LogUtil.d(TAG, "onCreateSuccess::set local sdp from " + newSdp.type);
                peerConnection.setLocalDescription(peerObserver, newSdp);

                // The listener gets the description right after setLocalDescription is requested.
                // A failure to set it arrives later through onSetFailure.
                if (events != null) {
                    events.onLocalDescription(localSdp, fid);
                }
            }

        }

        @Override
        public void onSetSuccess() {

        }

        /**
         * Failures to create or set a description go through reportError, so only the first one
         * reaches the listener.
         */
        @Override
        public void onCreateFailure(String s) {
            reportError("createSDP error: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            reportError("setSDP error: " + s);
        }

    }
}
