/*
 * Reports through one shared instance whether RECORD_AUDIO is granted, checking via ContextCompat
 * without ever asking the user for it.
 */
package com.ixletro.video.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether voice messages may be recorded.
 */
public class CheckPermissionUtils {
    private static CheckPermissionUtils instance;

    public static CheckPermissionUtils getInstance() {
        synchronized (CheckPermissionUtils.class) {
            if (instance == null) {
                instance = new CheckPermissionUtils();
            }
            return instance;
        }
    }

    private CheckPermissionUtils() {
    }

    /**
     * True only for PERMISSION_GRANTED; a denied permission gives false.
     */
    public boolean isHasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
