// Stand-in for the Agora RTC SDK 3.x engine (io.agora.rtc.RtcEngine). Plain stand-in: no media, no network.
// create() returns an engine; joinChannel() succeeds and reports onJoinChannelSuccess to the handler on the
// main looper. The peer's events (onFirstRemoteVideoDecoded, onUserOffline) are not raised here: no peer
// exists, and the app's own server messages drive the room. Video views are plain SurfaceViews.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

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

    private static final class Engine extends RtcEngine {
        private final IRtcEngineEventHandler handler;
        private final Handler main = new Handler(Looper.getMainLooper());
        private String channel;
        private int uid;

        Engine(IRtcEngineEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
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
            return ERR_OK;
        }

        @Override
        public int leaveChannel() {
            channel = null;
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
