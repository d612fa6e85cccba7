// Stand-in for WebRTC's org.webrtc.CapturerObserver (plain stand-in, no native code, no media): what a capturer reports to its video source.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
