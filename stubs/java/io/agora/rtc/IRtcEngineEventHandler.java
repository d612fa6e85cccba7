// Stand-in for the Agora RTC SDK 3.x event handler (io.agora.rtc.IRtcEngineEventHandler): the callbacks
// the app's engine wrapper overrides, and onUserJoined.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
