// Stand-in for WebRTC's org.webrtc.ScreenCapturerAndroid (plain stand-in, no native code, no media): a screen capturer from a media projection grant; no frames.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Keeps the capturer observer but never opens a media projection or produces frames, unlike
 * WebRTC. The requested width, height and frame rate are ignored, and startCapture and stopCapture
 * only report a successful start or a stop to the observer.
 */
public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private CapturerObserver observer;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (observer != null) observer.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (observer != null) observer.onCapturerStopped();
    }

    @Override
    public void dispose() {
        observer = null;
    }
}
