/*
 * Holds signalling data as mutable fields. uid, toUid and time are Strings, so an int id like the
 * one in ChatMessageBean must be turned into text before it is stored here.
 */
package com.ixletro.joylibrary.bean.nio.webrtc;

/**
 * A WebRTC signalling message (content is the SDP or candidate JSON); ids travel as text.
 */
public class NioWebRtcBean {
    private String uid;
    private String nickname;
    private String content;
    private int status;
    private int type;
    private String time;
    private String toUid;
    private String urlPath;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * time, toUid and urlPath have setters but no getters, so in this class they are only written.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
}
