// Stand-in for WebRTC's org.webrtc.SdpObserver (plain stand-in, no native code, no media): the result callbacks of createOffer/createAnswer and setLocal/RemoteDescription.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
