// Stand-in for the Agora RTC SDK 3.x engine (io.agora.rtc.RtcEngine). Plain stand-in: no media, no network.
// create() returns an engine; joinChannel() succeeds and reports onJoinChannelSuccess to the handler on the
// main looper. No Agora service exists, so the peer's presence in the channel follows the room events of the app's
// own server: "a7778c98" (uid joined room_id) raises onUserJoined and onFirstRemoteVideoDecoded for the channel of
// that name, "a7778c91" (peer hung up) raises onUserOffline. Video views are plain SurfaceViews.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.protobuf.ByteString;
import com.ixletro.video.service.MsgService;

import java.util.HashMap;
import java.util.Map;

import batprotobuf.StrangerFinder;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;

public abstract class RtcEngine {
    private static final int ERR_OK = 0;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;
    private static RtcEngine sInstance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        if (sInstance == null) {
            sInstance = new Engine(handler);
        }
        return sInstance;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int enableVideo();

    public abstract int enableLocalVideo(boolean enabled);

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int switchCamera();

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int setBeautyEffectOptions(boolean enabled, BeautyOptions options);

    private static final class Engine extends RtcEngine implements MsgService.ResDataListener {
        private final IRtcEngineEventHandler handler;
        private final Handler main = new Handler(Looper.getMainLooper());
        /** Peers the server reported in a room, by room id. */
        private final Map<String, Integer> roomPeers = new HashMap<>();
        private String channel;
        private int uid;
        private int remoteUid;

        Engine(IRtcEngineEventHandler handler) {
            this.handler = handler;
            MsgService.setDataListener(this, "io.agora.rtc.RtcEngine");
        }

        @Override
        public synchronized void ResWithData(String state, Object data, Object tag) {
            if ("a7778c98".equals(state) && data instanceof ByteString) {
                try {
                    StrangerFinder.joined_room_info info = StrangerFinder.joined_room_info.parseFrom((ByteString) data);
                    roomPeers.put(info.getRoomId(), info.getUid());
                    remoteJoined();
                } catch (Exception e) {
                    // not a room event
                }
            } else if ("a7778c91".equals(state) && channel != null && remoteUid != 0) {
                final int gone = remoteUid;
                remoteUid = 0;
                roomPeers.remove(channel);
                main.post(() -> handler.onUserOffline(gone, 0));
            }
        }

        @Override
        public void ResNoData(String state, boolean flag, Object tag) {
        }

        @Override
        public void Error(int state, String error, Object tag) {
        }

        /** The peer the server put in this channel shows up once, after the local join. */
        private void remoteJoined() {
            Integer peer = channel == null ? null : roomPeers.get(channel);
            if (peer == null || remoteUid != 0) {
                return;
            }
            final int joined = remoteUid = peer;
            main.post(() -> {
                handler.onUserJoined(joined, 0);
                handler.onFirstRemoteVideoDecoded(joined, 640, 480, 0);
            });
        }

        @Override
        public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
            if (channelName == null || channelName.isEmpty()) {
                return ERR_INVALID_ARGUMENT;
            }
            if (channel != null) {
                return ERR_REFUSED;
            }
            channel = channelName;
            // Agora assigns a uid when 0 is passed.
            uid = optionalUid != 0 ? optionalUid : 1 + new java.util.Random().nextInt(Integer.MAX_VALUE - 1);
            final String joined = channel;
            final int joinedUid = uid;
            main.post(() -> handler.onJoinChannelSuccess(joined, joinedUid, 0));
            remoteJoined();
            return ERR_OK;
        }

        @Override
        public synchronized int leaveChannel() {
            if (channel != null) {
                roomPeers.remove(channel);
            }
            channel = null;
            remoteUid = 0;
            return ERR_OK;
        }

        @Override
        public int enableVideo() {
            return ERR_OK;
        }

        @Override
        public int enableLocalVideo(boolean enabled) {
            return ERR_OK;
        }

        @Override
        public int setupLocalVideo(VideoCanvas local) {
            return ERR_OK;
        }

        @Override
        public int setupRemoteVideo(VideoCanvas remote) {
            return ERR_OK;
        }

        @Override
        public int startPreview() {
            return ERR_OK;
        }

        @Override
        public int stopPreview() {
            return ERR_OK;
        }

        @Override
        public int switchCamera() {
            return ERR_OK;
        }

        @Override
        public int muteLocalAudioStream(boolean muted) {
            return ERR_OK;
        }

        @Override
        public int setEnableSpeakerphone(boolean enabled) {
            return ERR_OK;
        }

        @Override
        public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
            return ERR_OK;
        }
    }
}
