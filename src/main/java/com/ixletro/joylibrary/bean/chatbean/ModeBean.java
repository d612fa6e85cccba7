/*
 * Holds one int resource id, read through getResId; it starts at 0.
 */
package com.ixletro.joylibrary.bean.chatbean;

/**
 * An item icon.
 */
public class ModeBean {
    private int resId;

    public int getResId() {
        return resId;
    }
}
