/*
 * Posts one silent notification under the fixed id 10103 on the low-importance channel
 * "bat_channel_5", for a background service's status. Callers build it with getChannelNotification
 * on Android O and later, or getNotification_25 below, and pass the result to sendNotification,
 * which registers the channel first on O and later. A single lazily created instance holds the
 * NotificationManager.
 */
package com.ixletro.video.utils.notifyutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixletro.video.applicatioin.Iapplication;

/**
 * 通知栏工具类
 */
public class ServiceNotificationUtils {

    private static final String TAG = "ServiceNotificationUtils";

    private static ServiceNotificationUtils notificationUtils;

    private NotificationManager manager;

    public static final int CONNCET_DIS = 0;
    public static final int CONNCET_ING = 1;
    public static final int CONNCET_ED = 2;

    public static final String id = "bat_channel_5";
    public static final String name = "server_notify";

    public static ServiceNotificationUtils getInstance() {
        if (notificationUtils == null) {
            synchronized (ServiceNotificationUtils.class) {
                if (notificationUtils == null) {
                    notificationUtils = new ServiceNotificationUtils();
                }
            }
        }
        return notificationUtils;
    }

    public void createNotificationChannel() {
        // Low importance, so the status notification appears without sound or heads-up.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Only for O and later: the Notification.Builder(Context, String) constructor needs API 26. No
     * content intent is set.
     */
    public Notification.Builder getChannelNotification(String title, String content) {
        Notification.Builder builder = new Notification.Builder(Iapplication.getInstance(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setSound(null, null)
                .setSmallIcon(NotifyUtils.DEFAULT_NOTIFY_ICON)
                .setAutoCancel(false);
        return builder;
    }

    public NotificationCompat.Builder getNotification_25(String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Iapplication.getInstance())
                .setContentTitle(title)
                .setContentText(content)
                .setSound(null)
                .setSmallIcon(NotifyUtils.DEFAULT_NOTIFY_ICON)
                .setAutoCancel(false);
        return builder;
    }

    public void sendNotification(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            // The fixed id 10103 means each call replaces the previous status notification.
            getManager().notify(10103, notification);
        } else {
            getManager().notify(10103, notification);
        }
    }

    /**
     * 清死全部通知栏信息
     */
    public void clearAllNotify() {
        // Cancels every notification of the app, including those NotifyUtils posted.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
                getManager().cancelAll();
            } else {
                getManager().cancelAll();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
