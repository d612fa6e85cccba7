/*
 * Downloads a file, shows its progress in a notification and through the UI listener, then hands
 * the finished file to a registered listener for installing. A client binds to get the service,
 * registers an IDownLoadListener and calls startDownload. That call marks the download state,
 * posts the starting notification and starts DownloadUtils with callbacks. Progress callbacks
 * update notification id 100 and the UI listener. Success cancels the notification, keeps the file
 * path and messages the handler, which picks install or applyPermission based on the install
 * permission. Failure only marks the notification.
 */
package com.ixletro.video.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.video.UploadDownloadListener;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.utils.DownloadUtils;
import com.ixletro.video.utils.UiChangeControlUtils;

import java.io.File;

public class DownLoadService extends Service {

    private static final String TAG = "DownLoadService";
    /**
     * Message code for the finished-download message; the sender and the handler read the same
     * static field, so the codes always match.
     */
    private static int HANDLER_LABEL;
    private String MESSAGES_CHANNEL = "downloading...";

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Absolute path of the finished file, set just before the handler message is sent.
     */
    private String updateFile;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "UpdateService onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and every one of them points to this service.
        return new GetDownLoadService();
    }

    //自定义Binder拿到Service实例
    public class GetDownLoadService extends Binder {
        public DownLoadService getInstance() {
            return DownLoadService.this;
        }
    }

    /**
     * Sets the application download state to 1 before starting; the listener has to be registered
     * by the time the download finishes, or the file is not handed on.
     */
    public void startDownload(String downLoadUrl, String localPath) {
        Iapplication.getInstance().setDownLoadState(1);
        downloadUpdateFile(downLoadUrl, localPath);
    }

    private void downloadUpdateFile(final String downLoadUrl, final String localPath) {
        try {
            //适配8.0
            createMessageNotificationChannel();
            // Replaces the calling thread's StrictMode policy with one that permits every
            // operation, before DownloadUtils is called.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            DownloadUtils.download(this, downLoadUrl, localPath, new DownloadUtils.OnDownloadListener() {

                @Override
                public void onDownloadSuccess(File file) {
                    LogUtil.d(TAG, "onDownloadSuccess file size:" + file.length() + " path:" + file.getAbsolutePath());
                    updateNotification(100);
                    UploadDownloadListener listener = UiChangeControlUtils.Companion.getUploadDownloadListener();
                    if (listener != null) {
                        listener.downloadProgress(100);
                    }
                    updateFile = file.getAbsolutePath();
                    // The install decision is posted to handler, so it runs on the thread that
                    // created the service.
                    handler.sendEmptyMessage(HANDLER_LABEL);
                }

                @Override
                public void onDownloading(int progress) {
                    LogUtil.d(TAG, "onDownloading progress:" + progress);
                    updateNotification(progress);
                    UploadDownloadListener listener = UiChangeControlUtils.Companion.getUploadDownloadListener();
                    if (listener != null) {
                        listener.downloadProgress(progress);
                    }
                }

                @Override
                public void onDownloadFailed() {
                    // Failure only marks the notification; the UI listener gets no call.
                    updateNotification(-1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIDownLoadListener(IDownLoadListener listener) {
        mIDownLoadListener = listener;
    }

    public void removeListener() {
        mIDownLoadListener = null;
    }

    /**
     * Acts only when a file path is stored and a listener is registered, otherwise the message is
     * dropped. Below API 26 the file goes straight to install; from API 26 install is used only
     * when this app may request package installs, and applyPermission otherwise.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_LABEL) {
                if (!TextUtils.isEmpty(updateFile) && mIDownLoadListener != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                            || getPackageManager().canRequestPackageInstalls()) {
                        mIDownLoadListener.install(updateFile);
                    } else {
                        mIDownLoadListener.applyPermission(updateFile);
                    }
                }
            }
            return false;
        }
    });


    /**
     * Creates the silent download channel on API 26 and later, builds the progress notification on
     * that channel and posts it at 0% under id 100, the id that updateNotification reuses. Any
     * exception is only logged; if it comes before the builder is made, builder stays null and
     * later updates do nothing.
     */
    private void createMessageNotificationChannel() {
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("download_channel", "下载", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, "download_channel")
                    .setContentTitle("已下载(0%)")
                    .setSmallIcon(getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), getApplicationInfo().icon))//設置下載圖標
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(false)
                    .setSound(null) //設置通知聲音（每次更改進度應該不需要每次通知都出聲、所以指定為空）
                    .setContentText("正在下载")
                    .setProgress(100, 0, false);
            notificationManager.notify(100, builder.build());
        } catch (Exception e) {
            LogUtil.e(TAG, "initNotification error=" + e);
        }
    }

    /**
     * Progress 0 to 99 updates the title and bar and reposts, e.g. 42 shows 42% with the bar at 42
     * of 100; -1 keeps the bar and sets the failure text; 100 cancels the notification instead of
     * showing it.
     */
    private void updateNotification(int progress) {
        if (builder == null) {
            return;
        }
        if (progress >= 0) {
            builder.setContentTitle("已下载(" + progress + "%)");
            builder.setProgress(100, progress, false);
        }
        if (progress == -1) {
            builder.setContentText("下载失败");
        } else if (progress == 100) {
            notificationManager.cancel(100);
            return;
        }
        notificationManager.notify(100, builder.build());
    }

    /**
     * Receiver of the finished file; set through setIDownLoadListener and cleared by
     * removeListener.
     */
    public IDownLoadListener mIDownLoadListener;

    public interface IDownLoadListener {
        void install(String path);

        void applyPermission(String path);
    }
}
