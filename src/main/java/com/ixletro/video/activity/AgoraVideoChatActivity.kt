/*
 * Runs a one-to-one video call on the Agora RtcEngine held by RtcEngineManager, with the remote
 * picture full screen in main_view and the local picture in a small container that a tap swaps.
 * Server pushes arrive through MsgService's ResWithData, are moved onto the UI thread, and drive
 * gift rows, the gift list, the per-minute countdown, heartbeat and hang-up exits, and charge
 * orders. Three java.util.Timer countdowns (exit, pg, start) are each rebuilt on every start,
 * because a cancelled Timer cannot be scheduled again. Teardown runs once through destroyChat,
 * while server-driven exits call quitRelease and then finish the activity. Moving to the floating
 * window keeps the engine in the channel, because leaveChannel only leaves when CURRENTSTATE is
 * ACTION_WORKER_HUNG_UP.
 */
package com.ixletro.video.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Charge
import batprotobuf.Gift
import batprotobuf.StrangerFinder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.facebook.appevents.AppEventsLogger
import com.ixletro.agora.AgoraBean
import com.ixletro.agora.IRtcEngineEventCallBackHandler
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.picturevideoviewer.show.view.RingBean
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork
import com.ixletro.video.AutoMatchListener
import com.ixletro.video.R
import com.ixletro.video.activity.video.CallTimerActivity
import com.ixletro.video.activity.video.ExitTimerTask
import com.ixletro.video.activity.video.NewGiftViewListener
import com.ixletro.video.activity.video.PgTimerTask
import com.ixletro.video.activity.video.StartTimerTask
import com.ixletro.video.adapter.SendGiftAdapter
import com.ixletro.video.applicatioin.Iapplication
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.bean.ChooseGiftBean
import com.ixletro.video.bean.SendGiftBean
import com.ixletro.video.billing.ui.GoogleBillingActivity
import com.ixletro.video.billing.ui.PayActivity
import com.ixletro.video.rv.OnItemClickListener
import com.ixletro.video.service.MsgService
import com.ixletro.video.service.RtcEngineManager
import com.ixletro.video.utils.AppsFlyerUtils
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.ToastUtil
import com.ixletro.video.utils.UiChangeControlUtils
import com.ixletro.video.utils.UserNameUtils
import com.ixletro.video.view.MagicTextView
import com.ixletro.video.view.RoundProgressBar
import com.ixletro.video.view.dialog.PonyVideoPriceTipsDialog
import com.ixletro.video.view.permission.permission.FloatWindowManager
import com.ixletro.video.widget.CustomProgressBarTwo

import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas

import java.lang.ref.SoftReference
import java.util.Timer
import java.util.TimerTask
import com.ixletro.joylibrary.utils.NettyMsgUtils

/**
 * Acts as the engine event handler (registered in onCreate), the click listener for the call
 * controls, and the MsgService data listener. The RTC callbacks below post their view work through
 * runOnUiThread instead of touching views directly.
 */
class AgoraVideoChatActivity : CallTimerActivity(), IRtcEngineEventCallBackHandler, View.OnClickListener, MsgService.ResDataListener {
    private var mLocalContainer: FrameLayout? = null// 本地容器
    private var mLocalView: SurfaceView? = null
    private var mRemoteView: SurfaceView? = null
    /**
     * -1 means no remote user has rendered yet. onClick and onKeyDown test this value to choose
     * between the window and hang-up states, and doChangeSmallView builds no window bean while it
     * is -1.
     */
    private var mRemoteUid = -1
    /**
     * Stays -1 until a minimize tap, the back key or a matched-quit ack sets it. leaveChannel
     * leaves the engine channel only for ACTION_WORKER_HUNG_UP, so with -1 or
     * ACTION_WORKER_SHOW_WINDOW the channel stays joined after this activity goes away.
     */
    private var CURRENTSTATE = -1
    /**
     * Set at the end of destroyChat, so the second call (onPause while finishing, then onDestroy)
     * returns early. The delayed join in showSmallLive also checks it.
     */
    private var isDestroyeds = false
    private val ACTION_WORKER_HUNG_UP = 1 //挂断
    private val ACTION_WORKER_SHOW_WINDOW = 2// 小窗口
    private var handlerPeer: Handler? = null
    private var timerPeer: CountDownTimer? = null

    private var mMuted = false
    /**
     * True while the camera button shows agora_camera_click. Each switch flips it, and the icon is
     * saved to SPCommonUtils.
     */
    private var mMutedCamer = false
    private var handler: Handler? = null
    private var exitPeer: CountDownTimer? = null
    /**
     * From the "isJoin" extra; when true on a fresh (non-restored) start, onCreate shows the local
     * preview and joins the channel.
     */
    private var isJoin = false // 是否接受
    private var roomId: String? = null
    /**
     * The other party's uid from the "uid" extra; gifts are sent to it and received gift rows are
     * keyed with it.
     */
    private var peerUid = 0 // 对面uid
    private var peerName = ""
    private var peerAvatar = ""
    private var userType = -1
    private var isBestNum = false
    /**
     * Filled by updateGiftList, which appends; the first entry of each list it receives becomes
     * selected and is stored in chooseGift.
     */
    private var giftList: ArrayList<ChooseGiftBean> = ArrayList()
    private var giftAdapter: SendGiftAdapter? = null
    private var chooseGift: ChooseGiftBean? = null
    /**
     * Period of the call-time refresh runnable: 1 * 1000 = 1000 ms.
     */
    val time = (1 * 1000).toLong()
    private var mIntent: Intent? = null
    private var totalTime = ""
    private var inAnim: TranslateAnimation? = null
    private var outAnim: TranslateAnimation? = null
    private var giftInAnim: TranslateAnimation? = null
    private var giftOutAnim: TranslateAnimation? = null
    private var inFriendsAnim: TranslateAnimation? = null
    private var outFriendsAnim: TranslateAnimation? = null
    private var giftNumberAnim: NumberAnim? = null
    private var activity: Activity? = null
    private var isRestorer = false
    /**
     * Created with the activity and used only by clearTiming's gift sweep. It is cancelled in
     * destroyChat and quitRelease, after which it cannot schedule again.
     */
    private var timer: Timer? = Timer()
    private var mRtcEngine: RtcEngine? = null//音视频核心对象
    private var mLocalVideoCanvas: VideoCanvas? = null
    private var mRemoteVideoCanvas: VideoCanvas? = null
    /**
     * Read from the intent only on a fresh start; a restored session does not join, so it never
     * needs the token.
     */
    private var token: String = ""
    private var call_time: String = ""
    private var isMatch: Boolean = true
    private var plusCircle = ""
    private var autoMatchListener: AutoMatchListener? = null

    /*
     * Soft references to the surface views, released in leaveChannel() so the views
     * don't keep the activity alive after the call ends.
     */
    private var mBigSurfaceView: SoftReference<SurfaceView>? = null
    private var mSmallSurfaceView: SoftReference<SurfaceView>? = null

    companion object {
        const val TAG = "AgoraVideoChatActivity"
    }
    /**
     * The first hang-up tap starts the exit countdown and sets this flag; any later tap while it
     * is set sends quitRoom instead. destroyExitTimer does not clear it.
     */
    override var isExitClick = false
    /**
     * 0 means remote video is in main_view and local video is in the small container; 1 means the
     * two are swapped. switchSmallOrBigLive flips it.
     */
    private var mBigViewState = 0 //是否 大小窗口切换
    /**
     * Filled by onJoinChannelSuccess, or from the "selfUid" extra when restoring. It is passed on
     * in the floating-window bean.
     */
    private var mSelfUid: Int = 0// 自己的 agora uid
    private var exitTimerTask: TimerTask? = null
    private var exitTimer: Timer? = null
    private var pgTimerTask: TimerTask? = null
    private var pgTimer: Timer? = null
    private var startTimerTask: TimerTask? = null
    private var startTimer: Timer? = null
    /**
     * Makes sure the second hang-up tap sends quitRoom at most once for this activity.
     */
    private var isQuitIng = false
    /**
     * Per-minute price from the intent. It is shown and passed on truncated by toInt, e.g. 2.9
     * becomes 2.
     */
    private var modelPrice = 0.0
    /**
     * Set from create_charge_order_ack and read in onActivityResult for request 9862 to ask for
     * the order's status.
     */
    private var orderId = 0L
    private var tvCallTime: TextView? = null
    private var tvTimeLinearLayout: LinearLayout? = null


    /**
     * Builds a fresh Timer and ExitTimerTask, because cancelled ones cannot be scheduled again.
     * startExitTimer calls destroyExitTimer first, so an older pair is never left running.
     */
    fun initExitTime() {
        LogUtil.d(TAG, "initexitTime")
        exitTimerTask = ExitTimerTask(this)
        exitTimer = Timer()
    }

    /**
     * Besides cancelling, this puts exitTime back to 5 so the next countdown starts from the top.
     * It can be called when nothing runs, because both fields are null-checked.
     */
    fun destroyExitTimer() {
        LogUtil.d(TAG, "destroyExitTimer")
        exitTime = 5
        if (exitTimer != null) {
            exitTimer!!.cancel()
            exitTimer = null
        }
        if (exitTimerTask != null) {
            exitTimerTask!!.cancel()
            exitTimerTask = null
        }
    }

    /**
     * Countdown values in seconds, exposed as CallTimerActivity overrides. startPgTimer and
     * startStartTimer overwrite pgTime and startTime before scheduling.
     */
    override var exitTime = 5
    override var pgTime = 10
    override var startTime = 1
    /**
     * Hang-up is two-step. The first tap starts a one-second exit tick and sets isExitClick. A
     * later tap asks the server to quit the room, once, and the activity then waits for the quit
     * or hang-up ack in ResWithData.
     */
    private fun startExitTimer() {
        if (!isExitClick) { //1.exitClick
            LogUtil.d(TAG, "startExitTimer")
            destroyExitTimer()
            initExitTime()
            // The first tick comes after 1000 ms and then every 1000 ms.
            exitTimer!!.schedule(exitTimerTask, 1000, 1000)
            isExitClick = true
        } else {//2.ClickExitOnRoom
            if (!isQuitIng) {
                isQuitIng = true
                TcpRequestHelper.getInstance().quitRoom(roomId)
            }

        }
    }

    fun initPgTime() {
        LogUtil.d(TAG, "initPgTime")
        pgTimerTask = PgTimerTask(this)
        pgTimer = Timer()
    }

    /**
     * Also dismisses the price tips dialog if it is open. Since startPgTimer calls this, any
     * restarted pg countdown closes that dialog. Unlike destroyExitTimer, it leaves pgTime as it
     * is.
     */
    override fun destroyPgTimer() {
        LogUtil.d(TAG, "destroyPgTimer")
        if (ponyVideoPriceTipsDialog != null) {
            if (ponyVideoPriceTipsDialog!!.isShowing) {
                ponyVideoPriceTipsDialog!!.dismiss()
            }
        }
        if (pgTimer != null) {
            pgTimer!!.cancel()
            pgTimer = null
        }
        if (pgTimerTask != null) {
            pgTimerTask!!.cancel()
            pgTimerTask = null
        }
    }

    /**
     * time is in seconds. pgTime is set before destroyPgTimer, which does not reset it, so the new
     * value survives. The ring's max and progress both start at pgTime, a full ring; for example,
     * a money value of 2 in onCreate gives 120.
     */
    fun startPgTimer(time: Int) {
        LogUtil.d(TAG, "startPgTimer")
        pgTime = time
        destroyPgTimer()
        initPgTime()
        // The progress bar writes are posted to the UI thread so this method can be called from
        // other threads. When it is already on the UI thread, runOnUiThread runs the block at
        // once.
        runOnUiThread(object : Runnable {
            override fun run() {
                findViewById<RoundProgressBar>(R.id.time_pb).max = pgTime
                findViewById<RoundProgressBar>(R.id.time_pb).progress = pgTime
            }
        })

        pgTimer!!.schedule(pgTimerTask, 1000, 1000)
    }

    /**
     * Writes tvVideoTips directly rather than posting, so startStartTimer must run on the UI
     * thread. The price is formatted as an Int, e.g. 3.5 shows as 3.
     */
    fun initStartTime() {
        LogUtil.d(TAG, "initPgTime")
        startTimerTask = StartTimerTask(this)
        startTimer = Timer()
        findViewById<TextView>(R.id.tvVideoTips).text = String.format(resources.getString(R.string.pony_video_tips), modelPrice.toInt())
        findViewById<TextView>(R.id.tvVideoTips).visibility = View.VISIBLE
    }

    /**
     * Hides the price tip again; destroyChat calls this too, so the tip never outlives the call
     * screen.
     */
    override fun destroyStartTimer() {
        LogUtil.d(TAG, "destroystartTimer")
        if (startTimer != null) {
            startTimer!!.cancel()
            startTimer = null
        }
        if (startTimerTask != null) {
            startTimerTask!!.cancel()
            startTimerTask = null
        }
        findViewById<TextView>(R.id.tvVideoTips).text = String.format(resources.getString(R.string.pony_video_tips), modelPrice.toInt())
        findViewById<TextView>(R.id.tvVideoTips).visibility = View.GONE
    }

    /**
     * Same rebuild order as the other countdowns: store the seconds, destroy the old pair, build a
     * new one, then tick every second after a one-second delay.
     */
    fun startStartTimer(time: Int) {
        LogUtil.d(TAG, "startStartTimer")
        startTime = time
        destroyStartTimer()
        initStartTime()
        startTimer!!.schedule(startTimerTask, 1000, 1000)
    }

    /**
     * Keeps the screen on while visible; onPause clears the flag. If the call service exists, its
     * floating window is closed, since the call is now shown here.
     */
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (RtcEngineManager.getRtcEngineManager().getmService() != null) {
            RtcEngineManager.getRtcEngineManager().getmService().disWindow()
        }
    }

    /**
     * The MsgService listener and the engine event handler are registered before anything else, so
     * pushes and engine events that arrive during setup reach this activity. initView runs before
     * the extras are read because the restore path below draws into its containers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agora_video)
        activity = this@AgoraVideoChatActivity
        // The key string registered here is the one ResWithData looks for in targetImpl and the
        // one closeListener removes.
        MsgService.setDataListener(this, "AgoraVideoChatActivity")
        Iapplication.getInstance().getRtcEngineManager().setIRtcEngineEventCallBackHandler(this)
        mRtcEngine = Iapplication.getInstance().getRtcEngineManager().getRtcEngine()
        //显示状态栏
        immersive()
        // 初始化控件
        initView()
        mIntent = intent
        if (mIntent != null) {
            isRestorer = intent.getBooleanExtra("isRestorer", false)
            peerUid = intent.getIntExtra("uid", 0)
            isJoin = intent.getBooleanExtra("isJoin", false)
            roomId = intent.getStringExtra("room_id")
            peerName = intent.getStringExtra("name")
            peerAvatar = intent.getStringExtra("avatar")
            isBestNum = intent.getBooleanExtra("isBestNum", false)
            isMatch = intent.getBooleanExtra("isMatch", true)
            plusStep = intent.getIntExtra("plusStep", 0)
            modelPrice = intent.getDoubleExtra("modelPrice", 0.0)
            LogUtil.d(TAG, "modelPrice:" + modelPrice)
            // A restored call re-enters a channel that is already joined, so no token is read for
            // it.
            if (!isRestorer) {
                token = intent.getStringExtra("token")
            }
            userType = intent.getIntExtra("userType", -1)
            // Copies the call details into the RtcEngineManager singleton, alongside the remote
            // uid that onFirstRemoteVideoDecoded stores there.
            RtcEngineManager.getRtcEngineManager().setUserType(userType)
            RtcEngineManager.getRtcEngineManager().setAvatar(peerAvatar)
            RtcEngineManager.getRtcEngineManager().setRoomId(roomId)
            RtcEngineManager.getRtcEngineManager().setPeerName(peerName)
            RtcEngineManager.getRtcEngineManager().setBestNum(isBestNum)
            RtcEngineManager.getRtcEngineManager().setModelPrice(modelPrice.toInt())
            RtcEngineManager.getRtcEngineManager().setUid(peerUid)
            // Restoring from the floating window needs both uids. It draws remote video big and
            // local video small without joining again (showSmallLive skips the join when
            // isRestorer is true), then starts the one-second call-time refresh.
            if (isRestorer) {
                mRemoteUid = intent.getIntExtra("remote_uid", -1)
                mSelfUid = intent.getIntExtra("selfUid", -1)
                if (mRemoteUid != -1 && mSelfUid != -1) {
                    findViewById<RelativeLayout>(R.id.agora_re_call).visibility = View.VISIBLE
                    showBigLive(mRemoteUid)
                    showSmallLive(mSelfUid)
                    handler = Handler()
                    handler!!.postDelayed(runnable, time)
                }
            }
            // Shows the coin balance stored in SPUserUtils; CRC_SF_BALANCE pushes replace it
            // later.
            showPlus()
        }
        LogUtil.d(TAG, "isRestorer:" + isRestorer + " isJoin:" + isJoin)
        // Only a fresh call with isJoin set shows the preview and joins here. With isJoin false
        // and no restore, nothing in onCreate joins.
        if (!isRestorer && isJoin) {
            showSmallLive(SPUserUtils.getInstance().uid)
        }
        // Picks the countdown from the manager's money value. 0 starts the start timer with 1
        // second; 1 to 3 start the pg countdown with money * 60 seconds (e.g. 3 gives 180). Any
        // other value starts neither.
        val money = RtcEngineManager.getRtcEngineManager().getMoney()
        if (money == 0) {
            startStartTimer(1)
        } else if (money in 1..3) {
            startPgTimer(money * 60)
        }
        logVIDEOEvent(getString(R.string.agora_video_with_horse))
    }

    /**
     * Logs an app event named "VIDEO" with the given text as its VIDEO_MATCH parameter.
     */
    fun logVIDEOEvent(VIDEO_MATCH: String){
        val logger = AppEventsLogger.newLogger(this)
        val params = Bundle()
        params.putString("VIDEO_MATCH", VIDEO_MATCH)
        logger.logEvent("VIDEO", params)
    }

    /**
     * 初始化控件监听
     */
    private fun initView() {
        // Wires the call controls and then starts the gift sweep. initAnim must run before any
        // gift row is shown, because showGift and removeGiftView use the loaded animations.
        mLocalContainer = findViewById<FrameLayout>(R.id.small_cameraView)
        tvTimeLinearLayout = findViewById<LinearLayout>(R.id.tvTimeLinearLayout)
        tvTimeLinearLayout!!.visibility = View.VISIBLE
        // Drawable alpha runs from 0 to 255, so 20 leaves the time bar's background nearly
        // transparent.
        tvTimeLinearLayout!!.background.alpha = 20
        findViewById<View>(R.id.agora_video_hang_up).setOnClickListener(this)
        findViewById<View>(R.id.agora_change_small).setOnClickListener(this)
        findViewById<View>(R.id.agora_action_voice).setOnClickListener(this)
        findViewById<View>(R.id.llCoin).setOnClickListener(this)
        findViewById<View>(R.id.open_gift_iv).setOnClickListener(this)
        findViewById<View>(R.id.agora_iv_camera_switch).setOnClickListener(this)
        findViewById<View>(R.id.send_gift_ll).setOnClickListener(this)
        clearTiming()
        initAnim()
        loadGift()
    }

    /**
     * 初始化前置或后置
     */
    private fun initCameraState() {
        val cameraState = SPCommonUtils.getInstance().cameraState
        if (cameraState != -1) {
            findViewById<ImageView>(R.id.agora_iv_camera_switch).setImageResource(cameraState)
            if (cameraState == R.mipmap.agora_camera_click) {
                mMutedCamer = true
            } else if (cameraState == R.mipmap.agora_came) {
                mMutedCamer = false
            }
        }
    }

    /**
     * 前置后置切换
     */
    private fun onSwitchCameraClicked() {
        // Flips the flag before choosing the icon, so the icon and the saved resId always match
        // the state after the switch.
        mMutedCamer = !mMutedCamer
        Iapplication.getInstance().getRtcEngineManager().SwitchCamera()
        val resId = if (mMutedCamer) R.mipmap.agora_camera_click else R.mipmap.agora_came
        findViewById<ImageView>(R.id.agora_iv_camera_switch).setImageResource(resId)
        SPCommonUtils.getInstance().cameraState = resId
    }

    private fun onLocalAudioMuteClicked() {
        // Mute and the icon follow the same flag: muted shows agora_mute_off, unmuted shows
        // agora_voice.
        mMuted = !mMuted
        mRtcEngine?.muteLocalAudioStream(mMuted)
        val res = if (mMuted) R.mipmap.agora_mute_off else R.mipmap.agora_voice
        findViewById<ImageView>(R.id.agora_action_voice).setImageResource(res)
    }

    private fun applyPerrmission() {
        if (!FloatWindowManager.getInstance().checkPermission(this)) {
            FloatWindowManager.getInstance().applyPermission(this)
        }

    }

    private var plusStep: Int? = null

    /**
     * 开启定时执行
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            if (RtcEngineManager.getRtcEngineManager().getmService() != null) {
                totalTime = RtcEngineManager.getRtcEngineManager().getmService().startTime
                findViewById<TextView>(R.id.tv_video_call_time).text = totalTime
                if (handler != null) {
                    handler!!.postDelayed(this, time)
                }
            }
        }
    }

    /**
     * Runs off the UI thread, so only the uid is stored here and the view work is posted.
     */
    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        //本地加入频道成功回调
        mSelfUid = uid
        Log.e("======local_join", uid.toString())
        runOnUiThread(JoinChannelSuccessRunnable(this))
    }

    /**
     * Fires when the first remote frame is decoded. It stores the remote uid both in the manager
     * and here, then attaches the remote view and shows the call controls.
     */
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        //远方进入频道回调
        Log.e("======remote_join", uid.toString())
        runOnUiThread(object : Runnable {
            override fun run() {
                RtcEngineManager.getRtcEngineManager().setRemoteId(uid)
                mRemoteUid = uid
                showBigLive(uid)
                findViewById<RelativeLayout>(R.id.agora_re_call).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Only the current remote user going offline makes the engine leave; this does not finish the
     * activity, which waits for a server push.
     */
    override fun onUserOffline(uid: Int, reason: Int) {
        Log.e("=======uid", uid.toString() + "")
        Log.e("=======mRemoteUid", mRemoteUid.toString() + "")
        if (uid == mRemoteUid && mRtcEngine != null) {
            mRtcEngine!!.leaveChannel()
        }
    }

    /**
     * Closes the MsgService listener first so no later push touches this activity, then releases
     * views, timers and countdowns. Whether the engine leaves the channel depends on CURRENTSTATE
     * inside leaveChannel.
     */
    private fun destroyChat() {
        if (isDestroyeds) {
            return
        }
        MsgService.closeListener("AgoraVideoChatActivity")
        leaveChannel()
        timer?.cancel()
        if (timerPeer != null) {
            timerPeer!!.cancel()
        }
        handler = null
        activity = null
        isDestroyeds = true
        destroyPgTimer()
        destroyExitTimer()
        destroyStartTimer()
    }

    /**
     * Releasing while finishing frees the call before onDestroy, which may come later; the
     * isDestroyeds guard then makes onDestroy's call do nothing.
     */
    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (isFinishing) {
            destroyChat()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyChat()
    }

    /**
     * 显示小框
     * @param uid
     */
    private fun showSmallLive(uid: Int) {
        LogUtil.d(TAG, "showSmallLive is start isFinishing:" + this@AgoraVideoChatActivity.isFinishing)
       if (isFinishing) { //生命周期
            return
        }
        //video start
        if (mRtcEngine != null) {
            mRtcEngine!!.enableLocalVideo(true)
        }

        mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance())
        mLocalView?.setZOrderOnTop(true)
        mLocalContainer!!.addView(mLocalView)
        mRtcEngine!!.setupLocalVideo(VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, SPUserUtils.getInstance().uid))
        mLocalView?.setZOrderMediaOverlay(true)
        // The join waits 500 ms after the preview is set up and is dropped if the activity was
        // destroyed or is finishing by then. A restored session is already in the channel, so it
        // skips the join.
        if(!isRestorer){
            Handler().postDelayed(object:Runnable{
                override fun run() {
                    if (isDestroyeds || this@AgoraVideoChatActivity.isFinishing) {
                        return
                    }
                    joinChannel(uid)
                }
            },500)
        }
        mLocalContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                switchSmallOrBigLive()
            }
        })

    }

    /**
     * Add friends display
     */
    private fun showAddFriends() {
        val addFriendsTime = SPUserUtils.getInstance().addFriendsTime
        if ((System.currentTimeMillis() - addFriendsTime) / 1000 >= 24 * 60 * 60 || addFriendsTime == 0L) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    hideAddFriends()
                }
            }, 5 * 1000)
        }
    }

    /**
     * Stores the time and sets the listener of the add friends out animation
     */
    private fun hideAddFriends() {
        SPUserUtils.getInstance().setAddFriendsTime(System.currentTimeMillis())
        outFriendsAnim!!.setAnimationListener(AddFriendsAnimationListener())
    }

    /**
     * 显示大框 即远方用户画面
     * @param uid
     */
    private fun showBigLive(uid: Int) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (isFinishing) {
                    //activity已经是销毁状态了，不处理
                    return
                }
                mRemoteUid = uid
                mRemoteView = RtcEngine.CreateRendererView(Iapplication.getInstance());
                mRtcEngine!!.setupRemoteVideo(VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
                findViewById<FrameLayout>(R.id.main_view).addView(mRemoteView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

                showAddFriends()
            }
        })
    }

    /**
     * 加入
     * @param uid
     */
    private fun joinChannel(uid: Int) {
        // The join itself is done by the manager with the stored token and room id; the success
        // comes back through onJoinChannelSuccess.
        Iapplication.getInstance().getRtcEngineManager().userJoinChannel(token, roomId, uid)
    }

    /**
     * 大小切换
     */
    private fun switchSmallOrBigLive() {
        runOnUiThread(object : Runnable {
            override fun run() {
                //取消绑
                mRtcEngine?.setupRemoteVideo(null)
                if (mBigViewState == 0) {
                    mBigViewState = 1
                    // The parent is cast to FrameLayout; both containers used here,
                    // small_cameraView and main_view, are FrameLayouts.
                    if (mLocalView?.parent != null) {
                        (mLocalView!!.parent as FrameLayout).removeView(mLocalView)
                        mLocalView = null
                    }
                    if (mRemoteView?.parent != null) {
                        (mRemoteView!!.parent as FrameLayout).removeView(mRemoteView)
                        mRemoteView = null
                    }
                    //远端的放在小容器中，本地的放在大容器中
                    mRemoteView = RtcEngine.CreateRendererView(Iapplication.getInstance())
                    mRtcEngine!!.setupRemoteVideo(VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, mRemoteUid))
                    mLocalContainer?.addView(mRemoteView)
                    mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance());
                    mRtcEngine!!.setupLocalVideo(VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, SPUserUtils.getInstance().uid))
                    findViewById<FrameLayout>(R.id.main_view)?.addView(mLocalView)
                    // The remote surface now sits in the small container, so it is the one raised
                    // as a media overlay over the local surface.
                    mRemoteView?.setZOrderMediaOverlay(true)
                } else {
                    mBigViewState = 0
                    if (mLocalView?.parent != null) {
                        (mLocalView!!.parent as FrameLayout).removeView(mLocalView)
                        mLocalView = null
                    }
                    if (mRemoteView?.parent != null) {
                        (mRemoteView!!.parent as FrameLayout).removeView(mRemoteView)
                        mRemoteView = null
                    }
                    //本地的放在小容器中，远端的放在大容器中
                    mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance())
                    mLocalContainer!!.addView(mLocalView)
                    mRtcEngine!!.setupLocalVideo(VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, SPUserUtils.getInstance().uid))

                    mRemoteView = RtcEngine.CreateRendererView(Iapplication.getInstance());
                    mRtcEngine!!.setupRemoteVideo(VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, mRemoteUid))
                    // Index 0 puts the remote view back under the controls, as showBigLive does.
                    findViewById<FrameLayout>(R.id.main_view).addView(mRemoteView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    mLocalView?.setZOrderMediaOverlay(true)
                }
            }
        })
    }

    /**
     * 按钮点击事件
     * @param v
     */
    override fun onClick(v: View) {
        // CURRENTSTATE is set before finishing, so the leaveChannel that runs during teardown
        // keeps the channel when the call moves to the window. Without overlay permission, the app
        // only asks for it and stays on this screen.
        if (v == findViewById<ImageView>(R.id.agora_change_small)) {
            CURRENTSTATE = if (RtcEngineManager.getRtcEngineManager().isCallVideo() && mRemoteUid != -1) ACTION_WORKER_SHOW_WINDOW else ACTION_WORKER_HUNG_UP
            if (!FloatWindowManager.getInstance().checkPermission(this)) {
                FloatWindowManager.getInstance().applyPermission(this)
            } else {
                showSmallView()
                AppManager.getAppManager().finishActivity(this)
            }
        } else if (v == findViewById<ImageView>(R.id.agora_action_voice)) {
            onLocalAudioMuteClicked()//是否静音
        } else if (v == findViewById<ImageView>(R.id.open_gift_iv)) {
            // Opening the gift panel hides the open and hang-up buttons; tapping the panel or
            // pressing back reverses this.
            findViewById<RelativeLayout>(R.id.send_gift_ll).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.open_gift_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.agora_video_hang_up).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.send_gift_ll).startAnimation(giftInAnim)
        } else if (v == findViewById<ImageView>(R.id.agora_video_hang_up)) {
            startExitTimer() //退出倒计时
        } else if (v == findViewById<ImageView>(R.id.agora_iv_camera_switch)) {  //切换摄像头
            onSwitchCameraClicked()
        } else if (v == findViewById<RelativeLayout>(R.id.send_gift_ll)) {
            findViewById<ImageView>(R.id.open_gift_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.agora_video_hang_up).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.send_gift_ll).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.send_gift_ll).startAnimation(giftOutAnim)
        } else if (v == findViewById<LinearLayout>(R.id.llCoin)) {
            AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, GoogleBillingActivity::class.java))
        }
    }

    /**
     * Back first closes an open gift panel. Otherwise it acts like the minimize button, except
     * that the state is set after showSmallView and super handles the key, which finishes the
     * activity. It returns true without leaving while overlay permission is missing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<RelativeLayout>(R.id.send_gift_ll).isShown) {
                findViewById<ImageView>(R.id.open_gift_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.agora_video_hang_up).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.send_gift_ll).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.send_gift_ll).startAnimation(giftOutAnim)
            } else {
                if (!FloatWindowManager.getInstance().checkPermission(this)) {
                    FloatWindowManager.getInstance().applyPermission(this)
                } else {
                    showSmallView()
                    CURRENTSTATE = if (RtcEngineManager.getRtcEngineManager().isCallVideo() && mRemoteUid != -1) ACTION_WORKER_SHOW_WINDOW else ACTION_WORKER_HUNG_UP
                    return super.onKeyDown(keyCode, event)
                }
            }
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 显示悬浮
     */
    private fun showSmallView() {
        // Does nothing if the window is already up or the manager says no video call is active.
        if (RtcEngineManager.getRtcEngineManager().isWindowIsShow()) {
            return
        }
        if (RtcEngineManager.getRtcEngineManager().isCallVideo()) {
            doChangeSmallView()
        }
    }

    /**
     * 切换本地屏幕显示
     */
    private fun doChangeSmallView() {
        // A window is only built once the remote uid is known. The bean carries everything the
        // restore path in onCreate reads back (remote_uid, selfUid, name, avatar and so on).
        if (mRemoteUid != -1) {
            val agoraBean = AgoraBean()
            agoraBean.state = 1
            agoraBean.remote_uid = mRemoteUid
            agoraBean.selfUid = mSelfUid
            agoraBean.name = peerName
            agoraBean.avatar = peerAvatar
            agoraBean.roomId = roomId
            agoraBean.userType = userType
            agoraBean.bestNum = isBestNum
            agoraBean.uid = peerUid
            agoraBean.agoraType = 0
            agoraBean.price = modelPrice
            val mService = RtcEngineManager.getRtcEngineManager().getmService()
            mService.showWindow(agoraBean)
        }
    }


    /**
     * 结束通话，销毁surfaceView资源
     */
    private fun leaveChannel() {
        //清空索引呼叫
        mLocalVideoCanvas = null
        mRemoteVideoCanvas = null
        if (mSmallSurfaceView != null) {
            mSmallSurfaceView?.get()?.setOnClickListener(null)
            mSmallSurfaceView?.clear()
            mSmallSurfaceView = null
        }
        if (mBigSurfaceView != null) {
            mBigSurfaceView?.get()?.setOnClickListener(null)
            mBigSurfaceView?.clear()
            mBigSurfaceView = null
        }
        //退出频道
        if (CURRENTSTATE == ACTION_WORKER_HUNG_UP) {  //挂断的情况
            if (mRtcEngine != null) {
                mRtcEngine!!.leaveChannel()
            }
        }

    }

    /**
     * 初始化状态栏
     */
    private fun immersive() {
        if (Build.VERSION.SDK_INT < 19) {
            return
        } else if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 初始化动画
     */
    private fun initAnim() {
        // inAnim is one shared animation for every new gift row, so its listener is replaced each
        // time a row is added.
        giftNumberAnim = NumberAnim()
        inAnim = AnimationUtils.loadAnimation(this, R.anim.gift_in) as TranslateAnimation
        outAnim = AnimationUtils.loadAnimation(this, R.anim.gift_out) as TranslateAnimation
        giftInAnim = AnimationUtils.loadAnimation(this, R.anim.gift_list_in) as TranslateAnimation
        giftOutAnim = AnimationUtils.loadAnimation(this, R.anim.gift_list_out) as TranslateAnimation
        inFriendsAnim = AnimationUtils.loadAnimation(this, R.anim.add_friends_in) as TranslateAnimation
        outFriendsAnim = AnimationUtils.loadAnimation(this, R.anim.add_friends_out) as TranslateAnimation
    }

    /**
     * 显示动画
     * @param sendGiftBean
     */
    private fun showGift(sendGiftBean: SendGiftBean) {
        // A row is keyed by gift name plus sender uid, so the same gift from the same sender
        // stacks onto one row.
        val key = sendGiftBean.giftName + sendGiftBean.uid
        val target: View? = findViewById<LinearLayout>(R.id.ll_gift_group).findViewWithTag(key)
        if (target == null) {
            // With three rows showing, the older of the first two goes: stamps 5000 and 4000 give
            // time1 > time2, so row 1 is removed. Removal waits for the out animation, so a fourth
            // row can briefly be present.
            if (findViewById<LinearLayout>(R.id.ll_gift_group).childCount >= 3) {
                val time1 = findViewById<LinearLayout>(R.id.ll_gift_group).getChildAt(0).findViewById<ImageView>(R.id.iv_gift).tag as Long
                val time2 = findViewById<LinearLayout>(R.id.ll_gift_group).getChildAt(1).findViewById<ImageView>(R.id.iv_gift).tag as Long
                if (time1 > time2) {
                    removeGiftView(1)
                } else {
                    removeGiftView(0)
                }

            }
            val mGiftView = getNewGiftView(sendGiftBean)
            findViewById<LinearLayout>(R.id.ll_gift_group).addView(mGiftView)
            mGiftView.startAnimation(inAnim)
            val mGiftNum: MagicTextView = mGiftView.findViewById(R.id.mtv_giftNum)
            UserNameUtils.getInstance().setTextGoldColor(mGiftNum)
            // When the slide-in ends, the count label gets the scale pulse.
            inAnim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    giftNumberAnim!!.showAnimator(mGiftNum)
                }
            })


        } else { //同一用户的同一礼物，数量加一
            // A repeat gift refreshes the row's time stamp, so the sweep keeps it another 3000 ms.
            // It also adds one to the count held in the label's tag, e.g. x2 becomes x3.
            val mGiftView: ImageView = target.findViewById(R.id.iv_gift)
            mGiftView.tag = System.currentTimeMillis()
            val mGiftNum: MagicTextView = target.findViewById(R.id.mtv_giftNum)
            var num = mGiftNum.tag as Int
            num += 1
            mGiftNum.text = "x" + num
            mGiftNum.tag = num
            giftNumberAnim!!.showAnimator(mGiftNum)
        }

    }

    /**
     * 获取赠送礼物的view
     * @param sendGiftBean
     * @return
     */
    private fun getNewGiftView(sendGiftBean: SendGiftBean): View {
        // Each row carries three tags that other methods depend on. The row tag is the lookup key,
        // the iv_gift tag is a Long time stamp read by the sweep and the eviction step, and the
        // count label tag is the Int count.
        LogUtil.d(TAG, "getNewGiftView sendGiftBean:" + sendGiftBean)
        val key = sendGiftBean.giftName + sendGiftBean.uid
        val giftView = LayoutInflater.from(this).inflate(R.layout.item_send_gift, null)
        giftView.tag = key
        val userName: TextView = giftView.findViewById(R.id.send_name_tv)
        userName.text = sendGiftBean.name
        val giftInfo: TextView = giftView.findViewById(R.id.send_info_tv)
        giftInfo.text = resources.getString(R.string.send_gift_to_model)
        val iv_pic: ImageView = giftView.findViewById(R.id.cv_send_gift_userIcon)
        // A string that looks like a web URL is loaded by Glide with a circle crop. Anything else
        // goes to RingHeadNetWork, with the image view tagged by avatar plus name.
        if (Patterns.WEB_URL.matcher(sendGiftBean.avatar).matches() || URLUtil.isValidUrl(sendGiftBean.avatar)) {
            Glide.with(this)
                .load(sendGiftBean.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_pic)
        } else {
            val ringBean = RingBean()
            ringBean.name = sendGiftBean.name
            ringBean.avater = sendGiftBean.avatar
            ringBean.type = 1
            iv_pic.tag = sendGiftBean.avatar + sendGiftBean.name
            RingHeadNetWork.getInstence().getBitmap(ringBean, iv_pic.height, NewGiftViewListener(this, iv_pic))
        }
        val iv_gift: ImageView = giftView.findViewById(R.id.iv_gift)
        iv_gift.tag = System.currentTimeMillis()
        val mGiftNum: MagicTextView = giftView.findViewById(R.id.mtv_giftNum)
        mGiftNum.tag = 1
        mGiftNum.text = "x1"
        Glide.with(this)
            .load(sendGiftBean.giftImg)
            .thumbnail(0.5f)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(iv_gift)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // LayoutParams margins are in pixels, so this gap is 10 px and does not scale with screen
        // density.
        params.topMargin = 10
        giftView.layoutParams = params
        return giftView
    }

    /**
     * Keeps only the last pulse. Its listeners are removed before it is cancelled and ended, so
     * rapid repeats restart at 1.3x scale instead of stacking. Each pulse goes from 1.3x to 1x
     * over 200 ms.
     */
    class NumberAnim {
        private var lastAnimator: Animator? = null

        fun showAnimator(v: View) {
            if (lastAnimator != null) {
                lastAnimator!!.removeAllListeners()
                lastAnimator!!.cancel()
                lastAnimator!!.end()
            }

            val scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.3f, 1f)
            val scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.3f, 1f)
            val animSet = AnimatorSet()
            animSet.playTogether(scaleX, scaleY)
            animSet.duration = 200
            lastAnimator = animSet
            lastAnimator!!.start()
        }
    }

    /**
     * Fires on the Timer thread every 3000 ms starting at once and posts the sweep to the UI
     * thread. A row whose stamp is 3000 ms or
     * more old is removed, e.g. a row stamped at t=0 goes on the sweep at t=3000.
     */
    private fun clearTiming() {
        //定时
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        val childCount = findViewById<LinearLayout>(R.id.ll_gift_group).childCount
                        val currentTimeMillis = System.currentTimeMillis()
                        for (i in 0 until childCount) {
                            val target = findViewById<LinearLayout>(R.id.ll_gift_group).getChildAt(i)
                            val v = target.findViewById<ImageView>(R.id.iv_gift)
                            val time = v.tag as Long
                            if (currentTimeMillis - time >= 3000) {
                                removeGiftView(i)
                            }
                        }
                    }
                })

            }
        }, 0, 3000)
    }

    /**
     * The row is removed only when the out animation ends. Each call uses its own out animation
     * and listener.
     */
    private fun removeGiftView(index: Int) {
        val removeView: View = findViewById<LinearLayout>(R.id.ll_gift_group).getChildAt(index)
        val anim = AnimationUtils.loadAnimation(this, R.anim.gift_out)
        if (null != outAnim) {
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    findViewById<LinearLayout>(R.id.ll_gift_group).removeView(removeView)
                }
            })
        }
        // The callers already run on the UI thread, where runOnUiThread starts the animation at
        // once.
        runOnUiThread(object : Runnable {
            override fun run() {
                removeView.startAnimation(anim)
            }
        })
    }

    private fun loadGift() {
        // The price is compared with the stored coin balance as an Int. For example, a price of 50
        // against a balance of 30 shows a toast and opens billing, while 50 against 80 sends the
        // gift to peerUid. The gift row appears only when the send ack comes back.
        findViewById<TextView>(R.id.send_gift_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogUtil.d(TAG, "loadGift chooseGift:" + chooseGift)
                if (chooseGift != null) {
                    val gift = chooseGift!!.gift
                    val total_coin = gift!!.price
                    if (total_coin > SPUserUtils.getInstance().coin.toInt()) {
                        ToastUtil.showShort(resources.getString(R.string.diamond_not_enough))
                        startActivity(Intent(this@AgoraVideoChatActivity, GoogleBillingActivity::class.java))
                    } else {
                        TcpRequestHelper.getInstance().sendLiveGift(peerUid, gift.id)
                    }
                } else {
                    ToastUtil.showShort("please choose a gift")
                }
            }
        })
        //立即充值
        findViewById<TextView>(R.id.send_recharge_now).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppManager.getAppManager().simpleStartActivity(this@AgoraVideoChatActivity, Intent(this@AgoraVideoChatActivity, GoogleBillingActivity::class.java))
            }
        })
        showGiftData()
    }

    /**
     * The spinner stays until CRC_GET_GIFT_LIST_ACK arrives and updateGiftList hides it.
     */
    private fun showGiftData() {
        LogUtil.d(TAG, "showGiftData ")
        findViewById<ProgressBar>(R.id.send_gift_loading).visibility = View.VISIBLE
        TcpRequestHelper.getInstance().getGiftList(1)
    }

    /**
     * A null list only hides the spinner. Otherwise every gift becomes an entry, with the first
     * pre-selected and stored as chooseGift.
     */
    private fun updateGiftList(gift_list: Gift.gift_list?) {
        LogUtil.d(TAG, "updateGiftList ")
        findViewById<ProgressBar>(R.id.send_gift_loading).visibility = View.GONE
        if (gift_list != null) {
            val listCount = gift_list.listCount
            val listList = gift_list.listList
            for (i in 0 until listCount) {
                val gift = listList[i]
                val bean = ChooseGiftBean()
                bean.gift = gift
                if (i == 0) {
                    bean.isSelect = true
                    chooseGift = bean
                } else {
                    bean.isSelect = false
                }
                giftList.add(bean)
            }

            LogUtil.d("MvpActivity", "updateGiftList listCount:" + listCount + " giftList:" + giftList)
            val rv_list: RecyclerView = findViewById(R.id.send_gift_list_rv)
            setGiftListAdapter(rv_list)
        }
    }

    /**
     * 设置礼物列表
     */
    private fun setGiftListAdapter(rv_list: RecyclerView) {
        // Four columns, scrolling vertically.
        rv_list.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        giftAdapter = SendGiftAdapter(this, giftList)
        rv_list.adapter = giftAdapter
        giftAdapter?.setOnItemClickListener(onGiftItemClickListener)
    }

    private val onGiftItemClickListener = object : OnItemClickListener {
        // Clears every selection, marks the tapped entry, and redraws the whole grid, so exactly
        // one gift is selected afterwards.
        override fun onItemClick(view: View, position: Int) {
            val chooseSync = giftList[position]
            var num = giftList.size
            for (i in 0 until num) {
                val bean = giftList[i]
                if (bean.isSelect) {
                    bean.isSelect = false
                }
                chooseSync.isSelect = true
            }
            giftAdapter?.notifyDataSetChanged()
            chooseGift = chooseSync
            LogUtil.d("MvpActivity", "choose gift:" + chooseGift)
        }

        override fun onVoiceItemClick(
            view: View,
            path: String,
            bucket: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?
        ) {
        }
    }

    /**
     * Releases the listener, the channel views and the refresh loop like destroyChat(), but leaves the
     * countdown timers and isDestroyeds alone.
     */
    fun quitRelease() {
        MsgService.closeListener("AgoraVideoChatActivity")
        leaveChannel()
        timer?.cancel()
        handler = null
        activity = null
    }

    /**
     * Every push is handled on the UI thread and ignored unless targetImpl's text contains this
     * activity's key. The data is cast to the type that belongs to each state.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (targetImpl.toString().contains("AgoraVideoChatActivity")) {
                    when (state) {
                        NettyMsgUtils.CRC_QUERY_ORDER_STATUS_ACK -> {// 订单状态查询结果
                            val query_order_status_ack = data as Charge.query_order_status_ack
                            // Status 1 reports the purchase to AppsFlyer with the recharge id and
                            // price saved when the order was started.
                            if (query_order_status_ack.status == 1) {
                                val rechargeId = SPCommonUtils.getInstance().rechargeId  //商品 ID（对应到不同金额）
                                val rechargePrice = SPCommonUtils.getInstance().rechargePrice
                                AppsFlyerUtils.buySuccessEven("InApp", rechargeId, rechargePrice)
                            }
                        }
                        "a7778c9f" -> {//本次模特倒计时
                            val agora_per_min = data as StrangerFinder.agora_per_min
                            // restMin 1, 2 or 3 restarts the pg countdown at restMin * 60 seconds,
                            // e.g. 2 gives 120. A value of 0 or below matches no branch and
                            // changes nothing. Above 3, timerPeer is cancelled if set.
                            if (agora_per_min.restMin <= 3) {
                                if (agora_per_min.restMin == 3) {
                                    startPgTimer(agora_per_min.restMin * 60)
                                } else if (agora_per_min.restMin == 1) {
                                    startPgTimer(agora_per_min.restMin * 60 + 0)
                                } else if (agora_per_min.restMin == 2) {
                                    startPgTimer(agora_per_min.restMin * 60 + 0)
                                }
                            } else {
                                timerPeer?.cancel()
                            }
                        }
                        NettyMsgUtils.CRC_ROOM_HEAR_BEAT_ACK -> {//通话中的心跳，房间已解散时退出
                            val roomHeartBeatAck = data as StrangerFinder.room_hear_beat_ack
                            // The room is already gone, so the engine leaves directly whatever
                            // CURRENTSTATE is. After release, the auto-match listener is told to
                            // match again, and the screen closes.
                            if (roomHeartBeatAck.roomDisposed) {
                                mRtcEngine?.leaveChannel()
                                RtcEngineManager.getRtcEngineManager().setCallVideo(false)
                                quitRelease()
                                //挂断 设置状态 断开一切  界面切换
                                autoMatchListener = UiChangeControlUtils.getAutoMatchListener()
                                if (autoMatchListener != null) {
                                    autoMatchListener!!.autoMatch(true)
                                }

                                AppManager.getAppManager().finishActivity(this@AgoraVideoChatActivity)
                            }
                        }
                        NettyMsgUtils.CRC_MATCHED_QUIT_ROOM_ACK -> {// 挂断并重新匹配
                            RtcEngineManager.getRtcEngineManager().setCallVideo(false)
                            // Setting the hung-up state here means the destroyChat that runs later
                            // also leaves the channel through leaveChannel.
                            CURRENTSTATE = ACTION_WORKER_HUNG_UP
                            mRtcEngine?.leaveChannel()
                            quitRelease()
                            autoMatchListener = UiChangeControlUtils.getAutoMatchListener()
                            if (autoMatchListener != null) {
                                autoMatchListener!!.autoMatch(true)
                            }
                            AppManager.getAppManager().finishActivity(this@AgoraVideoChatActivity)
                        }
                        NettyMsgUtils.CRC_SFPEER_HANOFF -> {//挂断
                            // The peer hung up: leave and close, but unlike the two cases above,
                            // no new match is started.
                            RtcEngineManager.getRtcEngineManager().setCallVideo(false)
                            mRtcEngine?.leaveChannel()
                            quitRelease()
                            AppManager.getAppManager().finishActivity(this@AgoraVideoChatActivity)
                        }
                        NettyMsgUtils.CRC_SEND_LIVE_GIFT_ACK -> {//发送礼物
                            // The ack's string is only logged. The row is built from this user's
                            // profile and the currently chosen gift, so chooseGift must still be
                            // set when the ack arrives.
                            val fp = data as String
                            LogUtil.d(TAG, "ResWithData CRC_SEND_LIVE_GIFT_ACK fp:" + fp)
                            val bean = SendGiftBean()
                            bean.name = SPUserUtils.getInstance().nickName
                            bean.avatar = SPUserUtils.getInstance().avatar
                            bean.uid = SPUserUtils.getInstance().uid
                            bean.giftId = chooseGift?.gift!!.id
                            bean.giftName = chooseGift?.gift!!.name
                            bean.giftDesc = chooseGift?.gift!!.desc
                            bean.giftImg = chooseGift?.gift!!.url
                            showGift(bean)
                        }
                        NettyMsgUtils.CRC_RECEIVE_LIVE_GIFT -> {// 收到礼物
                            val receive_live_gift = data as Gift.receive_live_gift
                            val giftId = receive_live_gift.id
                            val giftUrl = receive_live_gift.url
                            val giftPrice = receive_live_gift.price
                            val giftName = receive_live_gift.name
                            val desc = receive_live_gift.desc
                            LogUtil.d(
                                TAG,
                                "ResWithData CRC_RECEIVE_LIVE_GIFT giftId:" + giftId +
                                        " url:" + giftUrl + " price:" + giftPrice + " name:" + giftName
                                        + " desc:" + desc + " peerName:" + peerName + " peerAvatar:" + peerAvatar + " peerUid:" + peerUid
                            )
                            // A received gift is shown as coming from the peer, with the name and
                            // avatar from the intent.
                            val bean = SendGiftBean()
                            bean.name = peerName
                            bean.avatar = peerAvatar
                            bean.giftId = giftId
                            bean.giftName = giftName
                            bean.giftDesc = desc
                            bean.giftImg = giftUrl
                            bean.uid = peerUid
                            showGift(bean)
                        }
                        NettyMsgUtils.CRC_GET_GIFT_LIST_ACK -> {// 礼物列表
                            val gift_list = data as Gift.gift_list
                            updateGiftList(gift_list)
                        }
                        NettyMsgUtils.CRC_CREATE_CHARGE_ORDER_ACK -> {
                            //请求订单接口回调--开始本地支付
                            val checkChargeOrderAck = data as Charge.create_charge_order_ack
                            orderId = checkChargeOrderAck.orderId
                            LogUtil.d(TAG, "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK checkChargeOrderAck:" + checkChargeOrderAck)
                            val templeGoodSku = SPCommonUtils.getInstance().templeGoodSku
                            if (!TextUtils.isEmpty(templeGoodSku)) {
                                SPCommonUtils.getInstance().setOrderInfo("", templeGoodSku)
                                SPCommonUtils.getInstance().templeGoodSku = ""
                            }
                            val intent = Intent(this@AgoraVideoChatActivity, PayActivity::class.java)
                            intent.putExtra("payUrl", checkChargeOrderAck.payUrl)
                            intent.putExtra("goodId", SPCommonUtils.getInstance().rechargeId)
                            intent.putExtra("price", SPCommonUtils.getInstance().rechargePrice)
                            intent.putExtra("payType", "InApp")
                            // Request code 9862 is the value onActivityResult watches for.
                            AppManager.getAppManager().simpleStartActivityForResult(this@AgoraVideoChatActivity, intent, 9862)
                            LogUtil.d(TAG, "checkChargeOrder success end")

                        }
                        NettyMsgUtils.CRC_SF_BALANCE -> {  //用户钱包扣钱回调这里刷新UI
                            // The balance arrives as a Double and is shown with toString, e.g.
                            // 12.0.
                            val money = data as Double
                            findViewById<TextView>(R.id.tvCoinNum).text = money.toString()
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode)
        // The order status is queried whatever resultCode PayActivity returns; the answer comes
        // back as CRC_QUERY_ORDER_STATUS_ACK.
        if (requestCode == 9862) {
            TcpRequestHelper.getInstance().checkOrderState(orderId, 1)
        }

    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread(object : Runnable {
            override fun run() {
            }
        })
    }

    /**
     * A new dialog is built on each call and kept in the field so destroyPgTimer can dismiss it.
     * When it is dismissed, the pg countdown restarts with the remaining seconds, and that restart
     * dismisses the dialog again through destroyPgTimer. The coin button requests a charge order
     * for the stored recharge id, and its ack opens PayActivity.
     */
    override fun showTipsDialog() {
        ponyVideoPriceTipsDialog = PonyVideoPriceTipsDialog(this)
        ponyVideoPriceTipsDialog!!.show()
        ponyVideoPriceTipsDialog?.setListener(object : PonyVideoPriceTipsDialog.OnGetCoinClickListener {
            override fun dialogDismiss(remainTime: Int) {
                LogUtil.d(TAG, "----dialogDismissTime--" + remainTime)
                startPgTimer(remainTime)
            }

            override fun getCoin() {
                val rechargeId = SPCommonUtils.getInstance().rechargeId  //商品 ID（对应到不同金额）
                TcpRequestHelper.getInstance().createChargeOrder(rechargeId, 10)
            }
        })
    }

    var ponyVideoPriceTipsDialog: PonyVideoPriceTipsDialog? = null

    /**
     * Shows the coin balance text from SPUserUtils as it is stored.
     */
    private fun showPlus() {
        findViewById<TextView>(R.id.tvCoinNum).text = SPUserUtils.getInstance().coin
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }
}
