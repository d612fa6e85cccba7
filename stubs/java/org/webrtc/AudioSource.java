// Stand-in for WebRTC's org.webrtc.AudioSource (plain stand-in, no native code, no media): an audio source.
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    public void dispose() {
    }
}
