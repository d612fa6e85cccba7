// Stand-in for WebRTC's org.webrtc.voiceengine.WebRtcAudioTrack (plain stand-in, no native code, no media): holds the error callback; no audio is played, so it never fires.
package org.webrtc.voiceengine;

public class WebRtcAudioTrack {
    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface ErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    private static ErrorCallback errorCallback;

    public static void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }
}
