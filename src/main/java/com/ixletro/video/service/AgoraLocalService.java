/*
 * Shows an ongoing call as a draggable system overlay and keeps the call's chores running while
 * the service is bound. Binding starts a room beat that repeats every 20 seconds. Through the
 * binder a caller calls showWindow, which builds a remote-video overlay or an audio overlay with a
 * time label, and onTime, which starts a one-second timer. Each tick, via mHandler, advances the
 * elapsed seconds, refreshes the label and ends a video call whose last stored heartbeat is over
 * 60 seconds old. showWindow must run before disWindow, jumpActivity or any touch, because they
 * use the state it stores.
 */
package com.ixletro.video.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.agora.AgoraBean;
import com.ixletro.agora.StateBean;
import com.ixletro.agora.util.AgoraSizeUtils;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.joylibrary.utils.SPUserUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.AgoraAudioChatActivity;
import com.ixletro.video.activity.AgoraVideoChatActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.utils.TcpRequestHelper;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgoraLocalService extends Service {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    //定义浮动窗口布局
    private View displayView;
    /**
     * Agora renderer view for the remote video in the video overlay; disWindow checks it to decide
     * whether there is a video overlay to tear down.
     */
    private SurfaceView mRemoteView;
    private TimerTask task;
    private Timer timer;
    /**
     * Elapsed call time in seconds, seeded by onTime and incremented once per timer tick.
     */
    private long startTime;
    /**
     * Container inside displayView that holds either the renderer view or the audio view.
     */
    private FrameLayout mRemoteContainer;
    //语音聊天相关
    private View audioDisplayView;
    private ImageView imageViewAnimal;
    private TextView textViewAudioTime;
    private AnimationDrawable animationDrawable;
    /**
     * Call details stored by showWindow; jumpActivity reads its type and extras, so it must be set
     * before the overlay is tapped.
     */
    private AgoraBean agoraBean;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nulling both handlers stops the room-beat runnable from rescheduling itself and makes
        // later timer ticks skip sending messages; the timer and its task are then cancelled.
        this.handler = null;
        this.mHandler = null;
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Runs on the thread that created the service; message 1 comes once per second from the timer
     * task started in onTime.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                checkHeartStatus();
                // The heartbeat is checked before the counter moves, so the label shows the new
                // value; e.g. startTime 65 becomes 66 and the label reads 01:06.
                startTime++;
                if (textViewAudioTime != null) {
                    // The label is set only when the audio overlay exists, and the update is
                    // posted to the application's delay handler with zero delay.
                    Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textViewAudioTime.setText(getStartTime());
                        }
                    },0);
                }
            }
            return false;
        }
    });

    //在 onCreate 中注册 EventBus
    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets isDisPlay receive StateBean events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Interval in milliseconds between repeated room beats.
     */
    private long time = 20 * 1000;

    /**
     * Sends one room beat for the current room id, then reschedules itself every 20 seconds for as
     * long as handler is non-null.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            TcpRequestHelper.getInstance().sendRoomBeat(RtcEngineManager.getRtcEngineManager().getRoomId());
            if (handler != null) {
                handler.postDelayed(this, time);
            }
        }
    };

    private  Handler handler;

    //自定义Binder拿到Service实例
    public class LocalBinder extends Binder {
        public AgoraLocalService getService() {
            return AgoraLocalService.this;
        }
    }


    /**
     * Each bind sends one room beat at once, removes the runnable from any earlier handler, then
     * starts a new loop whose first repeat comes 3 seconds later, so a repeated bind replaces the
     * old loop instead of adding a second one.
     */
    @Override
    public IBinder onBind(Intent intent) {
        TcpRequestHelper.getInstance().sendRoomBeat(RtcEngineManager.getRtcEngineManager().getRoomId());
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            handler = null;
        }
        handler = new Handler();
        handler.postDelayed(runnable, 3 * 1000);
        return mBinder;
    }

    //绑定时返回的Binder
    private final IBinder mBinder = new LocalBinder();


    /**
     * Builds the overlay's window parameters, then shows the video overlay when the bean's type is
     * 0 and the audio overlay otherwise.
     */
    public void showWindow(AgoraBean agoraBean) {
        this.agoraBean = agoraBean;
        //获取WindowManager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //设置LayoutParams(全局变量）相关参数
        layoutParams = new WindowManager.LayoutParams();
        //TYPE_APPLICATION_OVERLAY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 on; older versions use
            // TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888; // 新建悬浮窗控件
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不获取焦点，窗口外的触摸事件传给下层
        //设置悬浮窗口长宽数据
        if (agoraBean.getAgoraType() == 0) {
            layoutParams.width = 450;
            layoutParams.height = 550;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        //以屏幕左上角为原点，设置x、y初始值
        int x = AgoraSizeUtils.getInstance().getScreenWidth(this) - AgoraSizeUtils.getInstance().dip2px(this, 30);
        int y = AgoraSizeUtils.getInstance().dip2px(this, 40);
        if (agoraBean.getAgoraType() == 0) {
            layoutParams.x = x;
            layoutParams.y = 0;
        } else {
            layoutParams.x = x;
            layoutParams.y = y;
        }

        if (agoraBean.getAgoraType() == 0) {
            showFloatingWindow(agoraBean);
        } else {
            showFloatingWindowAudio(agoraBean);
        }
    }

    /**
     * Tears down whichever overlay is showing after a 50 ms delay on the application's delay
     * handler: clears the shown flag, removes the child view and the overlay window, and passes
     * null to setupRemoteVideo.
     */
    public void disWindow() {
        if (mRemoteView != null) {
            Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RtcEngineManager.getRtcEngineManager().setWindowIsShow(false);
                    mRemoteContainer.removeView(mRemoteView);
                    windowManager.removeView(displayView);
                    RtcEngineManager.getRtcEngineManager().getRtcEngine().setupRemoteVideo(null);
                    mRemoteView = null;
                }
            }, 50);
        }

        // The audio branch also stops and drops the frame animation started by
        // showFloatingWindowAudio.
        if (audioDisplayView != null) {
            Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RtcEngineManager.getRtcEngineManager().setWindowIsShow(false);
                    mRemoteContainer.removeView(audioDisplayView);
                    windowManager.removeView(displayView);
                    RtcEngineManager.getRtcEngineManager().getRtcEngine().setupRemoteVideo(null);
                    audioDisplayView = null;
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                        animationDrawable = null;
                    }
                }
            }, 50);

        }
    }

    /**
     * Reopens the call screen 200 ms later, but only while no match info is stored; the call type
     * picks the video or audio activity, and isRestorer plus the bean's fields go along as extras.
     */
    public void jumpActivity() {
        //点击跳转回通话页面
        Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    Intent intent;
                    if (agoraBean.getAgoraType() == 0) {
                        intent = new Intent(AgoraLocalService.this, AgoraVideoChatActivity.class);
                    } else {
                        intent = new Intent(AgoraLocalService.this, AgoraAudioChatActivity.class);
                    }
                    intent.putExtra("isRestorer", true);
                    intent.putExtra("remote_uid", agoraBean.getRemote_uid());
                    intent.putExtra("selfUid", agoraBean.getSelfUid());
                    intent.putExtra("room_id", agoraBean.getRoomId());
                    intent.putExtra("name", agoraBean.getName());
                    intent.putExtra("avatar", agoraBean.getAvatar());
                    intent.putExtra("userType", agoraBean.getUserType());
                    intent.putExtra("isGoodfriend", agoraBean.isGoodfriend());
                    intent.putExtra("isBestNum", agoraBean.isBestNum());
                    intent.putExtra("uid", agoraBean.getUid());
                    intent.putExtra("country_code", agoraBean.getCountry_code());
                    intent.putExtra("age", agoraBean.getAge());
                    intent.putExtra("gender", agoraBean.getGender());
                    intent.putExtra("plusCircle", agoraBean.getPlusCircleAvatar());
                    intent.putExtra("modelPrice", agoraBean.getPrice());

                    // A Service has no activity task of its own, so the new-task flag is needed to
                    // start an activity from here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppManager.getAppManager().simpleStartActivity(AgoraLocalService.this, intent);

                }
            }
        }, 200);
    }


    //语音
    @SuppressLint("ClickableViewAccessibility")
    private void showFloatingWindowAudio(AgoraBean agoraBean) {
        // The audio overlay reuses the container layout and places a separate audio view, holding
        // the time label and the animated image, inside it.
        LayoutInflater inflater = LayoutInflater.from(this);
        displayView = inflater.inflate(R.layout.video_displays, null);
        displayView.setOnTouchListener(new FloatingOnTouchListener());
        mRemoteContainer = (FrameLayout) displayView.findViewById(R.id.local_video_view);
        //语音
        audioDisplayView = inflater.inflate(R.layout.audio_display, null);
        textViewAudioTime = audioDisplayView.findViewById(R.id.agora_float_time);
        imageViewAnimal = audioDisplayView.findViewById(R.id.agroa_anim_iv);
        imageViewAnimal.setBackgroundResource(R.drawable.frame_animation);
        // The frame animation is the image's background drawable, so it is read back after the
        // resource is set and started at once.
        animationDrawable = (AnimationDrawable) imageViewAnimal.getBackground();
        animationDrawable.start();
        mRemoteContainer.addView(audioDisplayView);
        windowManager.addView(displayView, layoutParams);
        RtcEngineManager.getRtcEngineManager().setWindowIsShow(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showFloatingWindow(AgoraBean agoraBean) {
        displayView = LayoutInflater.from(this).inflate(R.layout.video_display, null);
        displayView.setOnTouchListener(new FloatingOnTouchListener());
        mRemoteContainer = (FrameLayout) displayView.findViewById(R.id.local_video_view);
        // The renderer is created with the application context rather than the service.
        mRemoteView = RtcEngine.CreateRendererView(Iapplication.getInstance());
        mRemoteContainer.addView(mRemoteView);
        // Binds the call's remote user to the new renderer in hidden render mode, which fills the
        // view and crops any overflow, before the window is added.
        RtcEngineManager.getRtcEngineManager().getRtcEngine().setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, RtcEngineManager.getRtcEngineManager().getRemoteId()));
        windowManager.addView(displayView, layoutParams);
        RtcEngineManager.getRtcEngineManager().setWindowIsShow(true);
    }

    /**
     * Seeds the elapsed seconds and starts the per-second tick only once; later calls while the
     * timer exists just reset startTime, e.g. onTime(120) mid-call makes the next tick show 02:01.
     */
    public void onTime(long startTime) {
        this.startTime = startTime;
        if (timer == null) {
            if (task != null) {
                task.cancel();
            }
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
            };
            timer = new Timer(true);
            // A daemon timer fires at once and then every 1000 ms; the task only posts message 1,
            // so all work runs on mHandler's thread.
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Drags the overlay by following raw screen coordinates and treats a press with no movement at
     * all as a tap.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int movedX;
        private int movedY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are used because the window moves under the finger, which
                    // would shift view-relative ones.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int dx = nowX - x;
                    int dy = nowY - y;
                    // Absolute deltas accumulate so any back-and-forth motion counts as a drag;
                    // e.g. moving from (100, 200) to (110, 195) adds 10 and 5 and shifts the
                    // window by +10, -5.
                    movedX += Math.abs(dx);
                    movedY += Math.abs(dy);
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + dx;
                    layoutParams.y = layoutParams.y + dy;

                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap returns false and leaves the up event unhandled; after a drag the
                    // movement totals are reset for the next gesture.
                    if (Math.abs(movedX) == 0 && Math.abs(movedY) == 0) {
                        jumpActivity();
                        return false;
                    } else {
                        movedX = 0;
                        movedY = 0;
                    }
                    break;
            }
            // Consuming the down event is what lets the move and up events reach this listener.
            return true;
        }
    }

    /**
     * Seconds a stored heartbeat may age before a video call is ended.
     */
    private int checkTime = 60;

    private void checkHeartStatus() {
        long beatTime = SPUserUtils.getInstance().getAgroaTime();
        long currentTime = System.currentTimeMillis();
        // A stored time of 0 means no heartbeat has been recorded, so nothing is checked.
        if (beatTime == 0) {
            return;
        }
        // Whole seconds since the heartbeat; e.g. heartbeat 100000 ms and now 161500 ms give 61,
        // which exceeds 60 and ends the call, while exactly 60 does not.
        long disTime = (currentTime - beatTime) / 1000;
        if (disTime > checkTime) {
            // The call is closed and the video chat activity finished only when the manager
            // reports a video call.
            if (RtcEngineManager.getRtcEngineManager().isCallVideo()) {
                RtcEngineManager.getRtcEngineManager().closeVideoChat();
                AppManager.getAppManager().finishActivity(AgoraVideoChatActivity.class);
            }
        }
    }

    /**
     * Formats the elapsed seconds, cast to int, with convertToTime.
     */
    public String getStartTime() {
        return convertToTime((int) startTime);
    }

    /**
     * Unpadded h:m:s that always includes hours; e.g. 3725 gives 1:2:5.
     */
    public static String secondsToTime(int input) {
        int hours = input / 3600;
        int min = input % 3600;
        int minute = min / 60;
        int second = min % 60;
        return hours + ":" + minute + ":" + second;
    }

    /**
     * Zero-pads each part to two digits and drops the hours part when it is zero; e.g. 3725 gives
     * 01:02:05 and 65 gives 01:05.
     */
    public static String convertToTime(int input) {
        int hours = input / 3600;
        int min = input % 3600;
        int minute = min / 60;
        int second = min % 60;
        String second1, minute1, hours1;
        // Padding checks the digit count, so hours of 10 or more print as they are, e.g. 36000
        // gives 10:00:00.
        hours1 = String.valueOf(hours).length() == 1 ? "0" + hours : String.valueOf(hours);
        minute1 = String.valueOf(minute).length() == 1 ? "0" + minute : String.valueOf(minute);
        second1 = String.valueOf(second).length() == 1 ? "0" + second : String.valueOf(second);
        if (hours > 0) {
            return hours1 + ":" + minute1 + ":" + second1;
        } else {
            return minute1 + ":" + second1;
        }
    }

    //定义EventBus的订阅方法 把线程切回主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isDisPlay(StateBean stateBean) {
        // Called on the main thread for each posted StateBean; it only calls isDisPlay on a
        // non-null bean.
        if (stateBean != null) {
            stateBean.isDisPlay();
        }
    }
}
