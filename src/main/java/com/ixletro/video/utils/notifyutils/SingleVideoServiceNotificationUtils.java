/*
 * Builds one ongoing notification and keeps it up to date under the fixed id 10102, on a
 * low-importance channel. Callers first build a notification with getChannelNotification (API 26
 * and up) or getNotification_25 (older), then post its build() result through sendNotification.
 * The builder is kept in a field, so updateData and setIntent can change it and post it again in
 * place. cancel removes the notification and clears the builder for the running API level, after
 * which those updates return early until a new builder is made. One lazily created instance shares
 * the cached NotificationManager.
 */
package com.ixletro.video.utils.notifyutils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;

public class SingleVideoServiceNotificationUtils {
    private static final String TAG = "SingleVideoServiceNotificationUtils";

    // Notification 创建消息通知
    private Context mContext;
    /**
     * The same channel id is given to NotificationChannel and to the API 26 builder, so posted
     * notifications land on the channel created here.
     */
    public static final String id = "bat_channel_4";
    public static final String name = "call_state";

    private static SingleVideoServiceNotificationUtils notificationUtils;
    private NotificationManager manager;

    /**
     * Only the builder for the running API level is ever read back; it keeps the title, icon and
     * intent that later updates reuse.
     */
    private Notification.Builder builder;
    private NotificationCompat.Builder builder_25;

    private SingleVideoServiceNotificationUtils() {
        // The application instance is used as context, so the singleton does not hold on to any
        // screen.
        mContext = Iapplication.getInstance();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two racing
     * threads from each creating one.
     */
    public static SingleVideoServiceNotificationUtils getInstance() {
        if (null == notificationUtils) {
            synchronized (SingleVideoServiceNotificationUtils.class) {
                if (null == notificationUtils) {
                    notificationUtils = new SingleVideoServiceNotificationUtils();
                }
            }
        }
        return notificationUtils;
    }

    /**
     * 创建通知渠道
     */
    @TargetApi(26)
    private void createNotificationChannel() {
        // Runs on every send and cancel on API 26 and up; re-creating a channel with an existing
        // id does not reset the importance the user may have changed.
        NotificationChannel mChannel = new NotificationChannel(id, name,
                NotificationManager.IMPORTANCE_LOW);
        getManager().createNotificationChannel(mChannel);
    }

    /**
     * 获取通知管理器
     *
     * @return 通知管理器
     */
    private NotificationManager getManager() {
        // Looked up once, then reused by every notify and cancel.
        if (null == manager) {
            manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * 获取通知内容
     *
     * @param title 标题
     * @param text  内容
     * @return 通知内容
     */
    public Notification.Builder getChannelNotification(String title, String text, PendingIntent pendingIntent) {
        // The two-argument builder ties the notification to channel id and needs API 26; storing
        // it lets updateData and setIntent re-post it.
        builder = new Notification.Builder(mContext.getApplicationContext(), id)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent);
        return builder;
    }

    public NotificationCompat.Builder getNotification_25(String title, String text,
                                                         PendingIntent pendingIntent) {
        // Compat builder without a channel, for releases before API 26; stored for updateState_25.
        builder_25 = new NotificationCompat.Builder(mContext.getApplicationContext())
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent);
        return builder_25;
    }

    /**
     * Every post uses id 10102, so repeated sends replace the single notification rather than
     * adding more.
     */
    public void sendNotification(Notification notification) {
        LogUtil.d(TAG, "sendNotification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            getManager().notify(10102, notification);
        } else {
            getManager().notify(10102, notification);
        }
    }

    /**
     * If no builder was made for this API level, or cancel cleared it, the update does nothing.
     */
    public void updateData(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateState(builder, message);
        } else {
            updateState_25(builder_25, message);
        }
    }

    /**
     * Swaps the tap target and posts again, so the visible notification picks up the new intent at
     * once.
     */
    public void setIntent(PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == builder) {
                return;
            }
            builder.setContentIntent(pendingIntent);
            getManager().notify(10102, builder.build());
        } else {
            if (null == builder_25) {
                return;
            }
            builder_25.setContentIntent(pendingIntent);
            getManager().notify(10102, builder_25.build());
        }
    }

    /**
     * 更新通知
     */
    private void updateState(Notification.Builder builder, String message) {
        // Only the content text changes; the title, icon and intent set when the builder was made
        // stay as they were.
        if (null == builder) {
            return;
        }
        builder.setContentText(message);
        getManager().notify(10102, builder.build());
    }

    /**
     * Compat counterpart of updateState for the builder used before API 26.
     */
    private void updateState_25(NotificationCompat.Builder builder, String message) {
        if (null == builder) {
            return;
        }
        builder.setContentText(message);
        getManager().notify(10102, builder.build());
    }

    /**
     * 取消通知
     */
    public void cancel() {
        LogUtil.d(TAG, "cancel notify");
        try {
            // Clearing the builder makes later updateData and setIntent calls return early instead
            // of posting the removed notification again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
                getManager().cancel(10102);
                builder = null;
            } else {
                getManager().cancel(10102);
                builder_25 = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
