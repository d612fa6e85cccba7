/*
 * Switches the device's speakerphone on or off through the AudioManager fetched once in the
 * constructor. Both methods skip the call when that lookup gave null.
 */
package com.ixletro.picturevideoviewer.show.ui.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Turns the loudspeaker on or off.
 */
public class SpeakerUtils {
    private final AudioManager audioManager;

    public SpeakerUtils(Context context) {
        // The cast result can be null; each method checks it before use.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void OpenSpeaker() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    public void CloseSpeaker() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
        }
    }
}
