// Stand-in for WebRTC's org.webrtc.VideoSink (plain stand-in, no native code, no media): a receiver of video frames (frames never arrive here).
package org.webrtc;

public interface VideoSink {
}
