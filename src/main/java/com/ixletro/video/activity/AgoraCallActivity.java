/*
 * Shows the ringing screen for a video or audio call, both for the side that placed the call and
 * the side that receives it, before the chat itself starts. onCreate reads the call details from
 * the Intent into fields, fills in the peer's name, age, country and gender, starts a ring sound,
 * registers with MsgService under TAG and adds a local camera preview once permissions allow.
 * Answering sends joinRoom for roomId. Server replies reaching ResWithData then either hand the
 * same fields on to the chat screen through jumpActivity or close this screen on reject, peer
 * reject or timeout. destroy_2 stops the sound, drops the listener and clears the join flags in
 * RtcEngineManager, and does its work at most once.
 */
package com.ixletro.video.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import batprotobuf.StrangerFinder;

import com.ixletro.agora.util.UtilAnim;
import com.ixletro.agora.util.UtilBitmap;
import com.ixletro.agora.util.UtilScreenCapture;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.TimeUtils;
import com.ixletro.video.R;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.service.MsgService;
import com.ixletro.video.service.RtcEngineManager;
import com.ixletro.video.utils.CountryUtils;
import com.ixletro.video.utils.SoundUtils;
import com.ixletro.video.utils.TcpRequestHelper;
import com.ixletro.video.utils.UserNameUtils;

import io.agora.rtc.RtcEngine;
import com.ixletro.joylibrary.utils.NettyMsgUtils;

/**
 * 拨号界面
 * 携带参数  MediaType  0：videochat/1：audiochat
 */
public class AgoraCallActivity extends MvpActivity implements View.OnClickListener, MsgService.ResDataListener {

    public static final String TAG = "AgoraCallActivity";

    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    /**
     * onCreate checks these by index 0 to 3, so the order and count here must match those four
     * checks.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 是否主叫
     */
    private boolean isCaller = false;
    private int uid = -1;
    /**
     * initData overwrites this with the "roomId" extra, which is null when the extra is absent;
     * the value is later sent with joinRoom and SfRejectAgora and forwarded as "room_id".
     */
    private String roomId = "";
    private String token = "";
    private String peerName = "";
    private String plusCircle = "";
    private String avatar = "";
    private int userType = -1;
    private long age;
    private int gender;

    /**
     * 0 means video and 1 audio; jumpActivity does nothing for any other value, so such a call can
     * never leave this screen through an answer.
     */
    private int mediaType = -1;
    private TextView textViewName;
    private TextView textViewAge;
    private TextView textViewAddress;
    private ImageView imageViewGender;
    private TextView textViewCallState;
    private ImageView mImageViewAnswer;
    private ImageView mImageViewHungUpCenter;
    private ImageView mImageViewHungUpRight;
    private ImageView imageView;
    private LinearLayout mLocalContainer;
    /**
     * 本地视频界面
     */
    private SurfaceView mLocalView;
    /**
     * 是否超级靓号
     */
    private boolean isBestNum;
    private String country_code;
    /**
     * Only read from the Intent and forwarded unchanged to the chat screen.
     */
    private double modelPrice;

    /**
     * Overlay panel that clickMatchWindow slides up over a blurred capture of the screen.
     */
    private RelativeLayout rl_popup_window;
    private ImageView iv_popup_window_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_call);
        immersive();
        // initView must run before initData, because initData writes straight into the views it
        // looks up.
        initView();
        initData();
        initListener();
        // The checks here only test the permissions. If any is missing, a single request for all
        // four follows with MY_PERMISSION_REQUEST_CODE, which onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(this, REQUESTED_PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, REQUESTED_PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, REQUESTED_PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, REQUESTED_PERMISSIONS[3]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, MY_PERMISSION_REQUEST_CODE);
        } else {
            // With all four permissions already granted at start, the local preview view is
            // created at once.
            initEngineAndJoinChannel();
        }
        // Closes a MatchActivity that is still open, so this call screen does not sit on top of
        // the match screen.
        if (AppManager.getAppManager().getActivity(MatchActivity.class) != null) {
            AppManager.getAppManager().finishActivity(MatchActivity.class);
        }
        // The Handler is bound to the main thread's looper, so clickMatchWindow runs 50 ms after
        // onCreate returns instead of while the views are still being laid out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickMatchWindow();
            }
        }, 50);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // One denied permission out of the four is enough to reject the call for roomId and
            // close the screen.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    TcpRequestHelper.getInstance().SfRejectAgora(roomId);
                    AppManager.getAppManager().finishActivity(this);
                    return;
                }
            }
            // An empty result array, as from a cancelled request, neither rejects the call nor
            // creates the preview, so the screen stays without a local view.
            if (grantResults.length > 0) {
                initEngineAndJoinChannel();
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            isCaller = intent.getBooleanExtra("isOr", false);
            uid = intent.getIntExtra("uid", -1);
            roomId = intent.getStringExtra("roomId");
            token = intent.getStringExtra("token");
            peerName = intent.getStringExtra("peerName");
            plusCircle = intent.getStringExtra("plusCircle");
            avatar = intent.getStringExtra("avatar");
            userType = intent.getIntExtra("userType", -1);
            age = intent.getLongExtra("age", -1);
            mediaType = intent.getIntExtra("mediaType", -1);
            gender = intent.getIntExtra("gender", -1);
            country_code = intent.getStringExtra("country_code");
            // Stores age, country and gender in the shared RtcEngineManager before any view is
            // filled.
            RtcEngineManager.getRtcEngineManager().setAge(age);
            RtcEngineManager.getRtcEngineManager().setCountry_code(country_code);
            RtcEngineManager.getRtcEngineManager().setGender(gender);
            isBestNum = intent.getBooleanExtra("isBestNum", isBestNum);
            modelPrice = intent.getDoubleExtra("modelPrice", 0);
            CountryUtils.Companion companion = CountryUtils.Companion;
            companion.getRegionFlag(this, country_code);
            String country = companion.getCountryName(this, country_code);
            textViewAge.setText(TimeUtils.getAge(age));
            textViewAddress.setText(country);
            // Any gender other than 1 or 2 leaves the gender icon as the layout defines it.
            if (gender == 1) {
                imageViewGender.setImageResource(R.mipmap.pony_ic_boy);
            } else if (gender == 2) {
                imageViewGender.setImageResource(R.mipmap.pony_ic_girl);
            }
            // The caller sees only the centre hang-up button; the callee sees answer and
            // right-hand hang-up. For the caller any mediaType other than 0 shows the audio label,
            // while the callee's label and answer icon stay unchanged for values other than 0 and
            // 1.
            if (isCaller) {
                mImageViewHungUpCenter.setVisibility(View.VISIBLE);
                mImageViewAnswer.setVisibility(View.INVISIBLE);
                mImageViewHungUpRight.setVisibility(View.INVISIBLE);
                if (mediaType == 0) {
                    textViewCallState.setText(R.string.pony_video);
                } else {
                    textViewCallState.setText(R.string.pony_audio);
                }
            } else {
                mImageViewHungUpCenter.setVisibility(View.INVISIBLE);
                mImageViewAnswer.setVisibility(View.VISIBLE);
                mImageViewHungUpRight.setVisibility(View.VISIBLE);
                if (mediaType == 0) {
                    textViewCallState.setText(R.string.pony_video);
                    mImageViewAnswer.setImageResource(R.mipmap.agora_answer_video);
                } else if (mediaType == 1) {
                    textViewCallState.setText(R.string.pony_audio);
                    mImageViewAnswer.setImageResource(R.mipmap.agora_answer);
                }
            }
            textViewName.setText(peerName);
            UserNameUtils.getInstance().showAvatar(imageView, avatar, peerName, this);
            // The ring started here stops only in destroy_2.
            SoundUtils.getInstance().startSound();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        textViewAge = findViewById(R.id.tv_agora_age);
        textViewAddress = findViewById(R.id.tv_match_user_address);
        imageViewGender = findViewById(R.id.iv_gender_state);
        imageView = findViewById(R.id.agora_iv);
        textViewName = findViewById(R.id.agora_tv_name);
        textViewCallState = findViewById(R.id.agora_tv_call_state);
        mImageViewAnswer = findViewById(R.id.agora_answer);
        mImageViewHungUpCenter = findViewById(R.id.agora_hung_up_center);
        mImageViewHungUpRight = findViewById(R.id.agora_hung_up_right);
        mImageViewAnswer.setOnClickListener(this);
        mImageViewHungUpCenter.setOnClickListener(this);
        mImageViewHungUpRight.setOnClickListener(this);
        mLocalContainer = findViewById(R.id.local_container);
        rl_popup_window = findViewById(R.id.rl_popup_window);
        iv_popup_window_back = findViewById(R.id.iv_popup_window_back);
        findViewById(R.id.local_container).setOnClickListener(this);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        // Registered under TAG; both destroy_2 and the back key remove it with the same TAG.
        MsgService.setDataListener(this, TAG);
    }

    @Override
    public void Error(int type, String msg, Object postCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agora_answer:
                // Answering only sends the join request; the switch to the chat screen waits for
                // the server's reply in ResWithData.
                TcpRequestHelper.getInstance().joinRoom(roomId);
                break;
            case R.id.agora_hung_up_right:
            case R.id.agora_hung_up_center:
                // Hanging up closes the screen at once without waiting for the reject
                // acknowledgement.
                TcpRequestHelper.getInstance().SfRejectAgora(roomId);
                AppManager.getAppManager().finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void ResNoData(String action, boolean flag, Object postCode) {

    }

    /**
     * TCP返回事件
     */
    @Override
    public void ResWithData(String action, final Object data, Object postCode) {
        // Each branch touches views or finishes the activity, so the work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                switch (action) {
                    case NettyMsgUtils.CRC_MATCHED_JOIN_ROOM_ACK:
                        // Moves on only if RtcEngineManager already records the remote side as
                        // joined; otherwise the screen keeps waiting for another message.
                        if (RtcEngineManager.getRtcEngineManager().isCallVideoRemoteIsJoin()) {
                            jumpActivity();
                        }
                        break;
                    case NettyMsgUtils.CRC_SFJOINED_ROOM_INFO:
                        // Moves on only if RtcEngineManager already records this side as joined,
                        // so whichever of the two messages arrives while its flag is set does the
                        // switch.
                        if (RtcEngineManager.getRtcEngineManager().isCallVideoSelfIsJoin()) {
                            jumpActivity();
                        }
                        break;
                    case NettyMsgUtils.CRC_SFREJECTAGORA_ACK:
                        // The data object is cast without a check and must be a reject_agora_ack;
                        // when getSuc is false the screen stays open.
                        StrangerFinder.reject_agora_ack reject_ack = (StrangerFinder.reject_agora_ack) data;
                        if (reject_ack.getSuc()) {
                            AppManager.getAppManager().finishActivity(AgoraCallActivity.this);
                        }
                        break;
                    case NettyMsgUtils.CRC_SFAGORA_REJECTED_BYPEER:
                        AppManager.getAppManager().finishActivity(AgoraCallActivity.this);
                        // Clears the self-join flag after finishing; destroy_2 clears it as well,
                        // so the order of the two calls does not matter.
                        RtcEngineManager.getRtcEngineManager().setCallVideoSelfIsJoin(false);
                        break;
                    case NettyMsgUtils.CRC_SFROOM_TIMED_OUT:
                        //confirm room live start timeover, then close room
                        StrangerFinder.room_start_timedout room_start_timedout = (StrangerFinder.room_start_timedout) data;
                        AppManager.getAppManager().finishActivity(AgoraCallActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void jumpActivity() {
        // The match flag is cleared before mediaType is checked, so it is false even when no
        // screen is started.
        RtcEngineManager.getRtcEngineManager().setMatch(false);
        Intent intent = null;
        if (mediaType == 0) {
            intent = new Intent(this, AgoraVideoChatActivity.class);
        } else if (mediaType == 1) {
            intent = new Intent(this, AgoraAudioChatActivity.class);
        }
        if (intent == null) return;
        // Several keys differ from the ones read in initData ("room_id" against "roomId", "name"
        // against "peerName"), and "isJoin" and "isGoodfriend" are always true.
        intent.putExtra("isJoin", true);
        intent.putExtra("room_id", roomId);
        intent.putExtra("name", peerName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("token", token);
        intent.putExtra("userType", userType);
        intent.putExtra("uid", uid);
        intent.putExtra("isGoodfriend", true);
        intent.putExtra("isBestNum", isBestNum);
        intent.putExtra("country_code", country_code);
        intent.putExtra("gender", gender);
        intent.putExtra("plusCircle", plusCircle);
        intent.putExtra("age", age);
        intent.putExtra("modelPrice", modelPrice);
        startActivity(intent);
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 弹窗
     */
    private void clickMatchWindow() {
        iv_popup_window_back.getBackground().setAlpha(230);//0~255透明度值
        // Without a capture it falls back to a flat black fill of alpha 0x77, that is 119 of 255,
        // or about 47 percent opacity; the same colour tints the blurred capture.
        Bitmap bmpScreen = UtilScreenCapture.getDrawing(this);
        if (bmpScreen != null) {
            iv_popup_window_back.setImageBitmap(bmpScreen);
            UtilBitmap.blurImageView(this, iv_popup_window_back, 25.0f, 0x77000000);
        } else {
            iv_popup_window_back.setBackgroundColor(0x77000000);
        }
        UtilAnim.showToUp(rl_popup_window);
    }

    /**
     * 关闭弹窗
     */
    private void clickClosePopupWindow() {
        UtilAnim.hideToDown(rl_popup_window);
    }

    /**
     * 初始化本地视频
     */
    private void initEngineAndJoinChannel() {
        // Only builds the preview view; nothing here joins a channel.
        setupLocalVideo();
    }

    /**
     * 初始化本地视频预览界面
     */
    private void setupLocalVideo() {
        // Built with the application context; the media-overlay z-order places this surface above
        // another SurfaceView in the same window.
        mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance());
        mLocalView.setZOrderMediaOverlay(true);
        mLocalContainer.addView(mLocalView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is turned on at each resume and off in onPause, so the camera only runs
        // while the screen is in front.
        Iapplication.getInstance().getRtcEngineManager().preview(true, mLocalView, 0);
    }

    /**
     * 当前Activity但前台不再可见时调用
     */
    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, cleanup runs here instead of waiting for onDestroy, and the later call
        // from onDestroy then returns at once.
        if (isFinishing()) {
            destroy_2();
        }
        Iapplication.getInstance().getRtcEngineManager().preview(false, mLocalView, 0);
    }

    /**
     * 当前Activity销毁时调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy_2();
    }

    /**
     * 是否销毁
     */
    private boolean isDestroyeds = false;

    /**
     * 销毁
     */
    private void destroy_2() {
        // The flag makes a second call, from onPause and then onDestroy, a no-op.
        if (isDestroyeds) return;
        SoundUtils.getInstance().stopSound();
        MsgService.closeListener(TAG);
        // Detaches the preview view so the container no longer holds the renderer surface.
        mLocalContainer.removeView(mLocalView);
        RtcEngineManager.getRtcEngineManager().setCallVideoRemoteIsJoin(false);
        RtcEngineManager.getRtcEngineManager().setCallVideoSelfIsJoin(false);
        isDestroyeds = true;
    }

    /**
     * 物理按键点击
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //返回键
                // Rejects the call for roomId and stops receiving replies before the default back
                // handling closes the screen.
                TcpRequestHelper.getInstance().SfRejectAgora(roomId);
                MsgService.closeListener(TAG);
                break;
            default:
                break;
        }
        // The key is always handed on to the default handling, so a back press also closes the
        // screen after the reject.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 沉浸式
     */
    private void immersive() {
        // Below KitKat nothing changes. From Lollipop up the status bar is transparent and the
        // layout flags let the content draw beneath it; on KitKat a translucent status bar is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flag = window.getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flag);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
