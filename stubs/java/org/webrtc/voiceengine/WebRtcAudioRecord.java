// Stand-in for WebRTC's org.webrtc.voiceengine.WebRtcAudioRecord (plain stand-in, no native code, no media): holds the error callback; no audio is recorded, so it never fires.
package org.webrtc.voiceengine;

public class WebRtcAudioRecord {
    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public interface WebRtcAudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    private static WebRtcAudioRecordErrorCallback errorCallback;

    public static void setErrorCallback(WebRtcAudioRecordErrorCallback callback) {
        errorCallback = callback;
    }
}
