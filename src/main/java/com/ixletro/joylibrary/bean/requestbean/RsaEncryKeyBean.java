/*
 * Holds a key string and a timestr string. The fields have package access, so code in the same
 * package can read them without the accessors.
 */
package com.ixletro.joylibrary.bean.requestbean;

public class RsaEncryKeyBean {
    String key;
    String timestr;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }
}
