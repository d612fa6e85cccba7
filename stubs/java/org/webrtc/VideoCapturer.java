// Stand-in for WebRTC's org.webrtc.VideoCapturer (plain stand-in, no native code, no media): a capturer that feeds a video source.
package org.webrtc;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, android.content.Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
