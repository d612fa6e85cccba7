package com.ixletro.picturevideoviewer.show.ui;

/**
 * Implemented by an activity that lets its current BackHandledFragment handle back first.
 */
public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment backHandledFragment);
}
