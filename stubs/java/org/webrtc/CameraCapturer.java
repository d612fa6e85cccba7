// Stand-in for WebRTC's org.webrtc.camera capturers (Camera1Capturer/Camera2Capturer) (plain stand-in, no native code, no media): one capturer that tells its source it started and stopped; no frames.
package org.webrtc;

import android.content.Context;

class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private String deviceName;
    private CapturerObserver observer;
    private boolean capturing;

    CameraCapturer(CameraEnumerator enumerator, String deviceName) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        capturing = true;
        // Success is reported at once and no frames ever reach the observer, while WebRTC opens
        // the camera first and then streams frames.
        if (observer != null) observer.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (capturing && observer != null) observer.onCapturerStopped();
        capturing = false;
    }

    @Override
    public void dispose() {
        capturing = false;
        observer = null;
    }

    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (handler != null) handler.onCameraSwitchError("No camera to switch to.");
            return;
        }
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(deviceName)) index = i;
        }
        deviceName = names[(index + 1) % names.length];
        if (handler != null) handler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
    }
}
