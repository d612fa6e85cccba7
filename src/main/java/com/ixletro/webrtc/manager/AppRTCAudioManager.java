/*
 * start() saves the current audio mode, speakerphone and mute state, switches to communication
 * mode, works out the available outputs and registers the proximity listener. stop() puts the
 * saved state back, unregisters the listener and drops the events callback. Between the two calls,
 * setSpeakerphoneOn routes the output and tells the callback about the chosen device only when it
 * changes. The running flag makes repeated start or stop calls do nothing. Instances come only
 * from create().
 */
package com.ixletro.webrtc.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import com.ixletro.joylibrary.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Audio routing for a WebRTC call: communication mode while the call runs, speaker or earpiece
 * (or a wired headset), and the proximity sensor reported as near/far. stop() restores the
 * previous audio state.
 */
public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    public enum AudioDevice {SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE}

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);

        void onProximityMonitoring(boolean far);
    }

    private final Context context;
    private final AudioManager audioManager;
    private final SensorManager sensorManager;
    private AudioManagerEvents events;
    private boolean running;
    private int savedMode;
    private boolean savedSpeakerphone;
    private boolean savedMicrophoneMute;
    private AudioDevice selectedDevice = AudioDevice.NONE;
    private final Set<AudioDevice> availableDevices = new HashSet<>();

    private final SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading at or above the sensor's maximum range counts as far, and anything below
            // it counts as near.
            boolean far = event.values[0] >= event.sensor.getMaximumRange();
            // events is read on each reading, so sensor events that arrive after stop() nulls it
            // go nowhere.
            if (events != null) {
                events.onProximityMonitoring(far);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    private AppRTCAudioManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(AudioManagerEvents audioManagerEvents) {
        if (running) {
            LogUtil.w(TAG, "start::already running");
            return;
        }
        running = true;
        events = audioManagerEvents;
        // Saved before any change so stop() can restore them. The early return above keeps a
        // second start from overwriting them with in-call values.
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);

        // Rebuilt on each start: the speaker is always listed, then a wired headset if one is
        // plugged in, else the earpiece only on devices with telephony. Headset state is read only
        // here.
        availableDevices.clear();
        availableDevices.add(AudioDevice.SPEAKER_PHONE);
        if (audioManager.isWiredHeadsetOn()) {
            availableDevices.add(AudioDevice.WIRED_HEADSET);
        } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            availableDevices.add(AudioDevice.EARPIECE);
        }
        // A call starts on the speaker unless a headset is plugged in.
        setSpeakerphoneOn(!availableDevices.contains(AudioDevice.WIRED_HEADSET));

        // getSystemService may give no SensorManager, and a device may have no proximity sensor;
        // in either case no near/far events are sent.
        Sensor proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity != null) {
            sensorManager.registerListener(proximityListener, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(proximityListener);
        }
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedMode);
        // Resetting to NONE makes the next start's setSpeakerphoneOn call always report a device,
        // since reports go out only when the device differs from selectedDevice.
        selectedDevice = AudioDevice.NONE;
        events = null;
    }

    public void setSpeakerphoneOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
        AudioDevice device;
        // The fallback order is speaker, then wired headset, then earpiece. For example, a tablet
        // without telephony and with no headset gets NONE when the speaker is turned off.
        if (on) {
            device = AudioDevice.SPEAKER_PHONE;
        } else if (availableDevices.contains(AudioDevice.WIRED_HEADSET)) {
            device = AudioDevice.WIRED_HEADSET;
        } else if (availableDevices.contains(AudioDevice.EARPIECE)) {
            device = AudioDevice.EARPIECE;
        } else {
            device = AudioDevice.NONE;
        }
        if (device != selectedDevice) {
            selectedDevice = device;
            LogUtil.d(TAG, "setSpeakerphoneOn::selected " + device + " of " + availableDevices);
            if (events != null) {
                // The callback gets a copy, so it cannot change availableDevices.
                events.onAudioDeviceChanged(selectedDevice, new HashSet<>(availableDevices));
            }
        }
    }
}
