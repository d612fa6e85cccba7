/*
 * Runs one side of a two-person audio call on the shared RTC engine, showing the peer's profile
 * and a call timer that refreshes every second. onCreate reads the call details from the intent
 * and copies them into the RtcEngineManager singleton. When the call is not restored and isJoin is
 * set, it turns off local video and joins the channel after a delay; a call restored from the
 * floating window only restarts the timer. Engine callbacks record both uids and start the timer,
 * while MsgService messages end the call or mark a low balance. On teardown, currentState decides
 * whether the channel is left or kept alive for the floating window.
 */
package com.ixletro.video.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import batprotobuf.StrangerFinder

import com.ixletro.agora.AgoraBean
import com.ixletro.agora.IRtcEngineEventCallBackHandler
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.joylibrary.utils.TimeUtils
import com.ixletro.video.R
import com.ixletro.video.applicatioin.Iapplication
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.service.MsgService
import com.ixletro.video.service.RtcEngineManager
import com.ixletro.video.utils.CountryUtils
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.UserNameUtils
import com.ixletro.video.view.permission.permission.FloatWindowManager

import io.agora.rtc.RtcEngine

import kotlinx.android.synthetic.main.activity_agora_audio_chat.*
import com.ixletro.joylibrary.utils.NettyMsgUtils

// 声网双人音频
class AgoraAudioChatActivity : MvpActivity(), IRtcEngineEventCallBackHandler, View.OnClickListener,
    MsgService.ResDataListener {

    // 是否已经销毁
    private var isDestroyer: Boolean = false

    // 头像
    private var imageViewAvatar: ImageView? = null

    private var mIntent: Intent? = null
    /**
     * When true, onCreate reads no token, does not join, and starts the timer after one second, as
     * the channel is already live.
     */
    private var isRestorer: Boolean = false// 是否是从底喵返回房间的
    private var isJoin: Boolean = false // 是否是从主界面加入的
    /**
     * Defaults to 0 when the extra is missing; it is copied to the manager and to AgoraBean.uid.
     */
    private var peerUid: Int = 0 // 被叫人的id
    private var roomId: String? =""//房间号
    /**
     * Drives the one-second timer loop; destroy_2 sets it to null, so runnable stops reposting
     * itself after its next run.
     */
    private var handler: Handler? =
        null//handler
    private var peerName: String? = ""
    private var peerAvatar: String? = ""
    private var plusCircleAvatar: String? = ""
    /**
     * Read only for a call that is not restored, and passed unchanged to userJoinChannel.
     */
    private var token: String? = ""

    // id
    private var mRemoteUid: Int = -1
    /**
     * Stays 0 until onJoinChannelSuccess; it is only forwarded to the floating window bean.
     */
    private var mSelfUid: Int = 0

    // 状态
    private var mMutedAudio: Boolean = true// 免提
    /**
     * False means the microphone stream is sent; onLocalAudioMuteClicked flips it and passes it to
     * the engine.
     */
    private var mMuted: Boolean = false//话筒
    /**
     * Stays -1 until a hang-up or collapse sets it; leaveChannel acts only on
     * ACTION_WORKER_HUNG_UP, so -1 or ACTION_WORKER_SHOW_WINDOW keeps the channel open when the
     * screen is destroyed.
     */
    private var currentState: Int = -1//是否退出
    private var isBestNum: Boolean = false
    private var modelPrice: Double = 0.0

    // 挂断按钮
    private var imageViewHungUp: ImageView? = null

    /**
     * Milliseconds, used both as the timer refresh period and as the delay before its first run.
     */
    private val time: Long = 1000
    private var totalTime: String = ""
    private var countryCode: String = ""
    /**
     * Default -1 when the extra is missing; passed to TimeUtils.getAge for display.
     */
    private var age: Long = -1
    /**
     * 1 selects the boy icon and 2 the girl icon; any other value leaves the layout's icon.
     */
    private var gender: Int = -1

    // 声网引擎
    private var mRtcEngine: RtcEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agora_audio_chat)
        immersive()
        initListener()
        // Registered under TAG; quitRelease and destroy_2 remove the listener with the same key.
        MsgService.setDataListener(this, TAG)
        Iapplication.getInstance().rtcEngineManager.setIRtcEngineEventCallBackHandler(this)
        // Can be null, so every later use of the engine checks for null first.
        mRtcEngine = Iapplication.getInstance().rtcEngineManager.rtcEngine
        applyPerrmission()
        mIntent = intent
        if (mIntent != null) {
            isRestorer = intent.getBooleanExtra("isRestorer", false)
            isJoin = intent.getBooleanExtra("isJoin", false)
            peerUid = intent.getIntExtra("uid", 0)
            roomId = intent.getStringExtra("room_id")
            peerName = intent.getStringExtra("name")
            peerAvatar = intent.getStringExtra("avatar")
            plusCircleAvatar = intent.getStringExtra("plusCircle")
            countryCode = intent.getStringExtra("country_code")
            age = intent.getLongExtra("age", -1)
            gender = intent.getIntExtra("gender", -1)
            isBestNum = intent.getBooleanExtra("isBestNum", false)
            modelPrice = intent.getDoubleExtra("modelPrice", 0.0)
            // These values are copied into the singleton, so the service and floating window can
            // read them after this screen closes; the good-friend flag is always set true.
            RtcEngineManager.getRtcEngineManager().setAvatar(peerAvatar)
            RtcEngineManager.getRtcEngineManager().setRoomId(roomId)
            RtcEngineManager.getRtcEngineManager().setPeerName(peerName)
            RtcEngineManager.getRtcEngineManager().setBestNum(isBestNum)
            RtcEngineManager.getRtcEngineManager().setUid(peerUid)
            RtcEngineManager.getRtcEngineManager().setGoodfriend(true)
            if (isRestorer) {
                handler = Handler()
                if (handler != null) {
                    handler!!.postDelayed(runnable, time)
                }
            }
            if (!isRestorer) {
                token = intent.getStringExtra("token")
            }
            if (!isRestorer && isJoin) {
                // 打开界面显示远程主播的id
                showSmallLive(SPUserUtils.getInstance().uid)
            }
            // The comma lets the age read as a continuation of the name beside it.
            tv_audio_agora_age.text = "," + TimeUtils.getAge(age)
            agora_audio_tv_name.text = peerName
            showAvatar()
            showGender()
            showCountry()
        }
    }

    private fun showCountry() {
        CountryUtils.getRegionFlag(
            this,
            countryCode
        )
        // The country code from the intent is mapped to a display name for the address line.
        val countryName = CountryUtils.getCountryName(
            this,
            countryCode
        )
        tv_audio_user_address.text = countryName
    }

    private fun showGender() {

        if (this.gender == 1) {
            iv_audio_gender_state!!.setImageResource(R.mipmap.pony_ic_boy)
        } else if (this.gender == 2) {
            iv_audio_gender_state!!.setImageResource(R.mipmap.pony_ic_girl)

        }

    }

    private fun showAvatar() {
        // An empty avatar string becomes null, so no load is attempted and the layout's default
        // image stays.
        val url = if (!TextUtils.isEmpty(peerAvatar)) {
            peerAvatar
        } else {
            null
        }
        if (!TextUtils.isEmpty(url)) {
            UserNameUtils.getInstance().showAvatar(imageViewAvatar, url, peerName, this)
        }
    }

    fun initListener() {
        imageViewAvatar = findViewById(R.id.agora_audio_iv)
        // All four buttons share this activity as listener; onClick tells them apart by comparing
        // against findViewById.
        imageViewHungUp = findViewById(R.id.agora_audio_hung_up)
        if (imageViewHungUp != null) {
            imageViewHungUp!!.setOnClickListener(this)
        }
        findViewById<ImageView>(R.id.agora_audio_action_voice).setOnClickListener(this)
        findViewById<ImageView>(R.id.agora_audio_voice).setOnClickListener(this)
        findViewById<ImageView>(R.id.agora_audio_change_small).setOnClickListener(this)
    }

    private fun applyPerrmission() {
        // Asked up front because collapsing into the floating window needs this permission.
        if (!FloatWindowManager.getInstance().checkPermission(this)) {
            FloatWindowManager.getInstance().applyPermission(this)
        }
    }

    // 关闭本地视频并延时加入频道
    private fun showSmallLive(uid: Int) {
        // The uid passed in is the signed-in user's own id from SPUserUtils.
        if (this.isFinishing) {
            return
        }
        if (mRtcEngine != null) {
            // 关闭本地视频
            mRtcEngine!!.enableLocalVideo(false)
        }
        // 如果是从后台返回的话就不加入频道
        if (!isRestorer) {
            // The 500 ms delay means the activity may close first, so the runnable checks
            // isDestroyer and isFinishing again before joining.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (isDestroyer || this@AgoraAudioChatActivity.isFinishing) {
                        return
                    }
                    joinChannel(uid)
                }
            }, 500)
        }

    }

    // 记录远端用户的id
    private fun showBigLive(uid: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (this@AgoraAudioChatActivity.isFinishing) {
                    return
                }

                // Only records the uid on the UI thread; onFirstRemoteVideoDecoded has usually set
                // it already.
                mRemoteUid = uid

            }
        })
    }

    private fun joinChannel(uid: Int) {
        // The token and roomId come from the intent and may be empty or null if the extras were
        // absent.
        Iapplication.getInstance().rtcEngineManager.userJoinChannel(token, roomId, uid)
    }

    // 本地用户加入频道成功后开始计时
    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        // 获取自己的uid
        this.mSelfUid = uid
        // mSelfUid is assigned on the engine's callback thread before switching to the UI thread.
        Log.e("======local_join", uid.toString() + "")
        runOnUiThread(object : Runnable {
            override fun run() {
                // isCallVideo marks the call as active; showSmallView and the collapse and back
                // paths read it to decide whether to keep the channel.
                RtcEngineManager.getRtcEngineManager().startServices(roomId)//开启普通audio服务
                RtcEngineManager.getRtcEngineManager().isCallVideo = true//设置通话中
                // The timer starts 200 ms later on a new Handler, so with a join at time t the
                // first refresh shows at about t plus 1200 ms.
                Iapplication.getInstance().delyHander.postDelayed(object : Runnable {
                    override fun run() {
                        handler = Handler()
                        if (handler != null) {
                            handler!!.postDelayed(runnable, time)
                        }
                    }

                }, 200)
            }
        })
    }

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {

        Log.e("======remote_join", uid.toString() + "")
        runOnUiThread(object : Runnable {
            override fun run() {
                // The manager also receives the remote uid, so it is known outside this screen.
                RtcEngineManager.getRtcEngineManager().setRemoteId(uid)
                mRemoteUid = uid
                Log.e("======remote_join", mRemoteUid.toString() + "")

                showBigLive(uid)
            }
        })
    }

    // An audio-only peer sends no video, so its uid is recorded when it joins.
    override fun onUserJoined(uid: Int, elapsed: Int) {
        runOnUiThread { mRemoteUid = uid }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        Log.e("=======uid", uid.toString() + "")
        Log.e("=======mRemoteUid", mRemoteUid.toString() + "")
        // mRemoteUid stays -1 until the peer joins, so only the recorded peer going offline ends
        // the channel.
        if (uid == mRemoteUid) {
            // Leaves only the engine channel; currentState is unchanged and the activity stays
            // open here.
            mRtcEngine?.leaveChannel()
        }
    }

    /**
     * Closes the message listener before the channel check, so no further server messages reach
     * this screen.
     */
    private fun quitRelease() {
        MsgService.closeListener(TAG)
        leaveChannel()
    }

    private fun leaveChannel() {
        // With any other state the channel is kept, which lets the floating window carry the call
        // on after this screen closes.
        if (currentState == ACTION_WORKER_HUNG_UP && mRtcEngine != null) {
            mRtcEngine!!.leaveChannel()
        }
    }

    // 话筒的开启
    private fun onLocalAudioMuteClicked() {
        // For example, the first click sets mMuted true, stops the microphone stream, and shows
        // agora_mute_off.
        mMuted = !mMuted
        val muted = mMuted
        if (mRtcEngine != null) {
            mRtcEngine!!.muteLocalAudioStream(muted)
        }
        val resId = if (mMuted)
            R.mipmap.agora_mute_off
        else
            R.mipmap.agora_voice
        findViewById<ImageView>(R.id.agora_audio_action_voice).setImageResource(resId)
    }

    // 声音的开启
    private fun onAudioMuteClicked() {
        // True is passed straight to setEnableSpeakerphone, so true means loudspeaker; from the
        // initial true the first click switches to the earpiece icon.
        mMutedAudio = !mMutedAudio
        val muted = mMutedAudio
        if (mRtcEngine != null) {
            mRtcEngine!!.setEnableSpeakerphone(muted)
        }
        val resId = if (mMutedAudio)
            R.mipmap.agora_speaker_on
        else
            R.mipmap.agora_speaker_0ff
        findViewById<ImageView>(R.id.agora_audio_voice).setImageResource(resId)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.agora_audio_hung_up)) {
            // Only sends the quit request; the teardown runs in ResWithData when
            // CRC_MATCHED_QUIT_ROOM_ACK comes back.
            TcpRequestHelper.getInstance().quitRoom(roomId)

        } else if (v == findViewById<ImageView>(R.id.agora_audio_action_voice)) {
            onLocalAudioMuteClicked()
        } else if (v == findViewById<ImageView>(R.id.agora_audio_voice)) {//免提
            onAudioMuteClicked()
        } else if (v == findViewById<ImageView>(R.id.agora_audio_change_small)) {//点击窗口收起,影藏大窗口显示小窗口
            // Without the overlay permission this only asks for it and the screen stays. With it,
            // an active call collapses into the window with state SHOW_WINDOW, and an inactive one
            // gets HUNG_UP so destruction leaves the channel.
            if (!FloatWindowManager.getInstance().checkPermission(this)) {
                FloatWindowManager.getInstance().applyPermission(this)
            } else {
                showSmallView()
                currentState = if (RtcEngineManager.getRtcEngineManager().isCallVideo) ACTION_WORKER_SHOW_WINDOW else ACTION_WORKER_HUNG_UP
                AppManager.getAppManager().finishActivity(this)
            }
        }
    }

    private fun showSmallView() {
        // A window opens only when none is shown and a call is active, so repeated collapses do
        // not stack windows.
        if (!RtcEngineManager.getRtcEngineManager().isWindowIsShow) {// 小窗口未显示
            if (RtcEngineManager.getRtcEngineManager().isCallVideo) {
                doChangeSmallView()
            }
        }
    }

    // 切换为小的window
    private fun doChangeSmallView() {
        val tag: AgoraBean = AgoraBean()
        // The whole call state is packed into the bean with agoraType 1 for audio and handed to
        // the service's showWindow.
        tag.state = 1
        tag.remote_uid = mRemoteUid// 拨打方的id2
        tag.selfUid = mSelfUid//呼叫方id1
        tag.name = peerName
        tag.avatar = peerAvatar
        tag.roomId = roomId
        tag.isBestNum = isBestNum
        tag.uid = peerUid
        tag.agoraType = 1//代表音频
        tag.country_code = countryCode
        tag.age = age
        tag.gender = gender
        tag.plusCircleAvatar = plusCircleAvatar
        tag.price = modelPrice
        RtcEngineManager.getRtcEngineManager().getmService()
            .showWindow(tag)//啟動小窗口
    }

    override fun onResume() {
        super.onResume()
        // The screen stays on only while this call screen is visible; onPause clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Coming back to this screen hides any floating window the service is showing.
        if (RtcEngineManager.getRtcEngineManager().getmService() != null) {
            RtcEngineManager.getRtcEngineManager().getmService().disWindow()
        }
    }

    // 点击返回键监听
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Without the permission the back press is consumed and a request is made; otherwise the
        // state is set as for the collapse button and default back handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!FloatWindowManager.getInstance().checkPermission(this)) {
                FloatWindowManager.getInstance().applyPermission(this)
                return true
            } else {
                showSmallView()
                currentState = if (RtcEngineManager.getRtcEngineManager().isCallVideo) ACTION_WORKER_SHOW_WINDOW else ACTION_WORKER_HUNG_UP
                super.onKeyDown(keyCode, event)
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    // 当需要互动的Activity要处理对方已经挂断则需要实现 MsgService.ResDataListener 这个接口就能实时收到对方从线而发来的最新消息,以下为参考
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        // Only the low-balance state is handled: the timer turns red and the manager's flag is
        // set, but the call goes on.
        runOnUiThread {
            when (state) {
                NettyMsgUtils.CRC_SFROOM_IN_SUFFICIENT_BALANCE -> {
                    agora_audio_time.setTextColor(
                        ContextCompat.getColor(
                            this@AgoraAudioChatActivity,
                            R.color.red
                        )
                    )
                    RtcEngineManager.getRtcEngineManager().setLackBalance(true)
                }
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            when (state) {
                // The quit acknowledgement and peer hang-up run the same teardown; setting HUNG_UP
                // first makes quitRelease's leaveChannel act as well.
                NettyMsgUtils.CRC_MATCHED_QUIT_ROOM_ACK -> {
                    RtcEngineManager.getRtcEngineManager().isCallVideo = false
                    currentState = ACTION_WORKER_HUNG_UP
                    if (mRtcEngine != null) {
                        mRtcEngine!!.leaveChannel()
                    }
                    quitRelease()
                    AppManager.getAppManager().finishActivity(this)
                }
                NettyMsgUtils.CRC_SFPEER_HANOFF -> {
                    RtcEngineManager.getRtcEngineManager().isCallVideo = false
                    currentState = ACTION_WORKER_HUNG_UP
                    if (mRtcEngine != null) {
                        mRtcEngine!!.leaveChannel()
                    }
                    quitRelease()
                    AppManager.getAppManager().finishActivity(this)
                }
                NettyMsgUtils.CRC_ROOM_HEAR_BEAT_ACK -> {

                    // The data is cast to room_hear_beat_ack; only a disposed room ends the call,
                    // and the engine is left directly because currentState is not changed here.
                    val roomDisposed = (data as StrangerFinder.room_hear_beat_ack).roomDisposed
                    //房间是否已经处理
                    if (roomDisposed) {
                        if (mRtcEngine != null) {
                            mRtcEngine!!.leaveChannel()
                        }
                        RtcEngineManager.getRtcEngineManager().isCallVideo = false
                        quitRelease()
                        AppManager.getAppManager().finishActivity(this)
                    }
                }
            }
        }
    }

    private fun destroy_2() {
        // Called from onPause when finishing and again from onDestroy, so the flag limits the
        // cleanup to one run.
        if (isDestroyer) {
            return
        }
        MsgService.closeListener(TAG)
        leaveChannel()
        handler = null
        isDestroyer = true

    }

    /**
     * Errors from MsgService are ignored.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Cleanup runs early when the screen is closing, instead of waiting for onDestroy.
        if (isFinishing) {// 表示是自己挂断的电话来让当前界面销毁的
            destroy_2()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroy_2()
    }

    // 状态栏
    private fun immersive() {

        // From Lollipop on, the status bar is transparent and content is laid out beneath it;
        // older versions fall back to the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * TAG also keys the MsgService listener; the two state constants are the values currentState
     * takes.
     */
    companion object {
        const val TAG = "AgoraAudioChatActivity"
        private const val ACTION_WORKER_HUNG_UP = 1
        private const val ACTION_WORKER_SHOW_WINDOW = 2
    }

    var runnable: Runnable = object : Runnable {
        override fun run() {
            // Shows the service's startTime text each second; if the service is null the loop ends
            // and is not rescheduled.
            if (RtcEngineManager.getRtcEngineManager().getmService() != null) {
                totalTime = RtcEngineManager.getRtcEngineManager().getmService().startTime
                findViewById<TextView>(R.id.agora_audio_time).text =totalTime
                if (handler != null) {
                    handler!!.postDelayed(this, time)
                }
            }

        }
    }
}
