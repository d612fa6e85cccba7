/*
 * Generic envelope that pairs a status code and a message with a payload of any type T, so one
 * class covers every reply shape.
 */
package com.ixletro.joylibrary.bean.requestbean;

/**
 * Server reply envelope (code 200 is success) and general EventBus event.
 */
public class BaseBean<T> {
    /**
     * code is an int, so a reply without a code field leaves it at 0, which is not the success
     * value 200.
     */
    private int code;
    private T data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
