/*
 * Plan row with a title that can only be read and a selection flag that can be set.
 */
package com.ixletro.joylibrary.bean.responsebean;

/**
 * A VIP plan choice.
 */
public class VipRep {
    private boolean selected;
    private String title;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }
}
