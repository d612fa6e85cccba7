// Stand-in for WebRTC's org.webrtc.VideoSource (plain stand-in, no native code, no media): a video source fed by a capturer; it keeps the asked output format.
package org.webrtc;

public class VideoSource {
    private final boolean isScreencast;
    private boolean capturing;
    private int outWidth;
    private int outHeight;
    private int outFps;

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                capturing = success;
            }

            @Override
            public void onCapturerStopped() {
                capturing = false;
            }
        };
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        outWidth = width;
        outHeight = height;
        outFps = fps;
    }

    public void dispose() {
        capturing = false;
    }
}
