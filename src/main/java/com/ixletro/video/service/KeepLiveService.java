package com.ixletro.video.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixletro.video.R;
import com.ixletro.video.utils.notifyutils.KeepLiveServiceNotificationUtils;

/**
 * Keep-alive service (the notification setting "keep connected"): runs in the foreground with the
 * connection-state notification (id 10101) so the process and its message connection stay up.
 * Utils.startKeepLiveServer starts it and Utils.stopKeepLiveServer stops it.
 */
public class KeepLiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = getResources().getString(R.string.app_name);
        String content = getResources().getString(R.string.Connected);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeepLiveServiceNotificationUtils.getInstance().createNotificationChannel();
            notification = KeepLiveServiceNotificationUtils.getInstance().getChannelNotification(title, content).build();
        } else {
            notification = KeepLiveServiceNotificationUtils.getInstance().getNotification_25(title, content).build();
        }
        startForeground(10101, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
