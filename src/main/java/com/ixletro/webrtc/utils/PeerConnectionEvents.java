package com.ixletro.webrtc.utils;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * What a PeerConnectionClient reports to its owner. Every event carries the fid of the peer.
 */
public interface PeerConnectionEvents {
    void onLocalDescription(SessionDescription sdp, int fid);

    void onIceCandidate(IceCandidate candidate, int fid);

    void onIceCandidatesRemoved(IceCandidate[] candidates, int fid);

    void onIceConnected(int fid);

    void onIceDisconnected(int fid);

    void onPeerConnectionStatsReady(StatsReport[] reports, int fid);

    void onPeerConnectionError(String description, int fid);
}
