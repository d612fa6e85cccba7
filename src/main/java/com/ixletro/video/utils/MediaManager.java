/*
 * Keeps one shared MediaPlayer for playing audio files by path, along with speaker or earpiece
 * routing and a proximity wake lock that can turn the screen off. playSound fetches the audio and
 * power services, reuses or creates the player, and picks the speakerphone unless a wired headset
 * is found. It then prepares synchronously and starts. The routing and screen methods do nothing
 * until playSound has fetched those services. release drops the player, the services and the wake
 * lock, so the next playSound builds them again.
 */
package com.ixletro.video.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.applicatioin.Iapplication;

import java.io.File;

public class MediaManager {
    private static final String TAG = "MediaManager";
    private MediaPlayer mMediaPlayer;
    /**
     * Set only by pause and cleared by resume, so resume restarts playback only after a pause made
     * through this class.
     */
    private boolean isPause;
    private String mCurrentFilePath;
    private AudioManager audioManager;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private final Iapplication context;

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile MediaManager mediaManager;

    public static MediaManager getInstance() {
        if (mediaManager == null) {
            synchronized (MediaManager.class) {
                if (mediaManager == null) {
                    mediaManager = new MediaManager();
                }
            }
        }
        return mediaManager;
    }


    private MediaManager() {
        // Holds the application rather than an activity, so the long-lived singleton references no
        // activity.
        context = Iapplication.getInstance();
    }


    public void playSound(final String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Fetched on every call, and this must come before isHeadsetOpen below, which returns
        // false while audioManager is null.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mCurrentFilePath = filePath;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // The listener is attached only when the player is created; the file it deletes is
            // the one at the path given to the latest call. Returning false makes MediaPlayer also
            // call the completion listener.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    try {
                        File file = new File(mCurrentFilePath);
                        if (file.exists() && file.isFile()) {
                            LogUtil.d(TAG, "playSound::onError delete error voice");
                            file.delete();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
        } else {
            // reset returns the reused player to its idle state, which setDataSource needs.
            mMediaPlayer.reset();
        }

        try {
            if (isHeadsetOpen()) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                audioManager.setSpeakerphoneOn(true);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.d(TAG, "playSound::media is ready to play");
                }
            });
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare blocks until the file is ready. Any failure from here is only printed, so
            // the caller gets no sign that playback did not start.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTotalTime() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getDuration();
        else
            return 0;
    }

    public int getCurrentTime() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }

    }

    public void stop() {
        if (isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;

        }
    }

    /**
     * Afterwards isPlaying is false and the time getters return 0 until playSound creates a new
     * player; a held proximity wake lock is released through setScreenOn.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager = null;
        }
        if (powerManager != null) {
            powerManager = null;
        }
        if (wakeLock != null) {
            setScreenOn();
        }
    }


    public boolean isHeadsetOpen() {
        if (audioManager == null) {
            return false;
        }
        // On API 23 and later this scans every input and output device for a wired headphone or
        // headset type; older versions ask isWiredHeadsetOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                ) {
                    return true;
                }
            }
            return false;
        } else {
            return audioManager.isWiredHeadsetOn();
        }

    }

    public void changeToSpeaker() {
        if (audioManager == null) {
            return;
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    public void changeToHeadset() {
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(false);
    }

    public void changeToEarpiece() {
        if (audioManager == null) {
            return;
        }
        // Speakerphone off together with communication mode sends the sound to the earpiece;
        // changeToSpeaker switches the mode back to normal.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

    }

    public void reStart() {
        if (mMediaPlayer != null) {
            // Seeks to the start before starting, so the current file plays again from the
            // beginning.
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        }
    }

    public void setScreenOff() {
        if (powerManager == null) {
            return;
        }

        // Below API 21 nothing is acquired. The lock is created once and reused, and each acquire
        // carries a timeout of 5 * 60 * 1000 = 300000 ms, so the lock lapses after five minutes if
        // setScreenOn is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            }
            wakeLock.acquire(5 * 60 * 1000L);
        }

    }

    public void setScreenOn() {
        if (wakeLock != null) {
            // Turning reference counting off makes this single release drop the lock, however many
            // times setScreenOff acquired it.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;

        }
    }
}
