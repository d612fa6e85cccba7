/*
 * Keeps one status-bar notification, with id 10101, that shows the connection state. getInstance
 * lazily creates a shared instance. On API 26 and above, callers build with getChannelNotification
 * and refresh with updateState, which posts on channel bat_channel_3. Older devices use
 * getNotification_25 and updateState_25. sendNotification posts a finished notification and
 * creates the channel first on API 26 and above.
 */
package com.ixletro.video.utils.notifyutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;

public class KeepLiveServiceNotificationUtils implements Parcelable {

    private static final String TAG = "KeepLiveServiceNotificationUtils";

    /**
     * The channel id must match between createNotificationChannel and getChannelNotification; on
     * API 26 and above Android does not show notifications posted to a channel that was never
     * created.
     */
    public static final String id = "bat_channel_3";
    public static final String name = "connect_state";

    /**
     * Shared instance created on first use by getInstance.
     */
    private static KeepLiveServiceNotificationUtils notificationUtils;

    /**
     * Fetched lazily from the application context by getManager and reused afterward.
     */
    private NotificationManager manager;

    /**
     * State codes accepted by updateState and updateState_25; any other value shows error text.
     */
    public static final int CONNCET_DIS = 0;  //断开
    public static final int CONNCET_ING = 1;  //连接中

    public static final int CONNCET_ED = 2;  //已连接

    public static KeepLiveServiceNotificationUtils getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from both creating one.
        if (null == notificationUtils) {
            synchronized (KeepLiveServiceNotificationUtils.class) {
                if (null == notificationUtils) {
                    notificationUtils = new KeepLiveServiceNotificationUtils();
                }
            }
        }
        return notificationUtils;
    }

    /**
     * Reads nothing, to match writeToParcel, so an unparcelled object is a fresh empty instance
     * rather than the shared one.
     */
    private KeepLiveServiceNotificationUtils(Parcel in) {
    }

    public static final Creator<KeepLiveServiceNotificationUtils> CREATOR = new Creator<KeepLiveServiceNotificationUtils>() {
        @Override
        public KeepLiveServiceNotificationUtils createFromParcel(Parcel in) {
            return new KeepLiveServiceNotificationUtils(in);
        }

        @Override
        public KeepLiveServiceNotificationUtils[] newArray(int size) {
            return new KeepLiveServiceNotificationUtils[size];
        }
    };

    /**
     * Public, so instances other than the shared one can exist, each with its own manager cache.
     */
    public KeepLiveServiceNotificationUtils() {

    }

    /**
     * 此方法只在8.0或以上版本版本手机可用
     */

    @RequiresApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Re-creating a channel with an existing id makes no new channel, so calling this before
        // each post is harmless.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content) {
        // The builder is bound to the channel id, and auto-cancel is off so a tap does not dismiss
        // the connection notice.
        return new Notification.Builder(Iapplication.getInstance(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false);
    }

    public NotificationCompat.Builder getNotification_25(String title, String content) {
        // Built without a channel id, for devices below API 26.
        return new NotificationCompat.Builder(Iapplication.getInstance())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false);
    }

    public void sendNotification(Notification notification) {
        // Both branches post with the same id, so each call replaces the notification already
        // shown instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //当sdk版本大于等于26
            createNotificationChannel();
            getManager().notify(10101, notification);
        } else {
            //当sdk版本小于26
            getManager().notify(10101, notification);
        }
    }

    public void updateState(Notification.Builder builder, int state) {
        if (null != builder) {
            try {
                if (CONNCET_ING == state) {
                    builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.Connecting));
                } else if (CONNCET_ED == state) {
                    builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.Connected));
                } else if (state == CONNCET_DIS) {
                    builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.DisConnect));
                } else {
                    builder.setContentText("error");
                }
                // Rebuilding and notifying with id 10101 updates the visible notification in
                // place; an exception is printed and swallowed, leaving the old text shown.
                getManager().notify(10101, builder.build());

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Variant for builders below API 26; it uses different string resources and does not catch
     * exceptions.
     */
    public void updateState_25(NotificationCompat.Builder builder, int state) {
        if (null != builder) {
            if (CONNCET_ING == state) {
                builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.notification_connceting));
            } else if (CONNCET_ED == state) {
                builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.notification_connceted));
            } else if (state == CONNCET_DIS) {
                builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.notification_disconncet));
            } else {
                builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.error));
            }
            getManager().notify(10101, builder.build());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
