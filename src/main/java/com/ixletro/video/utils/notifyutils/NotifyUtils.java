/*
 * Shows the app's alerts for chat, friend and group events and for download progress. On each call
 * it picks one of two paths: when the application reports it is in the foreground, it only plays a
 * ringtone and vibrates; otherwise it posts a status-bar notification. A lazily created singleton
 * holds one-shot flags (mute, call ringtone, progress mode) that the next createNotification call
 * reads and clears. It also keeps the last Notification and builder for each id, so updateProgress
 * can re-post a progress bar in place. On Android O and later every post first registers channel
 * "bat_channel_1", whose sound comes from the saved preference; older versions put the sound on
 * the compat builder.
 */
package com.ixletro.video.utils.notifyutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotifyUtils {

    /**
     * Running count of status-bar notifications posted while in the background. It resets to 0
     * whenever a foreground alert plays, and on MIUI devices it is passed to ShortcutBadger as the
     * launcher badge number.
     */
    public int badgeCountForMIUI;

    private static final String TAG = "NotifyUtils";
    public static final int DEFAULT_AUDIO = R.raw.default_ring;
    public static final int EMTY_AUDIO = R.raw.emty_audio_noitfy;
    public static final int DEFAULT_NOTIFY_ICON = R.mipmap.ic_launcher;
    /**
     * Id used when createNotification receives an id of zero or less.
     */
    public static final int DEFAULT_NOTIFY = 500;
    /**
     * While notificationMap still holds an entry for this id, sendNotification builds but does not
     * post another notification with it.
     */
    public static final int DOWN_LOAD_APK_ID = 443999;

    public static final int REQUEST_ADD_FRIEND_NOTIFY = 501;
    public static final int REPOSE_ADD_FRIEND_NOTITY = 502;
    public static final int NOTIFY_INVATE_GROUP_CAHT = 503; //邀请加入到群聊
    public static final int NOTIFY_REQUEST_JOIN_GROUP_CAHT = 504; //申请加入到群聊

    public static int MIUI_BADGECOUNT_ID = 444000;
    //sound
    public static final int SOUND_1 = R.raw.chime;
    public static final int SOUND_2 = R.raw.correct;
    public static final int SOUND_3 = R.raw.do_re_mi_fa_so;
    public static final int SOUND_4 = R.raw.general;
    public static final int SOUND_5 = R.raw.jingle;
    public static final int SOUND_6 = R.raw.little_girl;
    public static final int SOUND_7 = R.raw.piano;
    public static final int SOUND_8 = R.raw.picked_coin_echo;
    public static final int SOUND_9 = R.raw.pleasant_done;
    public static final int SOUND_10 = R.raw.single_water_drop;
    public static final int SOUND_11 = R.raw.wooden;
    public static final int SOUND_12 = R.raw.you_just_got_money;
    /**
     * Display names of the selectable sounds. The updateSound overloads match the saved preference
     * against these exact strings, so renaming one sends users who picked it back to
     * DEFAULT_AUDIO.
     */
    public static final String SOUND_1_NAME = "chime";
    public static final String SOUND_2_NAME = "correct";
    public static final String SOUND_3_NAME = "do re mi fa so";
    public static final String SOUND_4_NAME = "general";
    public static final String SOUND_5_NAME = "jingle";
    public static final String SOUND_6_NAME = "little girl";
    public static final String SOUND_7_NAME = "piano";
    public static final String SOUND_8_NAME = "picked coin echo";
    public static final String SOUND_9_NAME = "pleasant done";
    public static final String SOUND_10_NAME = "single water drop";
    public static final String SOUND_11_NAME = "wooden";
    public static final String SOUND_12_NAME = "you just got money";
    public static final String DEFAULT_SOUND_NAME = "default ring";

    private static NotifyUtils mNotifyUtils;

    private PowerManager pm;

    /**
     * Raw resource id last resolved for a sound. Both updateSound overloads reassign it on every
     * call before building the URI.
     */
    private static int mNotifyAudio = DEFAULT_AUDIO;
    /**
     * One-shot flag: when true, the next createNotification returns without doing anything and
     * sets it back to false.
     */
    private boolean mMuteNotify = false;//静音提示
    /**
     * One-shot flag: skips the foreground ringtone once, then clears. It is only cleared when the
     * sound setting is on.
     */
    private boolean mIsVideoOrVoice = false;//是否是视频通话的铃声提示
    /**
     * One-shot flag. createNotification reads it to force the status-bar path, and whichever
     * builder method runs next clears it after making a progress-style notification.
     */
    private boolean mIsProcess = false;

    private NotificationManager manager;
    /**
     * Last built Notification per id, for every SDK level. updateProgress uses an entry here as
     * proof that the id was posted.
     */
    private Map<Integer, Notification> notificationMap;
    /**
     * Builders for O and later, keyed by notification id, kept so updateProgress can change and
     * rebuild them.
     */
    private Map<Integer, Notification.Builder> notifIntegerBuilderMap;
    /**
     * Pre-O compat builders, kept for the same purpose as notifIntegerBuilderMap.
     */
    private Map<Integer, NotificationCompat.Builder> notifIntegerBuilderMap_25;

    /**
     * Ringtone from the last preference-driven startSoundPool call; each call replaces it.
     */
    private static Ringtone rt;

    /**
     * Channel id for these notifications on O and later. Android keeps the sound and importance a
     * channel was first registered with, so later createNotificationChannel calls with a new sound
     * preference do not change them.
     */
    public static final String id = "bat_channel_1";
    public static final String name = "single_msg_notify";

    /**
     * Private, so the only instance comes from getInstance. Reads PowerManager from the
     * application context, so Iapplication must be initialised before the first getInstance call.
     */
    private NotifyUtils() {
        if (notificationMap == null) {
            notificationMap = new HashMap<>();
        }
        if (notifIntegerBuilderMap == null) {
            notifIntegerBuilderMap = new HashMap<>();
        }
        if (notifIntegerBuilderMap_25 == null) {
            notifIntegerBuilderMap_25 = new HashMap<>();
        }
        notificationMap.clear();
        notifIntegerBuilderMap.clear();
        notifIntegerBuilderMap_25.clear();
        pm = (PowerManager) Iapplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    /**
     * 获取声音
     *
     * @param context
     * @param duiyings
     * @return
     */
    private static Uri updateSound(Context context, String duiyings) {
        switch (duiyings) {
            case SOUND_1_NAME:
                mNotifyAudio = SOUND_1;
                break;
            case SOUND_2_NAME:
                mNotifyAudio = SOUND_2;
                break;
            case SOUND_3_NAME:
                mNotifyAudio = SOUND_3;
                break;
            case SOUND_4_NAME:
                mNotifyAudio = SOUND_4;
                break;
            case SOUND_5_NAME:
                mNotifyAudio = SOUND_5;
                break;
            case SOUND_6_NAME:
                mNotifyAudio = SOUND_6;
                break;
            case SOUND_7_NAME:
                mNotifyAudio = SOUND_7;
                break;
            case SOUND_8_NAME:
                mNotifyAudio = SOUND_8;
                break;
            case SOUND_9_NAME:
                mNotifyAudio = SOUND_9;
                break;
            case SOUND_10_NAME:
                mNotifyAudio = SOUND_10;
                break;
            case SOUND_11_NAME:
                mNotifyAudio = SOUND_11;
                break;
            case SOUND_12_NAME:
                mNotifyAudio = SOUND_12;
                break;
            case "shaking":
                mNotifyAudio = R.raw.shaking;
                break;
            default:
                mNotifyAudio = DEFAULT_AUDIO;
                break;
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + mNotifyAudio);
    }

    /**
     * 获取声音
     *
     * @param context
     * @return
     */
    private static Uri updateSound(Context context) {
        // Same mapping as the overload above but driven by the saved preference. Here "shaking" is
        // not listed and falls to DEFAULT_AUDIO.
        String duiyings = SPCommonUtils.getInstance().getNotifySound();
        switch (duiyings) {
            case SOUND_1_NAME:
                mNotifyAudio = SOUND_1;
                break;
            case SOUND_2_NAME:
                mNotifyAudio = SOUND_2;
                break;
            case SOUND_3_NAME:
                mNotifyAudio = SOUND_3;
                break;
            case SOUND_4_NAME:
                mNotifyAudio = SOUND_4;
                break;
            case SOUND_5_NAME:
                mNotifyAudio = SOUND_5;
                break;
            case SOUND_6_NAME:
                mNotifyAudio = SOUND_6;
                break;
            case SOUND_7_NAME:
                mNotifyAudio = SOUND_7;
                break;
            case SOUND_8_NAME:
                mNotifyAudio = SOUND_8;
                break;
            case SOUND_9_NAME:
                mNotifyAudio = SOUND_9;
                break;
            case SOUND_10_NAME:
                mNotifyAudio = SOUND_10;
                break;
            case SOUND_11_NAME:
                mNotifyAudio = SOUND_11;
                break;
            case SOUND_12_NAME:
                mNotifyAudio = SOUND_12;
                break;
            default:
                mNotifyAudio = DEFAULT_AUDIO;
                break;
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/"+ mNotifyAudio);
    }

    /**
     * Every call locks on the class. The instance is created once and lives until destroyNotify
     * clears the static.
     */
    public static NotifyUtils getInstance() {
        synchronized (NotifyUtils.class) {
            synchronized (NotifyUtils.class) {
                if (mNotifyUtils == null) {
                    mNotifyUtils = new NotifyUtils();
                }
            }
        }
        return mNotifyUtils;
    }

    /**
     * @param context  上下文环境
     * @param title    标题
     * @param content  内容
     * @param notifyId 通知的id
     * @throws Exception
     */
    public void createNotification(Context context, String title,
                                   String content, int notifyId, Class clazz, Bundle bundle)
            throws Exception {
        LogUtil.d(TAG, "create notification!!!!");
        // The mute request is consumed here: this alert is dropped entirely and the next one
        // behaves normally.
        if (mMuteNotify) {
            mMuteNotify = false;
            return;
        }
        // In the foreground, unless a progress notification was requested, nothing reaches the
        // status bar; the user's settings decide between sound and vibration.
        if (Iapplication.getInstance().isRunInBackground == false && !mIsProcess) {
            // The badge restarts because the user is inside the app.
            badgeCountForMIUI = 0;
            //只显示声音和震动
            boolean sound_notify = SPUserUtils.getInstance().getSetting_SoundNotify();
            boolean vibrate_notify = SPUserUtils.getInstance().getSetting_VibrateNotifyNotify();
            LogUtil.d(TAG, "show notify for only sound and sound_notify is： " + sound_notify + " and vibrate_notify is: " + vibrate_notify);
            if (sound_notify) {
                if (!mIsVideoOrVoice) {
                    startSoundPool(context);
                } else {
                    mIsVideoOrVoice = false;
                }
            }
            if (vibrate_notify) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Fixed 500 ms vibration.
                vibrator.vibrate(500);
            }
        } else {
            LogUtil.d(TAG, "show notify normally");
            //正常通知栏显示
            badgeCountForMIUI++;
            // Turns the screen on if it is off, before the notification is posted.
            wakeUpAndUnlock();
            Intent intent = null;
            PendingIntent pendingIntent = null;
            if (context == null) {
                LogUtil.d("NotifyUtils crteate notify", "create notify error by context is null!!!");
                return;
            }
            String mTitle = TextUtils.isEmpty(title) ? "" : title;
            String mContent = TextUtils.isEmpty(content) ? "" : content;
            // Example: notifyId 0 or -3 both post under id 500, so such notifications replace each
            // other.
            int mNotifyId = notifyId <= 0 ? DEFAULT_NOTIFY : notifyId;
            intent = new Intent();
            if (bundle != null) {
                // "key" selects which extras the target activity receives. When it is absent (-1)
                // or matches no branch, the intent carries no extras.
                int key = bundle.getInt("key", -1);
                int chat_type = bundle.getInt("chat_type", 0);
                LogUtil.d(TAG, "createNotification::chat_type is: " + chat_type);
                // Key 8 is a friend request: the target gets fid, state and IsInitor.
                if (key == 8) {/* 当有好友请求的时候，跳转到对应的资料页*/
                    int fid = bundle.getInt("fid", -1);
                    String state = bundle.getString("state");
                    boolean isInitor = bundle.getBoolean("IsInitor");
                    intent.putExtra("fid", fid);
                    intent.putExtra("state", state);
                    intent.putExtra("IsInitor", isInitor);
                } else if (key == 8) {
                    intent.putExtra("fid", bundle.getInt("fid", -1));
                } else if (key == 9) {/** 有好友的聊天信息 */
                    // Key 9 is a chat message. The unread count and chat type are forwarded so the
                    // target can redisplay unread messages.
                    intent.putExtra("reshow_unread_num", true);
                    intent.putExtra("unread_offline_msg_num", bundle.getInt("unread_offline_msg_num", 0));
                    intent.putExtra("chat_type", chat_type);
                    int fid1 = bundle.getInt("fid", -1);
                    intent.putExtra("fid", fid1);
                    //如果user是单聊，则需要知道是否是阅后即焚,此处只会处理单聊
                    if (chat_type == 1) {
                        //单聊状态下，不管是相机照片、丶丶、相册照片，如果是阅后即焚，那么通知栏需要显示特殊状态
                        UserFriendsInfoBean mUserFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid1);
                        // For a one-to-one chat whose friend record has a non-empty secret value,
                        // the text is replaced with asterisks so the message itself is not shown
                        // in the shade.
                        if (mUserFriendsInfoBean != null && !TextUtils.isEmpty(mUserFriendsInfoBean.getSecret())) {
                            mContent = "**********";
                        }
                    }
                } else if (key == 10) {/** 要进入到群聊界面*/
                    // Key 10 opens a group chat. QueryId is read as an int but forwarded as a
                    // String (42 becomes "42"), so the receiver must read a string extra.
                    int chatType = bundle.getInt("ChatType", 0);
                    int fid2 = bundle.getInt("QueryId", -1);
                    intent.putExtra("ChatType", chatType);
                    intent.putExtra("QueryId", "" + fid2);
                }
            }

            if (clazz != null) {
                // NEW_TASK is needed because context need not be an Activity. Without clazz the
                // intent has no component.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, clazz);
            }
            // The notification id is the request code with FLAG_UPDATE_CURRENT, so notifications
            // with the same id share one PendingIntent and the newest extras replace older ones.
            pendingIntent = PendingIntent.getActivity(context, mNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);// 放入intent
            sendNotification(context, mNotifyId, mTitle, mContent, pendingIntent);
        }
    }

    /**
     * 创建Channel，android O 以上使用
     */
    private void createNotificationChannel() {

        // Called before every O-and-later post, cancel and cancelAll. Builds a channel with
        // ringtone-usage audio attributes, the preferred sound, IMPORTANCE_MAX and public
        // lock-screen visibility.
        AudioAttributes.Builder ab = new AudioAttributes.Builder();

        ab.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
        ab.setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN);
        ab.setLegacyStreamType(AudioManager.STREAM_RING);
        AudioAttributes attributes = ab.build();
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_MAX);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setSound(updateSound(Iapplication.getInstance()), attributes);
        getManager().createNotificationChannel(channel);
    }

    /**
     * Created lazily from the application context; destroyNotify sets it back to null.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * In progress mode it clears mIsProcess and builds a non-auto-cancel notification with an
     * indeterminate 0–100 bar, no content text, and an alert only on first post. Otherwise it
     * auto-cancels, uses max priority and public visibility, and calls setFullScreenIntent with a
     * null intent. The sound comes from the channel.
     */
    private Notification.Builder getChannelNotification(Context context, String title, String content, PendingIntent pendingIntent) {
        Notification.Builder builder = new Notification.Builder(context, id)
                .setSmallIcon(DEFAULT_NOTIFY_ICON)
                .setContentTitle(title);
        builder.setContentIntent(pendingIntent);
        if (mIsProcess) {
            LogUtil.d(TAG, "into process step");
            mIsProcess = false;
            builder.setAutoCancel(false);
            builder.setOnlyAlertOnce(true);
            builder.setProgress(100, 0, true);
        } else {
            LogUtil.d(TAG, "into normoal step");
            builder.setAutoCancel(true);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setContentText(content);
            builder.setFullScreenIntent(null, true);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder;
    }

    /**
     * Pre-O counterpart of getChannelNotification. With no channel, the normal path sets the
     * preferred sound directly on the compat builder.
     */
    private NotificationCompat.Builder getNotification_25(Context context, String title, String content, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(DEFAULT_NOTIFY_ICON)
                .setContentTitle(title);
        builder.setContentIntent(pendingIntent);
        if (mIsProcess) {
            LogUtil.d(TAG, "into process step_25");
            mIsProcess = false;
            builder.setAutoCancel(false);
            builder.setOnlyAlertOnce(true);
            builder.setProgress(100, 0, true);
        } else {
            LogUtil.d(TAG, "into normoal step_25");
            builder.setAutoCancel(true);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSound(updateSound(context));
            builder.setContentText(content);
            builder.setFullScreenIntent(null, true);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder;
    }

    private void sendNotification(Context context, int notifyId, String title, String content, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel must be registered before notify, or the post does not
            // show.
            createNotificationChannel();
            Notification.Builder builder = getChannelNotification(context, title, content, pendingIntent);
            Notification notification = builder.build();
            // This check runs after the builder is built, so mIsProcess has already been cleared
            // even when the post is skipped.
            if (notificationMap.containsKey(notifyId) && notifyId == DOWN_LOAD_APK_ID) {//表示存在更新提示就直接退出
                return;
            }
            // Stored before posting so updateProgress can find both objects; a later post with the
            // same id replaces them.
            notificationMap.put(notifyId, notification);
            notifIntegerBuilderMap.put(notifyId, builder);

            /** 小米手机添加角标 */
            if (SPCommonUtils.getInstance().getIsMIUI()) {
                ShortcutBadger.applyNotification(context, notification, badgeCountForMIUI);
            }
            // Posting under an id already shown replaces that notification in place.
            getManager().notify(notifyId, notification);
        } else {
            NotificationCompat.Builder builder = getNotification_25(context, title, content, pendingIntent);
            Notification notification = builder.build();
            if (notificationMap.containsKey(notifyId) && notifyId == DOWN_LOAD_APK_ID) {//表示存在更新提示就直接退出
                return;
            }
            notificationMap.put(notifyId, notification);
            notifIntegerBuilderMap_25.put(notifyId, builder);

            /** 小米手机添加角标 */
            if (SPCommonUtils.getInstance().getIsMIUI()) {
                ShortcutBadger.applyNotification(context, notification, badgeCountForMIUI);
            }
            getManager().notify(notifyId, notification);
        }
    }

    /**
     * 移除已经存在的通知
     *
     * @param notifyId
     */
    public void clearNotification(int notifyId) {
        // Removes the visible notification and the map entries for this id. A later updateProgress
        // for the id then finds nothing and does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            getManager().cancel(notifyId);
            notifIntegerBuilderMap.remove(notifyId);
        } else {
            getManager().cancel(notifyId);
            notifIntegerBuilderMap_25.remove(notifyId);
        }
        notificationMap.remove(notifyId);
    }

    /**
     * 清死全部通知栏信息
     */
    public void clearAllNotify() {
        // cancelAll removes every notification this app has posted, including the one
        // ServiceNotificationUtils shows with id 10103.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
                getManager().cancelAll();
                notifIntegerBuilderMap.clear();
            } else {
                getManager().cancelAll();
                notifIntegerBuilderMap_25.clear();
            }
            notificationMap.clear();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an earlier sendNotification for the same id, otherwise nothing happens. Example:
     * progress 40 with process_is_end false sets the "downloading" title and a 40/100 bar.
     * Progress -1 sets the failure title, an indeterminate bar and auto-cancel.
     */
    public void updateProgress(Context context, int id, int progress, boolean process_is_end) {
        Notification notification = notificationMap.get(id);
        if (notification != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = notifIntegerBuilderMap.get(id);
                if (builder != null) {
                    LogUtil.d(TAG, "progress is: " + progress);
                    if (process_is_end == true) {
                        builder.setContentTitle(context.getResources().getString(R.string.download_complete));
                        builder.setAutoCancel(true);
                    } else {
                        builder.setContentTitle(context.getResources().getString(R.string.jdownloading));
                    }
                    // Checked after the end flag, so a -1 failure overrides a "complete" title set
                    // just above.
                    if (progress == -1) {
                        builder.setContentTitle(context.getResources().getString(R.string.download_fail));
                        builder.setAutoCancel(true);
                        builder.setProgress(100, 0, true);
                    } else {
                        builder.setProgress(100, progress, false);
                    }
                    // Changes on the stored builder accumulate across calls. The Notification
                    // saved in notificationMap is not replaced.
                    getManager().notify(id, builder.build());
                }
            } else {
                NotificationCompat.Builder builder_25 = notifIntegerBuilderMap_25.get(id);
                if (builder_25 != null) {
                    LogUtil.d(TAG, "progress_25 is: " + progress);
                    if (process_is_end == true) {
                        builder_25.setContentTitle(context.getResources().getString(R.string.download_complete));
                        builder_25.setAutoCancel(true);
                    } else {
                        builder_25.setContentTitle(context.getResources().getString(R.string.jdownloading));
                    }
                    if (progress == -1) {
                        builder_25.setContentTitle(context.getResources().getString(R.string.download_fail));
                        builder_25.setAutoCancel(true);
                        builder_25.setProgress(100, 0, true);
                    } else {
                        builder_25.setProgress(100, progress, false);
                    }
                    getManager().notify(id, builder_25.build());
                }
            }
        }
    }

    /**
     * 重置通知管理器和单例
     */
    public void destroyNotify() {
        // The next getInstance creates a fresh instance with empty maps and reset flags.
        // Notifications already shown stay visible, but updateProgress on the new instance cannot
        // reach them.
        manager = null;
        mNotifyUtils = null;
    }

    /**
     * 默认声音播放
     *
     * @param context
     */
    public void startSoundPool(Context context) {
        // Reads the sound preference on every call and keeps the Ringtone in the static rt.
        Uri uri = updateSound(Iapplication.getInstance());
        rt = RingtoneManager.getRingtone(context, uri);
        if (!rt.isPlaying()) {
            rt.play();
        }
    }

    /**
     * 指定声音播放
     *
     * @param context
     * @param duiyings
     */
    public void startSoundPool(Context context, String duiyings) {
        // Plays a sound chosen by name, for example to preview a choice. The Ringtone stays local,
        // but mNotifyAudio is still overwritten.
        Uri uri = updateSound(Iapplication.getInstance(), duiyings);
        Ringtone r = RingtoneManager.getRingtone(context, uri);
        if (!r.isPlaying()) {
            r.play();
        }
    }

    /**
     * 静音铃声
     *
     * @param mute
     */
    public void muteNotify(boolean mute) {
        this.mMuteNotify = mute;
    }

    /**
     * 屏幕关闭时点亮屏幕
     */
    public synchronized void wakeUpAndUnlock() {
        // Acts only when the screen is off. ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire;
        // the 10 s timeout only bounds the lock, which is released right away.
        synchronized (pm) {
            if (!pm.isScreenOn()) {
                @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock lock = pm
                        .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                lock.acquire(10000);
                lock.release();
            }
            return;
        }
    }

    /**
     * 获取通知的状况
     *
     * @return
     */
    public HashMap<String, Object> getNotifyStatus() {
        // Returns "is_enable" (Boolean) and "import_value" (Integer). On O and later the value is
        // the channel importance, or IMPORTANCE_MAX before the channel exists; below O it is a
        // fixed 100.
        HashMap<String, Object> map = new HashMap<>();
        int import_value = 0;
        NotificationManagerCompat compat = NotificationManagerCompat.from(Iapplication.getInstance());
        boolean is_enable = compat.areNotificationsEnabled();
        Log.d(TAG, "imp is: " + compat.getImportance());
        map.put("is_enable", is_enable);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel not registered yet is created with IMPORTANCE_MAX by the first notification;
            // creating it here would fix its sound before the user picks one.
            NotificationChannel channel = getManager().getNotificationChannel(id);
            int importance = channel != null ? channel.getImportance() : NotificationManager.IMPORTANCE_MAX;
            import_value = importance;
        } else {
            NotificationCompat.Builder mBudeilder_25 = new NotificationCompat.Builder(Iapplication.getInstance());
            import_value = 100; //假定为100
        }
        map.put("import_value", import_value);
        return map;
    }

    /**
     * 去设置通知栏状态来打开通知栏
     *
     * @param context
     */
    public void goToSetNotifyToShow(Activity context) {
        // Opens the system app-details screen for this package, where notifications can be
        // switched on. NEW_TASK is added for the start.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));

        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        AppManager.getAppManager().simpleStartActivity(context, localIntent);
    }

    public void setmIsVideoOrVoice(boolean mIsVideoOrVoice) {
        this.mIsVideoOrVoice = mIsVideoOrVoice;
    }

    /**
     * Set before createNotification to get an ongoing progress notification for an id, which
     * updateProgress then advances.
     */
    public void setmIsProcess(boolean mIsProcess) {
        this.mIsProcess = mIsProcess;
    }

    /**
     * The next updateSound call reassigns this value from a sound name.
     */
    public void setmNotifyAudio(int mNotifyAudio) {
        NotifyUtils.mNotifyAudio = mNotifyAudio;
    }
}
