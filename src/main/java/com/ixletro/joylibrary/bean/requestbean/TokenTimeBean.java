/*
 * Setter-only holder of the token, the time string and the nonce. With no getters, its values
 * leave the object only through a serialiser that reads fields directly.
 */
package com.ixletro.joylibrary.bean.requestbean;

/**
 * Token payload encrypted for HTTP requests (Gson JSON).
 */
public class TokenTimeBean {
    private String token;
    private String timestr;
    private String nonce;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
