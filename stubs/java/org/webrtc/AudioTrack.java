// Stand-in for WebRTC's org.webrtc.AudioTrack (plain stand-in, no native code, no media): an audio track (no samples flow).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
