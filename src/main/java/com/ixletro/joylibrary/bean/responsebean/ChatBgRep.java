/*
 * Read-only choice row: resId and selected have getters but no setters, so they stay 0 and false
 * unless a mapper fills the fields.
 */
package com.ixletro.joylibrary.bean.responsebean;

/**
 * A chat background choice.
 */
public class ChatBgRep {
    private int resId;
    private boolean selected;

    public int getResId() {
        return resId;
    }

    public boolean isSelected() {
        return selected;
    }
}
