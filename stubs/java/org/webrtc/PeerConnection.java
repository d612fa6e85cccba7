// Stand-in for WebRTC's org.webrtc.PeerConnection (plain stand-in, no native code, no media).
// createOffer/createAnswer build an SDP text here (an answer mirrors the remote offer's m-lines); setting
// descriptions always succeeds; after the local description a host candidate is emitted through
// onIceCandidate. Once both descriptions are set and a remote candidate has been added (or the remote SDP
// carries one), ICE reports CHECKING then CONNECTED and the data channels open. Callbacks run on the
// factory's signaling thread.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class PeerConnection {
    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        /**
         * Neither these servers nor the policies below are read anywhere in this stub, so no STUN
         * or TURN server is contacted, while WebRTC gathers reflexive and relay candidates from
         * them.
         */
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final RTCConfiguration config;
    private final Observer observer;
    private final Executor signaling;
    private final List<MediaStream> localStreams = Collections.synchronizedList(new ArrayList<>());
    private final List<DataChannel> localChannels = Collections.synchronizedList(new ArrayList<>());
    private final Map<MediaStreamTrack, RtpSender> senders = new IdentityHashMap<>();
    private final String ufrag = randomText(4);
    private final String pwd = randomText(24);
    private final String fingerprint = randomFingerprint();
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean remoteCandidateAdded;
    private boolean remoteStreamAdded;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private volatile boolean disposed;

    PeerConnection(RTCConfiguration config, Observer observer, Executor signaling) {
        this.config = config;
        this.observer = observer;
        this.signaling = signaling;
    }

    public boolean addStream(MediaStream stream) {
        return stream != null && localStreams.add(stream);
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label);
        localChannels.add(channel);
        return channel;
    }

    public List<RtpSender> getSenders() {
        List<RtpSender> result = new ArrayList<>();
        synchronized (localStreams) {
            for (MediaStream stream : localStreams) {
                List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
                tracks.addAll(stream.videoTracks);
                for (MediaStreamTrack track : tracks) {
                    RtpSender sender = senders.get(track);
                    if (sender == null) {
                        sender = new RtpSender(track);
                        senders.put(track, sender);
                    }
                    result.add(sender);
                }
            }
        }
        return result;
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        post(() -> {
            List<String> kinds = new ArrayList<>();
            // Of the constraints only OfferToReceiveAudio and OfferToReceiveVideo count here, and
            // only when their value is "true" ignoring case; IceRestart and other keys are
            // ignored.
            if (hasLocalTrack(MediaStreamTrack.AUDIO_TRACK_KIND) || wants(constraints, "OfferToReceiveAudio")) kinds.add("audio");
            if (hasLocalTrack(MediaStreamTrack.VIDEO_TRACK_KIND) || wants(constraints, "OfferToReceiveVideo")) kinds.add("video");
            if (!localChannels.isEmpty()) kinds.add("application");
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp(kinds, true)));
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer.");
                return;
            }
            List<String> kinds = new ArrayList<>();
            for (String[] section : sections(remoteDescription.description)) kinds.add(section[0]);
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp(kinds, false)));
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(() -> {
            localDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            // Exactly one loopback host candidate is emitted, on a random port from 50000 to 59999
            // with mid "0" and index 0, and gathering completes at once, while WebRTC gathers
            // candidates per network interface and server.
            int port = 50000 + RANDOM.nextInt(10000);
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:" + (RANDOM.nextInt(900000000) + 100000000)
                    + " 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag " + ufrag));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            maybeConnect();
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(() -> {
            remoteDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            addRemoteStream();
            maybeConnect();
        });
    }

    /**
     * Only null or disposal gives false here: the candidate's text is never parsed, so any
     * candidate counts as a reachable peer.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (candidate == null || disposed) return false;
        post(() -> {
            remoteCandidateAdded = true;
            maybeConnect();
        });
        return true;
    }

    /**
     * No candidate is removed here; the result only says whether the connection has not been
     * disposed.
     */
    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return !disposed;
    }

    public void dispose() {
        disposed = true;
        synchronized (localChannels) {
            for (DataChannel channel : localChannels) channel.setState(DataChannel.State.CLOSED);
        }
    }

    private void post(Runnable task) {
        if (disposed) return;
        signaling.execute(() -> {
            if (!disposed) task.run();
        });
    }

    private boolean hasLocalTrack(String kind) {
        synchronized (localStreams) {
            for (MediaStream stream : localStreams) {
                if (!(kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND) ? stream.audioTracks : stream.videoTracks).isEmpty()) return true;
            }
        }
        return false;
    }

    private static boolean wants(MediaConstraints constraints, String key) {
        return constraints != null && "true".equalsIgnoreCase(constraints.get(key));
    }

    private void addRemoteStream() {
        if (remoteStreamAdded) return;
        // The stub builds one stream with fixed ids and at most one track per kind, whatever msid
        // lines the remote SDP carries, while WebRTC takes the stream and track ids from the SDP.
        MediaStream stream = new MediaStream("ARDAMS");
        for (String[] section : sections(remoteDescription.description)) {
            if (!"sendrecv".equals(section[1]) && !"sendonly".equals(section[1])) continue;
            if ("audio".equals(section[0]) && stream.audioTracks.isEmpty()) stream.addTrack(new AudioTrack("ARDAMSa0"));
            if ("video".equals(section[0]) && stream.videoTracks.isEmpty()) stream.addTrack(new VideoTrack("ARDAMSv0"));
        }
        if (stream.audioTracks.isEmpty() && stream.videoTracks.isEmpty()) return;
        remoteStreamAdded = true;
        observer.onAddStream(stream);
        List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
        tracks.addAll(stream.videoTracks);
        for (MediaStreamTrack track : tracks) observer.onAddTrack(new RtpReceiver(), new MediaStream[]{stream});
    }

    private void maybeConnect() {
        if (iceState != IceConnectionState.NEW || localDescription == null || remoteDescription == null) return;
        if (!remoteCandidateAdded && !remoteDescription.description.contains("a=candidate:")) return;
        // No connectivity check or DTLS handshake is made: ICE goes straight to CONNECTED in the
        // same task and never reaches COMPLETED, FAILED or DISCONNECTED.
        iceState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(iceState);
        iceState = IceConnectionState.CONNECTED;
        observer.onIceConnectionChange(iceState);
        observer.onIceConnectionReceivingChange(true);
        List<DataChannel> channels;
        synchronized (localChannels) {
            channels = new ArrayList<>(localChannels);
        }
        for (DataChannel channel : channels) channel.setState(DataChannel.State.OPEN);
        for (String[] section : sections(remoteDescription.description)) {
            if ("application".equals(section[0])) {
                // The peer's channel; its label is not in the SDP, so the local one (same app) is used.
                DataChannel remote = new DataChannel(channels.isEmpty() ? "data" : channels.get(0).label());
                remote.setState(DataChannel.State.OPEN);
                observer.onDataChannel(remote);
            }
        }
    }

    /** Each m-section of an SDP as {kind, direction}. */
    private static List<String[]> sections(String sdp) {
        List<String[]> result = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                result.add(new String[]{line.substring(2, line.indexOf(' ') > 2 ? line.indexOf(' ') : line.length()), "sendrecv"});
            } else if (!result.isEmpty() && (line.equals("a=sendrecv") || line.equals("a=sendonly")
                    || line.equals("a=recvonly") || line.equals("a=inactive"))) {
                result.get(result.size() - 1)[1] = line.substring(2);
            }
        }
        return result;
    }

    private String buildSdp(List<String> kinds, boolean offer) {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\no=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        if (!kinds.isEmpty()) {
            sb.append("a=group:BUNDLE");
            for (int i = 0; i < kinds.size(); i++) sb.append(' ').append(i);
            sb.append("\r\n");
        }
        sb.append("a=msid-semantic: WMS ARDAMS\r\n");
        for (int i = 0; i < kinds.size(); i++) {
            String kind = kinds.get(i);
            if (kind.equals("audio")) {
                sb.append("m=audio 9 UDP/TLS/RTP/SAVPF 111 103 104 9 0 8\r\n");
            } else if (kind.equals("video")) {
                sb.append("m=video 9 UDP/TLS/RTP/SAVPF 96 98 100\r\n");
            } else {
                sb.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n");
            }
            sb.append("c=IN IP4 0.0.0.0\r\n");
            sb.append("a=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd).append("\r\n");
            sb.append("a=ice-options:trickle\r\na=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
            sb.append("a=setup:").append(offer ? "actpass" : "active").append("\r\na=mid:").append(i).append("\r\n");
            if (kind.equals("application")) {
                sb.append("a=sctp-port:5000\r\n");
                continue;
            }
            // The direction comes only from local tracks, so an answer is not limited by the
            // offer's direction and a sendonly offer can get sendrecv back, unlike WebRTC, which
            // answers it recvonly.
            sb.append("a=").append(hasLocalTrack(kind) ? "sendrecv" : "recvonly").append("\r\na=rtcp-mux\r\n");
            // The codec lists are fixed, so an answer repeats them instead of matching the payload
            // types the offer lists, as WebRTC would.
            if (kind.equals("audio")) {
                sb.append("a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n")
                        .append("a=rtpmap:103 ISAC/16000\r\na=rtpmap:104 ISAC/32000\r\na=rtpmap:9 G722/8000\r\n")
                        .append("a=rtpmap:0 PCMU/8000\r\na=rtpmap:8 PCMA/8000\r\n");
            } else {
                sb.append("a=rtpmap:96 VP8/90000\r\na=rtpmap:98 VP9/90000\r\na=rtpmap:100 H264/90000\r\n");
            }
        }
        return sb.toString();
    }

    private static String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    private static String randomFingerprint() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            if (i > 0) sb.append(':');
            sb.append(String.format("%02X", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }
}
