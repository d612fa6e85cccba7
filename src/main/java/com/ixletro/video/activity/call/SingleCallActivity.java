/*
 * Hosts the screen of a one-to-one WebRTC call. It first checks the camera, audio and
 * network-state permissions, then takes the shared PeerConnectionClient from WebRtcManager, binds
 * two SurfaceViewRenderers to it and adds a SingleVideoFragment that receives the contact's
 * details as arguments. Both directions of messaging run over the default EventBus:
 * ServiceToActivity reacts to posted WebRtcCodeBean codes, and outgoing actions such as answer,
 * hang-up, mute, switch to audio and minimize are posted as new codes. The fragment calls back
 * through the FragmentLinener methods. Teardown goes through disconnect, which releases the
 * renderers, removes the fragment and finishes the activity; it runs both from the delayed
 * ReceivedClose and from onDestroy.
 */
package com.ixletro.video.activity.call;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean;
import com.ixletro.joylibrary.utils.AppManager;
import com.ixletro.joylibrary.utils.DialogUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.MatchActivity;
import com.ixletro.video.applicatioin.Iapplication;
import com.ixletro.video.base.MvpActivity;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.fragment.videof.SingleVideoFragment;
import com.ixletro.video.utils.notifyutils.NotifyUtils;
import com.ixletro.video.view.permission.permission.FloatWindowManager;
import com.ixletro.webrtc.bean.WebRtcCodeBean;
import com.ixletro.webrtc.manager.WebRtcManager;
import com.ixletro.webrtc.utils.PeerConnectionClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.RendererCommon;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

/**
 * Implements SingleVideoFragment.FragmentLinener, so the fragment's answer, hang-up and
 * switch-to-audio actions land in CallAnswer, hangUp and CutVtA.
 */
public class SingleCallActivity extends MvpActivity implements SingleVideoFragment.FragmentLinener {
    private static final String TAG =
            SingleCallActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored there.
     */
    public static final int MY_PERMISSION_REQUEST_CODE = 10000;
    /**
     * Read from the "IsInitor" extra in doOnCreate, defaulting to true, and also stored through
     * putInitor; callNo sends it as "1" or "0" in the hang-up message.
     */
    public boolean IsInitor = true;
    /**
     * Elapsed call text as last received with code 1020; it is shown on screen and written to the
     * onDestroy log.
     */
    private String time = "00:00:00";
    /**
     * Snapshot of the stored match info taken in doOnCreate; when it is non-empty, ReceivedClose
     * opens MatchActivity before closing.
     */
    private String matchInfo = "";
    private PeerConnectionClient peerConnectionClient;
    private SingleVideoFragment singleVideoFragment;
    /**
     * Latches on the first reportError, so at most one failure dialog appears per activity
     * instance.
     */
    private boolean isError;

    /**
     * Flipped on each switch-camera tap and used only to choose which of the two button icons to
     * show.
     */
    private boolean mSwitchCameraHandle;
    /**
     * True shows the voice icon and false the mute-off icon; initView resets it from the
     * "reply_switchmute" extra, and the mute button flips it.
     */
    private boolean isOpenmute = true;
    private boolean isOpenspeaker = true;
    @BindView(R.id.call_fragment_container)
    FrameLayout call_fragment_container;
    /**
     * Set in onStart and cleared only in onDestroy; while false, disconnectWithErrorMessage shows
     * nothing.
     */
    private boolean activityRunning;

    @BindView(R.id.fullscreen_video_view)
    SurfaceViewRenderer fullscreenRenderer;
    @BindView(R.id.small_video_view)
    SurfaceViewRenderer smallRenderer;
    @BindView(R.id.iv_sf)
    ImageView mIvSf;
    @BindView(R.id.switch_camera)
    ImageView mSwitchCamera;
    /**
     * All three must be granted before doOnCreate runs; the same array is requested again from the
     * denial dialog.
     */
    private String[] permissionList = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };
    @BindView(R.id.match_mute_Img)
    ImageView match_mute_Img;

    private LinearLayout ago_ll_time_alpha;
    private TextView mTextViewTime;

    private UserFriendsInfoBean userFriendsListBean;

    /**
     * Lets only the first scheduled ReceivedClose run act, even when ReceivedClose is called
     * several times.
     */
    private boolean isClose;
    /**
     * Flipped by tapping the small view and passed to setFullRendererShowState; callConnected sets
     * it to true.
     */
    public boolean showFriend;
    /**
     * Call mode from the "state" extra, -1 when absent; 91 takes the video branches in initView
     * and callConnected, and VideoToAudio sets it to 92.
     */
    private int state;
    /**
     * Friend id from the "fid" extra, -1 when absent.
     */
    private int fid;
    /**
     * Static, so shared by every instance of this activity; createScreenCapturer reports an error
     * unless the code equals Activity.RESULT_OK.
     */
    private static Intent mediaProjectionPermissionResultData;
    private static int mediaProjectionPermissionResultCode;
    /**
     * Last proximity flag received with code 1015; while it is true, the mute button does nothing.
     */
    private boolean Proximity;

    /**
     * Runs on the main thread for every WebRtcCodeBean on the default bus, including those this
     * activity posts itself. Codes without a case here, such as the 1016, 1017, 1019, 1023 and
     * 1024 this class sends, fall through with no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ServiceToActivity(WebRtcCodeBean eventBusUtils) {

        switch (eventBusUtils.getCode()) {
            case 1012:
                callConnected();
                break;
            case 1022:
                ReceivedClose();
                break;
            case 1014:
                reportError(eventBusUtils.getMsg());
                break;
            case 1020:
                if (singleVideoFragment != null) {
                    time = (String) eventBusUtils.getData();
                    // With stored match info, the time goes to the activity's own time label;
                    // otherwise the fragment displays it. Nothing is shown until the fragment
                    // exists.
                    if (!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                        mTextViewTime.setText(time);
                    } else {
                        singleVideoFragment.updateTime(time);
                    }
                }
                break;
            // OpenCategory only toggles the fragment's buttons, so codes 1001 and 1002 end the
            // same way.
            case 1001:
                OpenCategory(String.valueOf(fid), 4);
                break;
            case 1002:
                OpenCategory(String.valueOf(fid), 6);
                break;
            case 1003:
                // Passing true marks the switch as coming from the other side, so no 1019 is
                // posted back and the fragment is told through CutAudio.
                VideoToAudio(true);
                break;
            case 1015:
                if (singleVideoFragment != null) {
                    // The payload is cast to boolean, so this case expects a Boolean; a null or
                    // another type throws here.
                    boolean proximity = (boolean) eventBusUtils.getData();
                    singleVideoFragment.setProximity(proximity);
                    Proximity = proximity;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");

        // Hardware acceleration is forced on for the window, which the SurfaceViewRenderers draw
        // into.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_single_video);

        mTextViewTime = findViewById(R.id.ago_tv_time);
        ago_ll_time_alpha = findViewById(R.id.ago_ll_time_alpha);

        // On KitKat only, the content's first child stops fitting system windows; from Lollipop
        // on, the status bar is made translucent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup mContentView = ((ViewGroup) findViewById(Window.ID_ANDROID_CONTENT));
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // View setup waits until every permission is granted; otherwise doOnCreate runs later from
        // onRequestPermissionsResult.
        if (checkPermissionAllGranted(permissionList)) {
            doOnCreate();
        } else {
            // at first time to apply for permission
            ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * ButterKnife binds these four view ids to this handler.
     */
    @OnClick({R.id.match_mute_Img, R.id.small_video_view, R.id.switch_camera, R.id.iv_sf})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sf:
                minimize();
                break;

            case R.id.match_mute_Img:
                // Each tap flips isOpenmute, swaps the icon and posts code 1023 with the new
                // value; for example, from true, one tap shows the mute-off icon and posts false.
                if (!Proximity) {
                    if (isOpenmute) {
                        match_mute_Img.setImageResource(R.mipmap.pony_mute_off);
                        isOpenmute = false;
                    } else {
                        match_mute_Img.setImageResource(R.mipmap.agora_voice);
                        isOpenmute = true;
                    }
                    EventBusHandler(1023, isOpenmute, null);
                }
                break;

            case R.id.small_video_view:
                // Each tap switches which stream the client shows in the full-screen renderer.
                showFriend = !showFriend;
                if (peerConnectionClient != null) {
                    peerConnectionClient.setFullRendererShowState(showFriend);
                }
                break;

            case R.id.switch_camera:
                // The icon is picked from the value before the flip, so the first tap (false)
                // shows the clicked icon; the camera switches on every tap either way.
                if (mSwitchCameraHandle) {
                    mSwitchCamera.setImageResource(R.mipmap.flip_camera_de);
                } else {
                    mSwitchCamera.setImageResource(R.mipmap.flip_camera_click);
                }
                mSwitchCameraHandle = !mSwitchCameraHandle;
                if (peerConnectionClient != null) {
                    peerConnectionClient.switchCamera();
                }
                break;

        }
    }

    /**
     * Wraps code, data and message in a WebRtcCodeBean and posts it on the default bus; it matches
     * activityToServiceEventBusHandler except for the log line.
     */
    private void EventBusHandler(int type, Object data, String msg) {

        WebRtcCodeBean eventBusUtils = new WebRtcCodeBean();
        eventBusUtils.setCode(type);
        eventBusUtils.setData(data);
        eventBusUtils.setMsg(msg);
        EventBus.getDefault().post(eventBusUtils);
    }

    /**
     * Hands a running call to a floating window, acting only when a client exists and reports
     * being in a call. Without the overlay permission it requests the permission and returns, so
     * minimize must be triggered again after granting. With the permission, the renderers are
     * detached and released and their fields nulled, so a later disconnect skips them. After 500
     * ms on the application's handler, code 1024 with the current state is posted and the activity
     * finishes.
     */
    public void minimize() {
        if (peerConnectionClient != null) {
            if (peerConnectionClient.isInCall()) {
                boolean hasPermission = FloatWindowManager.getInstance().checkPermission(this);
                LogUtil.d(TAG, "onKeyDown::back press and window permission is: " + hasPermission);
                if (hasPermission) {
                    // release the renderers before handing the call to the floating window
                    peerConnectionClient.removeRenderer();
                    if (smallRenderer != null) {
                        smallRenderer.release();
                        smallRenderer = null;
                    }
                    if (fullscreenRenderer != null) {
                        fullscreenRenderer.release();
                        fullscreenRenderer = null;
                    }

                    Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activityToServiceEventBusHandler(1024, state, null);
                            finish();
                        }
                    }, 500);
                } else {
                    LogUtil.d(TAG, "onKeyDown::no window permission");
                    FloatWindowManager.getInstance().applyPermission(this);
                }
            } else {
                LogUtil.d(TAG, "onKeyDown::not in call state");
            }
        } else {
            LogUtil.d(TAG, "onKeyDown::peerConnectionClient is null");
        }
    }

    /**
     * Returns false at the first permission that is not granted; an empty array yields true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // if single permission not granted can return directly
                return false;
            }
        }
        return true;
    }

    /**
     * Registers on the bus before setup, so codes posted during setup already reach
     * ServiceToActivity. Reads the call extras and takes the shared client. Without a client, it
     * hangs up and schedules ReceivedClose instead of building views, so singleVideoFragment stays
     * null.
     */
    private void doOnCreate() {
        EventBus.getDefault().register(SingleCallActivity.this);
        LogUtil.d(TAG, "doOnCreate");

        matchInfo = SPCommonUtils.getInstance().getMatchInfo();

        //确定状态
        Intent intent = getIntent();
        state = intent.getIntExtra("state", -1);
        userFriendsListBean = intent.getParcelableExtra("userFriendsListBean");
        fid = intent.getIntExtra("fid", -1);
        IsInitor = intent.getBooleanExtra("IsInitor", true);
        SPCommonUtils.getInstance().putInitor(IsInitor);
        peerConnectionClient = WebRtcManager.GetMediaPeer();
        // callNo shows a dialog and posts 1017 with false as data; ReceivedClose then finishes the
        // activity 2 s later.
        if (peerConnectionClient == null) {
            callNo(false);
            ReceivedClose();
        } else {
            initView();

            // The placeholder background is removed at once if the client is already in a call, or
            // if this side initiated with state 91.
            if (peerConnectionClient.isInCall() || (IsInitor && state == 91)) {
                call_fragment_container.setBackground(null);
            }

            // This relies on initView having just created singleVideoFragment; state 92 with
            // "isCalling" set shows the minimize icon immediately.
            if (state == 92
                    && intent.getBooleanExtra("isCalling", false)) {
                singleVideoFragment.showMinimizeIcon();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                // An empty grantResults array counts as not granted, so doOnCreate does not run.
                boolean isAllGranted = grantResults.length > 0;
                // judge all these permissions granted or not
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }

                if (isAllGranted) {
                    // if all granted do next step
                    doOnCreate();
                } else {
                    // No dialog appears once the activity is finishing or destroyed; otherwise Set
                    // requests the permissions again and Cancel finishes through AppManager.
                    if (this.isFinishing() || this.isDestroyed()) {
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setMessage(getResources().getString(R.string.Permission_title));
                        alertDialog.setPositiveButton(getResources().getString(R.string.Set), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //apply
                                ActivityCompat.requestPermissions(SingleCallActivity.this, permissionList, MY_PERMISSION_REQUEST_CODE);
                            }
                        });
                        alertDialog.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppManager.getAppManager().simpleFinishActivity(SingleCallActivity.this);
                            }
                        });
                        alertDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * The display name prefers the remark over the nickname. Without a contact bean, fixed
     * placeholder values and fid 0 are used, and the optional profile keys are left out of the
     * bundle.
     */
    private void initView() {
        String name, avatar;
        Boolean isBestNum;
        int fid_post;
        if (null != userFriendsListBean) {
            name = TextUtils.isEmpty(userFriendsListBean.getRemark()) ? userFriendsListBean.getNickname() : userFriendsListBean.getRemark();
            avatar = userFriendsListBean.getAvatar();
            fid_post = userFriendsListBean.getFid();
        } else {
            name = "bat";
            avatar = "1";
            fid_post = 0;
        }

        isBestNum = null != userFriendsListBean ? userFriendsListBean.getIsBestNum() : Boolean.FALSE;
        // Clears the notification for this contact's id, or for 0 when there is no bean.
        NotifyUtils.getInstance().clearNotification(fid_post);

        //请求视频fragment
        singleVideoFragment = new SingleVideoFragment();
        singleVideoFragment.setOnFragmentLinener(this);

        Bundle bundle = new Bundle();

        bundle.putString("name", name);
        bundle.putString("avatar", avatar);
        bundle.putBoolean("isBestNum", isBestNum);
        if (null != userFriendsListBean) {
            bundle.putString("plusCircle", userFriendsListBean.getPlusCircle());
            bundle.putInt("plusStep", userFriendsListBean.getPlus());
            bundle.putInt("gender", userFriendsListBean.getGender());
            bundle.putString("regain", userFriendsListBean.getRegain());
            bundle.putString("age", userFriendsListBean.getAge());
        }
        bundle.putInt("state", state);
        bundle.putBoolean("IsInitor", IsInitor);
        bundle.putBoolean("reply_speakeron", getIntent().getBooleanExtra("reply_speakeron", false));
        bundle.putBoolean("reply_switchmute", getIntent().getBooleanExtra("reply_switchmute", false));
        // Both flags come from the reply extras and default to false, so without those extras the
        // mute icon starts as mute-off.
        isOpenmute = getIntent().getBooleanExtra("reply_switchmute", false);
        isOpenspeaker = getIntent().getBooleanExtra("reply_speakeron", false);
        if (isOpenmute) {
            match_mute_Img.setImageResource(R.mipmap.agora_voice);
        } else {
            match_mute_Img.setImageResource(R.mipmap.pony_mute_off);
        }
        // The fragment receives the client's real in-call flag only when the full-screen view is
        // bound; otherwise it receives false.
        if (fullscreenRenderer != null) {
            bundle.putBoolean("isInCall", peerConnectionClient.isInCall());
        } else {
            bundle.putBoolean("isInCall", false);
        }
        singleVideoFragment.setArguments(bundle);

        //ヴィデオフラグメント
        getSupportFragmentManager().beginTransaction().add(R.id.call_fragment_container, singleVideoFragment)
                .commitAllowingStateLoss();
        // Any floating window is dismissed first. Both renderers are then initialised on the
        // application's shared EGL context and handed to the client through againRenderer, with
        // the small one drawn as a media overlay above the full-screen one. Exceptions are only
        // printed, which can leave setup partly done.
        if (peerConnectionClient != null) {
            try {
                if (FloatWindowManager.getInstance().isShow()) {
                    FloatWindowManager.getInstance().dismissWindow();
                }
                smallRenderer.init(Iapplication.getInstance().getRootEglBase().getEglBaseContext(), null);
                smallRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                smallRenderer.setZOrderMediaOverlay(true);
                smallRenderer.setEnableHardwareScaler(true);
                fullscreenRenderer.init(Iapplication.getInstance().getRootEglBase().getEglBaseContext(), null);
                fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                fullscreenRenderer.setEnableHardwareScaler(true);
                peerConnectionClient.againRenderer(this, fullscreenRenderer, smallRenderer);
                // The in-call controls show only when the client is in a call, the state is 91 and
                // match info is stored; otherwise they are hidden.
                if (peerConnectionClient.isInCall() && state == 91 && !TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                    mSwitchCamera.setVisibility(View.VISIBLE);
                    mIvSf.setVisibility(View.VISIBLE);
                    match_mute_Img.setVisibility(View.VISIBLE);
                    Log.e("===========", " match_mute_Img.setVisibility(View.VISIBLE);");

                } else {
                    mSwitchCamera.setVisibility(View.GONE);
                    mIvSf.setVisibility(View.GONE);
                    match_mute_Img.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads state on the UI thread. State 91 shows the small preview and, with match info, the
     * controls and the time bar. Any other state hides the video controls and shows the minimize
     * icon. Either way, showFriend becomes true.
     */
    private void callConnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                call_fragment_container.setBackground(null);
                if (state == 91) {
                    LogUtil.d(TAG, "callConnected by video");
                    smallRenderer.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())) {
                        mSwitchCamera.setVisibility(View.VISIBLE);
                        mIvSf.setVisibility(View.VISIBLE);
                        match_mute_Img.setVisibility(View.VISIBLE);
                        ago_ll_time_alpha.setVisibility(View.VISIBLE);
                    }
                } else {
                    LogUtil.d(TAG, "callConnected by audio");
                    smallRenderer.setVisibility(View.GONE);
                    mSwitchCamera.setVisibility(View.GONE);
                    mIvSf.setVisibility(View.GONE);
                    match_mute_Img.setVisibility(View.GONE);
                    singleVideoFragment.showMinimizeIcon();
                }
                showFriend = true;
            }
        });

    }

    /**
     * Fragment callback for answering; it forwards to callOK.
     */
    @Override
    public void CallAnswer() {
        callOK();
    }

    @Override
    public void hangUp(boolean isVbackground) {
        // isVbackground is passed unchanged as the data of the 1017 post.
        callNo(isVbackground);
    }

    @Override
    public void CutVtA() {
        // Passing false marks a local switch, so VideoToAudio posts 1019.
        VideoToAudio(false);
    }

    /**
     * Records that a call is in progress, removes the placeholder background and posts 1016 with
     * no data or message.
     */
    public void callOK() {
        SPCommonUtils.getInstance().putIsCalling(true);
        call_fragment_container.setBackground(null);
        activityToServiceEventBusHandler(1016, null, null);
    }


    /**
     * Posts to the same default bus this activity is subscribed to, after logging the data.
     */
    private void activityToServiceEventBusHandler(int type, Object data, String msg) {
        LogUtil.d(TAG, "activityToServiceEventBusHandler::data is: " + data);

        WebRtcCodeBean eventBusUtils = new WebRtcCodeBean();
        eventBusUtils.setCode(type);
        eventBusUtils.setData(data);
        eventBusUtils.setMsg(msg);
        EventBus.getDefault().post(eventBusUtils);
    }

    /**
     * Does not close the screen itself: it shows a DialogUtils dialog, which onDestroy dismisses,
     * and posts 1017 with isVbackground as data and "1" or "0" for IsInitor as the message.
     */
    public void callNo(boolean isVbackground) {
        LogUtil.d(TAG, "callNo IsInitor:" + IsInitor);
        DialogUtils.getInstence().showDialog(this, null);
        //活动挂断发出通知
        activityToServiceEventBusHandler(1017, isVbackground, IsInitor ? "1" : "0");
    }

    /**
     * Detaches the renderers from the client before releasing each one and nulling its field, so a
     * second run skips them. Errors while removing the fragment are only printed. The activity is
     * finished through AppManager.
     */
    private void disconnect() {
        LogUtil.d(TAG, "disconnect");
        if (peerConnectionClient != null) {
            peerConnectionClient.removeRenderer();
        }
        if (smallRenderer != null) {
            smallRenderer.release();
            smallRenderer = null;
        }
        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }
        try {
            if (singleVideoFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(singleVideoFragment).commitAllowingStateLoss();
            }
            singleVideoFragment = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityRunning = true;
    }

    /**
     * The screen stays on only while the activity is resumed; onPause clears the flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * disconnect runs here even if ReceivedClose already ran it; the nulled fields make the
     * repeated renderer steps no-ops. The callNo dialog is dismissed, and the activity leaves the
     * bus.
     */
    @Override
    protected void onDestroy() {
        activityRunning = false;
        LogUtil.d(TAG, "onDestroy");
        LogUtil.d(TAG, "disconnect start matchInfo:" + matchInfo + " time:" + time);
        disconnect();
        DialogUtils.getInstence().dismiss();
        EventBus.getDefault().unregister(SingleCallActivity.this);
        super.onDestroy();
    }


    /**
     * Both parameters are ignored; on the UI thread the fragment's buttons are toggled if the
     * fragment exists.
     */
    public void OpenCategory(String fid, int cat) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (singleVideoFragment != null) {
                    singleVideoFragment.ButtonToggle();
                }
            }
        });
    }

    /**
     * With teamInter true the switch came from the bus (code 1003), so nothing is posted and the
     * fragment is told through CutAudio; with false it came from the fragment, so 1019 is posted.
     * The renderers are detached from the client at once, and on the UI thread the state becomes
     * 92, the small view is hidden and the full-screen view is cleared to black.
     */
    public void VideoToAudio(boolean teamInter) {
        LogUtil.d(TAG, "VideoToAudio isSendFragment:" + teamInter);
        if (!teamInter) {
            activityToServiceEventBusHandler(1019, null, null);
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.removeRenderer();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                state = 92;
                if (teamInter && singleVideoFragment != null) {
                    singleVideoFragment.CutAudio();
                }
                if (smallRenderer != null) {
                    smallRenderer.setVisibility(View.GONE);
                }
                if (fullscreenRenderer != null) {
                    fullscreenRenderer.clearImage();
                    fullscreenRenderer.setBackgroundColor(Color.BLACK);
                }
            }
        });

    }

    /**
     * Each call schedules a close 2 s later on the application's handler, and isClose lets only
     * the first run act. With match info from doOnCreate, it first opens MatchActivity asking for
     * a delayed new match; disconnect then finishes this activity.
     */
    public void ReceivedClose() {
        //异常关闭的情况执行一次就可以
        Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isClose) {
                    return;
                }
                isClose = true;
                if (!TextUtils.isEmpty(matchInfo)) {
                    Intent intent0 = new Intent(SingleCallActivity.this, MatchActivity.class);
                    intent0.putExtra("isNeedMatch", true);
                    intent0.putExtra("isNeedMatchDelay", true);
                    AppManager.getAppManager().simpleStartActivity(SingleCallActivity.this, intent0);
                }
                disconnect();
            }
        }, 2000);
    }

    /**
     * Creates a screen capturer from the stored media projection result.
     */
    private VideoCapturer createScreenCapturer() {
        // Any result code other than RESULT_OK reports an error and returns null; a projection
        // that stops later reports an error through its callback.
        if (mediaProjectionPermissionResultCode != Activity.RESULT_OK) {
            reportError("The user does not allow capture screens.");
            return null;
        }
        return new ScreenCapturerAndroid(
                mediaProjectionPermissionResultData, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                reportError("User revoke license capture screen.");
            }
        });
    }

    /**
     * Moves to the UI thread and shows only the first error; later calls are dropped because
     * isError stays true for the lifetime of the activity.
     */
    private void reportError(final String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    isError = true;
                    disconnectWithErrorMessage(description);
                }
            }
        });
    }

    private void disconnectWithErrorMessage(final String errorMessage) {
        // Nothing is shown when activityRunning is false; otherwise a non-cancelable dialog
        // appears, and only its OK button closes the call, through ReceivedClose.
        if (!activityRunning) {
            return;
        }
        new android.app.AlertDialog.Builder(this)
                .setTitle(getText(R.string.video_connection_failure))
                .setMessage(errorMessage)
                .setCancelable(false)
                .setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                LogUtil.d(TAG, "dialog.cancel()");
                                dialog.cancel();
                                ReceivedClose();
                            }
                        })
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into minimize, so this key never reaches onBackPressed from
        // here; every other key returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            minimize();
            return true;
        }
        return false;
    }

    /**
     * Only hides the button; a later initView or callConnected can show it again.
     */
    public void hideSwitchCameraIcon() {
        mSwitchCamera.setVisibility(View.GONE);
    }
}
