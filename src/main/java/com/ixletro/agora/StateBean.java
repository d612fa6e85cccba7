package com.ixletro.agora;

/**
 * EventBus event: whether the floating call window may be displayed (false when the app goes to the
 * background).
 */
public class StateBean {
    private boolean disPlay;

    public boolean isDisPlay() {
        return disPlay;
    }

    public void setDisPlay(boolean disPlay) {
        this.disPlay = disPlay;
    }
}
