package com.ixletro.video.view;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Click debouncer shared by the title bars.
 */
public class MethodManager {
    private static volatile MethodManager instance;
    /**
     * Weak, so a closed screen's view is not kept alive by the singleton.
     */
    private WeakReference<View> lastView = new WeakReference<>(null);
    private long lastTime;

    private MethodManager() {
    }

    public static MethodManager initInstance() {
        if (instance == null) {
            synchronized (MethodManager.class) {
                if (instance == null) {
                    instance = new MethodManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs block unless the same view was clicked less than intervalMs ago. A click on another
     * view always runs. Only the last accepted click is remembered, so a dropped click does not
     * extend the wait.
     */
    public void fastDoubleCheck(View v, long intervalMs, Runnable block) {
        long now = SystemClock.elapsedRealtime();
        if (v == lastView.get() && now - lastTime < intervalMs) {
            return;
        }
        lastView = new WeakReference<>(v);
        lastTime = now;
        block.run();
    }
}
