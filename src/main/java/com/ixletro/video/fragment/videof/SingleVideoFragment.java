/*
 * Drives the screen of a one-to-one call, set up from its arguments for a video (state 91) or
 * voice (state 92) call, as caller or callee, either still ringing or already in progress.
 * initData reads the arguments and shapes the layout. Taps become callbacks on the FragmentLinener
 * set by the host, or WebRtcCodeBean events posted on the default EventBus, while ButtonToggle and
 * CutAudio rearrange the views when a call is answered or drops to voice. The fragment registers
 * itself with SingleCallService in initView so that iceConnceted reaches it, and clears that
 * registration in onDestroy. Hanging up takes two taps: the first starts a countdown on a
 * background Timer, and only a second tap during it calls hangUp.
 */
package com.ixletro.video.fragment.videof;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.ixletro.joylibrary.utils.LogUtil;
import com.ixletro.joylibrary.utils.SPCommonUtils;
import com.ixletro.video.R;
import com.ixletro.video.activity.call.SingleCallActivity;
import com.ixletro.video.base.BaseFragment;
import com.ixletro.video.dagger.component.AppComponent;
import com.ixletro.video.service.SingleCallService;
import com.ixletro.video.utils.UserNameUtils;
import com.ixletro.video.utils.singlecall.SingleCallUtils;
import com.ixletro.video.view.RoundProgressBar;
import com.ixletro.webrtc.bean.WebRtcCodeBean;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SingleVideoFragment extends BaseFragment implements SingleCallService.IceConnected
{
    private static final String TAG = "SingleVideoFragment";
    @BindView(R.id.iconImg)
    ImageView iconImg;
    @BindView(R.id.speaker_Img)
    ImageView speaker_Img;
    @BindView(R.id.match_speaker_Img)
    ImageView match_speaker_Img;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.Time_Tv)
    TextView Time_Tv;
    @BindView(R.id.mute_Img)
    ImageView mute_Img;
    @BindView(R.id.match_mute_Img)
    ImageView match_mute_Img;
    @BindView(R.id.tishi_Tv)
    TextView tishi_Tv;
    @BindView(R.id.PromptTv)
    TextView PromptTv;
    @BindView(R.id.ToggleImg)
    ImageView ToggleImg;
    @BindView(R.id.kongzhiOffer_Re)
    RelativeLayout kongzhiOffer_Re;
    @BindView(R.id.kongzhiAnswer_Re)
    RelativeLayout kongzhiAnswer_Re;
    @BindView(R.id.mute_LL)
    LinearLayout mute_LL;
    @BindView(R.id.speaker_LL)
    LinearLayout speaker_LL;
    @BindView(R.id.time_show_ll)
    LinearLayout time_show_ll;
    @BindView(R.id.match_kongzhiOffer_Re)
    LinearLayout match_kongzhiOffer_Re;
    @BindView(R.id.voice_hang_up)
    ImageView backImg;
    @BindView(R.id.video_hang_up)
    ImageView AnswerBackImg;
    @BindView(R.id.match_video_hang_up_ll)
    LinearLayout match_video_hang_up_ll;
    @BindView(R.id.video_connect)
    ImageView AnswerImg;

    /**
     * Round countdown shown after the first hang-up tap; its progress falls from 4 to 0, one step
     * per second.
     */
    @BindView(R.id.tv_exit_num)
    RoundProgressBar tv_exit_num;

    @BindView(R.id.tv_age)
    TextView tv_age;

    /**
     * Minimize button, made visible only through showMinimizeIcon, either directly or later via
     * showIvSf in onViewCreated.
     */
    @BindView(R.id.iv_sf)
    ImageView ivSf;
    /**
     * Set by showMinimizeIcon while ivSf is still null, so that onViewCreated can show the button
     * once the views exist.
     */
    private boolean showIvSf;
    private String name;

    private String plusCircle;
    private String avatar;
    private String age;
    private String regain;

    private FragmentLinener fragmentLinener;
    /**
     * Both flags are overwritten in initData from the arguments, where a missing key reads as
     * false, so the initial true only lasts until then.
     */
    private boolean isOpenmute = true;
    private boolean isOpenspeaker = true;
    /**
     * Call kind from the arguments, 91 for video and 92 for voice; ButtonToggle and initData act
     * on no other value.
     */
    private int state;
    /**
     * Set by the video_hang_up button and passed to hangUp; once set it stays true for the rest of
     * the fragment's life.
     */
    private boolean isHangUp = false;
    private int conncetType = 1;//1对方视频，2 对方音频
    /**
     * Becomes true in iceConnceted; from then on the toggle button drops straight to voice instead
     * of answering.
     */
    private boolean isConnceted = false;
    /**
     * Countdown value in ticks; destroyExitTimer puts it back to 5.
     */
    private int exitTime = 5;
    private Timer exitTimer;
    private TimerTask exitTimerTask;
    /**
     * True while a hang-up countdown runs; a hang-up tap then ends the call instead of starting a
     * new countdown.
     */
    private Boolean isExitClick = false;

    /**
     * Builds a fresh task and Timer for each countdown, since a cancelled java.util.Timer or
     * TimerTask cannot be scheduled again.
     */
    private void initExitTime() {
        LogUtil.d(TAG, "initexitTime");
        exitTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the view changes and every read and
                // write of exitTime are moved to the UI thread.
                ThreadUtils.runOnUiThread(() -> {
                    LogUtil.d(TAG, "exit out time:" + exitTime);

                    // Trace from 5: the ticks at 1 to 5 seconds show 4, 3, 2, 1 and 0, and the
                    // tick at 6 seconds finds 0, hides the bar and re-arms the first-tap state, so
                    // the window for the second tap is about six seconds.
                    if (exitTime == 0) {
                        tv_exit_num.setVisibility(View.GONE);
                        tv_exit_num.setProgress(0);
                        isExitClick = false;
                        // Stops further ticks and resets exitTime to 5 for the next countdown.
                        destroyExitTimer();
                    } else {
                        tv_exit_num.setVisibility(View.VISIBLE);
                        exitTime--;
                        tv_exit_num.setProgress(exitTime);
                    }
                });
            }
        };

        exitTimer = new Timer();
    }

    /**
     * Can be called with no countdown running, since both references are null-checked; onDestroy
     * calls it unconditionally.
     */
    private void destroyExitTimer() {
        LogUtil.d(TAG, "destroyExitTimer");
        exitTime = 5;
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }

        if (exitTimerTask != null) {
            exitTimerTask.cancel();
            exitTimerTask = null;
        }
    }

    /**
     * A first tap (isExitClick false) starts the countdown, with its first tick after one second
     * and then one every second; a tap while it runs calls hangUp.
     */
    private void startExitTimer() {
        if (!isExitClick) {
            LogUtil.d(TAG, "startExitTimer");
            // Cancels any earlier Timer first, so no old timer thread keeps ticking on the same
            // counter.
            destroyExitTimer();
            initExitTime();
            exitTimer.schedule(exitTimerTask, 1000, 1000);
            isExitClick = true;
        } else {
            // fragmentLinener is not checked here; the only caller reaches this after the onClick
            // hang-up case has checked it.
            fragmentLinener.hangUp(isHangUp);
        }


    }

    /**
     * One handler for all call buttons; minimize and the answer button work whatever the Proximity
     * flag says.
     */
    @OnClick({R.id.ToggleImg, R.id.tishi_Tv, R.id.speaker_Img, R.id.voice_hang_up, R.id.match_speaker_Img, R.id.mute_Img, R.id.match_mute_Img, R.id.video_hang_up,R.id.match_video_hang_up, R.id.video_connect,R.id.iv_sf})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_sf:
                // Minimizing needs the host to be a SingleCallActivity; with no attached activity
                // the tap is ignored.
                SingleCallActivity singleCallActivity = (SingleCallActivity)getActivity();
                if (singleCallActivity!=null){
                    singleCallActivity.minimize();
                }
                break;
            case R.id.ToggleImg:
            case R.id.tishi_Tv:
                if(!Proximity) //非近场模式
                {
                    if (fragmentLinener != null)
                    {
                        if (isConnceted)//断开视频连接转为语音连接
                        {
                            fragmentLinener.CutVtA();
                            CutAudio();
                        } else
                        {
                            if (IsInitor)//对方接受视频请求,取消视频
                            {
                                fragmentLinener.CutVtA();
                                CutAudio();
                            } else
                            {
                                // A callee who taps this before connecting answers the call but
                                // records conncetType 2; iceConnceted later sees it on a video
                                // call and performs the drop to voice once the connection is up.
                                conncetType = 2;
                                if (fragmentLinener != null)
                                    fragmentLinener.CallAnswer();
                                ButtonToggle();
                            }
                        }

                    }
                }
                break;
            case R.id.video_connect:
                // Answering with this button asks for the video path (conncetType 1), which
                // iceConnceted leaves as video.
                conncetType = 1;
                if (fragmentLinener != null)
                    fragmentLinener.CallAnswer();
                ButtonToggle();
                break;
            case R.id.speaker_Img://开启扬声器
            case R.id.match_speaker_Img:
                if(!Proximity)//非近场模式
                {
                    if (isOpenspeaker)//关闭扬声器
                    {
                        speaker_Img.setImageResource(R.mipmap.speaker);
                        match_speaker_Img.setImageResource(R.mipmap.agora_speaker_0ff);
                        isOpenspeaker = false;
                    } else //开启扬声器
                    {
                        speaker_Img.setImageResource(R.mipmap.speaker_on);
                        match_speaker_Img.setImageResource(R.mipmap.agora_speaker_on);
                        isOpenspeaker = true;
                    }

                    // The event goes out on EventBus, not through the listener, yet only once a
                    // listener has been set; code 1018 carries the new speaker state as a Boolean.
                    if (fragmentLinener != null)
                        EventBusHandler(1018,isOpenspeaker,null);
                }

                break;
            case R.id.mute_Img: //开启麦克风点击
            case R.id.match_mute_Img:
                if(!Proximity)//非近场模式
                {
                    if (isOpenmute)//关闭麦克
                    {
                        mute_Img.setImageResource(R.mipmap.mute_on);
                        match_mute_Img.setImageResource(R.mipmap.agora_voice);
                        isOpenmute = false;
                    } else //开启麦克
                    {
                        mute_Img.setImageResource(R.mipmap.mute);
                        match_mute_Img.setImageResource(R.mipmap.agora_mute_off);
                        isOpenmute = true;
                    }

                    // Same pattern, with code 1023 carrying the new microphone state.
                    if (fragmentLinener != null)
                        EventBusHandler(1023,isOpenmute,null);
                }
                break;
            // No break: this case sets isHangUp and falls through into the shared hang-up handling
            // below.
            case R.id.video_hang_up:
                isHangUp = true;
            case R.id.match_video_hang_up: //挂断电话
            case R.id.voice_hang_up:
                if(!Proximity)//非近场模式
                {
                    if (fragmentLinener != null) {
                        LogUtil.d(TAG, "backImg  onClick");
                        startExitTimer();
                    }
                }
                break;
        }
    }

    //控制按钮切换
    public void ButtonToggle()
    {
        // Switches from the ringing layout to the in-call layout for the current state; any state
        // other than 91 or 92 leaves the views as they are.
        switch (state)
        {
            case 91: //视频通话
                kongzhiAnswer_Re.setVisibility(View.INVISIBLE);
                // Match info is read from shared storage on every call, so a value stored after
                // initData still takes effect here.
                String matchInfo = SPCommonUtils.getInstance().getMatchInfo();
                if(!TextUtils.isEmpty(matchInfo)){//匹配增加的挂断电话按钮
                    kongzhiOffer_Re.setVisibility(View.INVISIBLE);
                }else{
                    kongzhiOffer_Re.setVisibility(View.VISIBLE);
                }
                mute_LL.setVisibility(View.VISIBLE);
                speaker_LL.setVisibility(View.VISIBLE);
                Time_Tv.setVisibility(View.VISIBLE);
                // The video layout hides the profile views except the age text.
                iconImg.setVisibility(View.INVISIBLE);
                tv_age.setVisibility(View.VISIBLE);
                nameTv.setVisibility(View.INVISIBLE);
                llLocation.setVisibility(View.INVISIBLE);
                pony_iv_gender.setVisibility(View.INVISIBLE);
                PromptTv.setVisibility(View.INVISIBLE);
                showPlusInfo();
                break;
            case 92: //音频通话
                kongzhiAnswer_Re.setVisibility(View.INVISIBLE);
                kongzhiOffer_Re.setVisibility(View.VISIBLE);
                mute_LL.setVisibility(View.VISIBLE);
                speaker_LL.setVisibility(View.VISIBLE);
                Time_Tv.setVisibility(View.VISIBLE);
                PromptTv.setVisibility(View.INVISIBLE);
                iconImg.setVisibility(View.VISIBLE);
                nameTv.setVisibility(View.VISIBLE);
                tv_age.setVisibility(View.VISIBLE);
                pony_iv_gender.setVisibility(View.VISIBLE);
                llLocation.setVisibility(View.VISIBLE);
                showPlusInfo();
                break;
        }
    }

    /**
     * Set by the host; while true, onClick ignores the toggle, speaker, mute and hang-up buttons.
     */
    public void setProximity(boolean proximity)
    {
        this.Proximity = proximity;
    }

    private boolean Proximity;

    //切换音频
    public void CutAudio()
    {
        // Turns the screen into the voice layout: profile views shown, video toggle hidden, answer
        // icon switched to the voice one. Needs an attached SingleCallActivity host, as its last
        // step casts getActivity() to hide the switch-camera icon.
        iconImg.setVisibility(View.VISIBLE);
        nameTv.setVisibility(View.VISIBLE);
        tv_age.setVisibility(View.VISIBLE);
        llLocation.setVisibility(View.VISIBLE);
        pony_iv_gender.setVisibility(View.VISIBLE);
        ToggleImg.setVisibility(View.INVISIBLE);
        tishi_Tv.setVisibility(View.INVISIBLE);
        AnswerImg.setImageResource(R.mipmap.connect);//切换成音频
        // Only a callee still sees the invitation prompt, so only its text is rewritten to name a
        // voice call.
        if (!IsInitor)
        {
            String answer = getResources().getString(R.string.Inviting_you);
            String videoCall = getResources().getString(R.string.Voice_call);
            PromptTv.setText(answer + " " + videoCall);
        }
        ((SingleCallActivity)getActivity()).hideSwitchCameraIcon();
    }

    /**
     * Boxed, but initData assigns it from getBoolean, which gives false for a missing key, so it
     * is not null after initData.
     */
    private Boolean isBestNum;
    private int gender;
    /**
     * From the arguments: isInCall rebuilds the screen for a call already in progress, and
     * IsInitor marks the caller side.
     */
    private boolean isInCall;
    private boolean IsInitor;
    @BindView(R.id.pony_iv_gender)
    ImageView pony_iv_gender;
    @BindView(R.id.llLocation)
    LinearLayout llLocation;
    @BindView(R.id.pony_location)
    TextView pony_location;

    @Override
    public View initView()
    {
        // Registering here, before the view is returned, lets ICE events reach this fragment from
        // its creation; onDestroy clears it.
        SingleCallService.setListener(this);
        return View.inflate(context, R.layout.fragment_single_video, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies a showMinimizeIcon call that arrived before ivSf was bound.
        if (showIvSf){
            ivSf.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View initData()
    {
        // The arguments must be set by whoever creates the fragment; getString without a default
        // gives null for a missing name, avatar or plusCircle.
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        avatar = bundle.getString("avatar");
        isBestNum = bundle.getBoolean("isBestNum");
        String matchInfo = SPCommonUtils.getInstance().getMatchInfo();
        plusCircle = bundle.getString("plusCircle");
        gender = bundle.getInt("gender",0);
        regain = bundle.getString("regain","");
        age = bundle.getString("age","");
        state = bundle.getInt("state");
        isInCall = bundle.getBoolean("isInCall");
        IsInitor = bundle.getBoolean("IsInitor");
        // Missing keys read as false, which shows speaker and microphone as off in the icons
        // below.
        isOpenspeaker = bundle.getBoolean("reply_speakeron");
        isOpenmute = bundle.getBoolean("reply_switchmute");
        nameTv.setText(name);
        // The age is shown after a comma, e.g. "25" becomes ",25", and a missing age leaves just
        // ",".
        tv_age.setText(","+age);
        pony_location.setText(regain);
        // Only 1 and 2 set an icon; any other value leaves the layout's default image.
        if(gender == 1){
            pony_iv_gender.setImageResource(R.mipmap.pony_ic_boy);
        }else if(gender == 2){
            pony_iv_gender.setImageResource(R.mipmap.pony_ic_girl);
        }
        if (isBestNum)
        {
            UserNameUtils.getInstance().setTextColorStyles(nameTv);
        }

        UserNameUtils.getInstance().showAvatar(iconImg, avatar, name, getActivity());
        if (isOpenspeaker)//操作扬声器图标
        {
            speaker_Img.setImageResource(R.mipmap.speaker_on);
            match_speaker_Img.setImageResource(R.mipmap.agora_speaker_on);
        } else //关闭扬声器
        {
            speaker_Img.setImageResource(R.mipmap.speaker);
            match_speaker_Img.setImageResource(R.mipmap.agora_speaker_0ff);
        }
        if (isOpenmute)//操作麦克风图标
        {
            mute_Img.setImageResource(R.mipmap.mute);
            match_mute_Img.setImageResource(R.mipmap.agora_mute_off);
        } else //关闭麦克
        {
            mute_Img.setImageResource(R.mipmap.mute_on);
            match_mute_Img.setImageResource(R.mipmap.agora_voice);
        }
        // An ongoing call goes straight to the in-call layout and returns early, so the match
        // auto-answer at the end is skipped.
        if (isInCall)
        {
            ButtonToggle();
            if (state == 92)
            {
                CutAudio();
            }
            return null;
        }else
        {
            // The caller sees its offer controls without mute and speaker until answered; the
            // callee sees the answer controls.
            if (IsInitor){//发起方
                kongzhiOffer_Re.setVisibility(View.VISIBLE);
                mute_LL.setVisibility(View.INVISIBLE);
                speaker_LL.setVisibility(View.INVISIBLE);
            }else{
                kongzhiAnswer_Re.setVisibility(View.VISIBLE);
            }
            switch (state)
            {
                case 91://视频
                    //判断是否有匹配信息，更新UI
                    if(!TextUtils.isEmpty(matchInfo)){
                        // With match info, the video call uses the match controls: toggle and
                        // timer areas hidden, match hang-up shown.
                        ToggleImg.setVisibility(View.GONE);
                        tishi_Tv.setVisibility(View.GONE);
                        match_video_hang_up_ll.setVisibility(View.VISIBLE);
                        kongzhiOffer_Re.setVisibility(View.INVISIBLE);
                        time_show_ll.setVisibility(View.INVISIBLE);
                        match_kongzhiOffer_Re.setVisibility(View.VISIBLE);
                    }
                    AnswerImg.setImageResource(R.mipmap.vide_o);
                    Time_Tv.setVisibility(View.GONE);
                    if (!IsInitor)
                    {
                        String answer = getResources().getString(R.string.Inviting_you);
                        String videoCall = getResources().getString(R.string.Video_call);
                        PromptTv.setText(answer + " " + videoCall);
                    }
                    break;
                case 92://语音
                    ToggleImg.setVisibility(View.GONE);
                    Time_Tv.setVisibility(View.GONE);
                    tishi_Tv.setVisibility(View.GONE);
                    if (!IsInitor)
                    {
                        String answer =  getResources().getString(R.string.Inviting_you);
                        String videoCall =    getResources().getString(R.string.Voice_call);
                        PromptTv.setText(answer + " " + videoCall);
                    }
                    break;
                default:
                    break;
            }
        }
        // With match info stored the call connects without a tap: the caller reports an answer for
        // video (91) through SingleCallUtils, and the callee answers as video itself, as if the
        // answer button had been pressed.
        if(!TextUtils.isEmpty(matchInfo)){//已经处于匹配状态，直接接通
            if (IsInitor){
                SingleCallUtils.getInstance().receivedAnswer(91);
            }else{
                conncetType = 1;
                if (fragmentLinener != null){
                    fragmentLinener.CallAnswer();
                }
                ButtonToggle();
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any countdown so its Timer thread does not outlive the fragment, then unregisters
        // from SingleCallService.
        destroyExitTimer();
        SingleCallService.setListener(null);
    }

    public void updateTime(String time)
    {
        // Time_Tv is null until the views are bound, so earlier time updates are dropped.
        if (Time_Tv != null)
            Time_Tv.setText(time);
    }

    @Override
    public void iceConnceted() {
        // Set before the activity check, so the toggle behaviour changes even when the UI step
        // below cannot run.
        isConnceted = true;
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null){
            // runOnUiThread runs at once when already on the main thread and posts otherwise, so
            // the view changes below always happen on the main thread.
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //视频状态，对方同意连接，自己取消视频
                    if (!IsInitor && state == 91){
                        // Completes the switch requested by a callee who tapped the toggle before
                        // connecting, see onClick.
                        if (conncetType == 2){//视频转语音
                            if (fragmentLinener != null)
                            {
                                fragmentLinener.CutVtA();
                                CutAudio();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host to act on the user's choices; the fragment itself only changes its
     * own views.
     */
    public interface FragmentLinener
    {
        void CutVtA();//视频切换音频

        void hangUp(boolean isHangUp);//挂断电话,是否是按视频界面挂断

        void CallAnswer();//接听电话
    }

    /**
     * Works before or after binding: with ivSf unbound it only sets showIvSf for onViewCreated.
     */
    public void showMinimizeIcon(){
        if (ivSf==null){
            showIvSf = true;
        }else{
            ivSf.setVisibility(View.VISIBLE);
        }
         
    }

    /**
     * Without a listener, taps still update icons and layout where not gated, but no CallAnswer,
     * CutVtA or hangUp is sent and no speaker or mute event is posted.
     */
    public void setOnFragmentLinener(FragmentLinener fragmentLinener)
    {
        this.fragmentLinener = fragmentLinener;
    }

    /**
     * eventbus 通讯
     */
    private void EventBusHandler(int code,Object data,String msg)
    {
        // Wraps code, data and message in a WebRtcCodeBean and posts it on the default EventBus,
        // reaching every subscriber for that type; callers here always pass a null message.
        WebRtcCodeBean webRtcCodeBean = new WebRtcCodeBean();
        webRtcCodeBean.setCode(code);
        webRtcCodeBean.setData(data);
        webRtcCodeBean.setMsg(msg);
        EventBus.getDefault().post(webRtcCodeBean);
    }

    /**
     * No dependencies are injected into this fragment.
     */
    @Override
    protected void injectIn(AppComponent appComponent)
    {
    }

    /**
     * Reads the stored match info and logs it; it changes no views.
     */
    private void showPlusInfo(){
        String matchInfo = SPCommonUtils.getInstance().getMatchInfo();
        LogUtil.d(TAG, "showPlusInfo matchInfo:" + matchInfo);
        if(!TextUtils.isEmpty(matchInfo)){
            isBestNum.booleanValue();
        }
    }
}
