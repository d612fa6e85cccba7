/*
 * Mutable ringtone row with a name, a raw resource id and a selection flag.
 */
package com.ixletro.joylibrary.bean.responsebean;

/**
 * A ringtone choice (soundRes is a raw resource).
 */
public class SoundRep {
    private String soundName;
    private int soundRes;
    private boolean selected;

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public int getSoundRes() {
        return soundRes;
    }

    public void setSoundRes(int soundRes) {
        this.soundRes = soundRes;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this item's flag is set, and nothing here clears the other rows, so keeping a single
     * choice is up to the code that holds the list.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
