package com.ixletro.webrtc.bean;

/**
 * EventBus message between SingleCallService and the call screen. It has BaseBean's members but must
 * not extend it: SingleCallService re-posts every BaseBean as one of these.
 */
public class WebRtcCodeBean {
    private int code;
    private Object data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
