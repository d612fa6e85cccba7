// Stand-in for WebRTC's org.webrtc.CameraEnumerator (plain stand-in, no native code, no media): the device's cameras by name.
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
