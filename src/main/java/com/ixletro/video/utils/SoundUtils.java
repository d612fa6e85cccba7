/*
 * Plays the bundled ring resource on a loop through one shared MediaPlayer, tagged as a
 * notification ringtone. startSound and stopSound are synchronized on the singleton, so each start
 * releases any player that is still ringing before it creates a new one.
 */
package com.ixletro.video.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;

/**
 * Loops the ring tone while a call rings.
 */
public class SoundUtils {
    private static final String TAG = "SoundUtils";
    private static SoundUtils instance;
    private MediaPlayer mMediaPlayer;

    public static SoundUtils getInstance() {
        synchronized (SoundUtils.class) {
            if (instance == null) {
                instance = new SoundUtils();
            }
            return instance;
        }
    }

    private SoundUtils() {
    }

    public synchronized void startSound() {
        // Releasing the earlier player first means repeated starts never leave two rings playing
        // at once.
        stopSound();
        try {
            mMediaPlayer = MediaPlayer.create(Iapplication.getInstance(), R.raw.default_ring,
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build(), 0);
            // create returns null when the resource can't be prepared; nothing plays then and the
            // field stays null.
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "startSound error: " + e.getMessage());
        }
    }

    public synchronized void stopSound() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when stop or release throws, so the next call never touches a released
            // player.
            mMediaPlayer = null;
        }
    }
}
