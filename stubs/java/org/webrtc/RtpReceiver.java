// Stand-in for WebRTC's org.webrtc.RtpReceiver (plain stand-in, no native code, no media): the receiver of a remote track (a type only).
package org.webrtc;

public class RtpReceiver {
    RtpReceiver() {
    }
}
