package com.ixletro.joylibrary.bean.nio.webrtc;

/**
 * ICE candidate sent to the peer as JSON: id is the sdpMid, label the sdpMLineIndex, candidate the SDP line.
 */
public class CandidateBean {
    private String id;
    private int label;
    private String candidate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getCandidate() {
        return candidate;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }
}
