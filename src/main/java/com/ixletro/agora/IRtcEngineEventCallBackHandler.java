package com.ixletro.agora;

/**
 * The Agora engine events that RtcEngineManager forwards to the call screen in front.
 */
public interface IRtcEngineEventCallBackHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    default void onUserJoined(int uid, int elapsed) {
    }

    void onUserOffline(int uid, int reason);
}
