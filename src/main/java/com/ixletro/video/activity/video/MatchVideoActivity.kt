/*
 * Plays a remote video URL full screen in main_view while the device camera previews in the small
 * local container, and adds gifting, recharge and countdown features on top. onCreate reads the
 * call details from the Intent, copies them into the RtcEngineManager singleton, builds the camera
 * SurfaceView and the JzVideoAutoPlayer, and routes every button to onViewClicked. Gift lists,
 * gift acknowledgements, incoming gifts, balances and charge orders arrive from MsgService in
 * ResWithData, which moves to the UI thread and keeps only callbacks tagged with TAG. The exit, pg
 * and start countdowns each own a Timer and TimerTask pair that is destroyed and rebuilt on every
 * start, and the fields they count with are overrides from CallTimerActivity. onPause, the
 * hang-up, back and Home keys, the recharge buttons and the player's error and completion
 * callbacks each notify the auto-match listener and then ask AppManager to finish this activity.
 */
package com.ixletro.video.activity.video

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.media.CamcorderProfile
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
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

import cn.jzvd.JZUtils
import cn.jzvd.Jzvd

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.DeviceUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.picturevideoviewer.show.ui.utils.SpeakerUtils
import com.ixletro.picturevideoviewer.show.view.RingBean
import com.ixletro.picturevideoviewer.show.view.RingHeadNetWork
import com.ixletro.video.AutoMatchListener
import com.ixletro.video.R
import com.ixletro.video.adapter.SendGiftAdapter
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.bean.ChooseGiftBean
import com.ixletro.video.bean.SendGiftBean
import com.ixletro.video.billing.ui.GoogleBillingActivity
import com.ixletro.video.billing.ui.PayActivity
import com.ixletro.video.rv.OnItemClickListener
import com.ixletro.video.service.MsgService
import com.ixletro.video.service.RtcEngineManager
import com.ixletro.video.utils.AppsFlyerUtils
import com.ixletro.video.utils.ImmersionUtils
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.ToastUtil
import com.ixletro.video.utils.UiChangeControlUtils
import com.ixletro.video.utils.UserNameUtils
import com.ixletro.video.view.MagicTextView
import com.ixletro.video.view.RoundProgressBar
import com.ixletro.video.view.dialog.PonyVideoPriceTipsDialog
import com.ixletro.video.widget.CustomProgressBarTwo

import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas

import java.io.IOException
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import com.ixletro.joylibrary.utils.NettyMsgUtils

/**
 * Suppresses deprecation warnings for android.hardware.Camera and SurfaceHolder.setType, which the
 * camera preview code below relies on.
 */
@Suppress("DEPRECATION")
class MatchVideoActivity: CallTimerActivity(), MsgService.ResDataListener, SurfaceHolder.Callback {

    companion object {
        /**
         * Selector values private to this class. CameraSetting compares them itself and turns them
         * into Camera.CameraInfo facing checks, so they are not the platform's facing constants
         * and are never passed to Camera APIs.
         */
        private const val CAMERA_FACING_BACK = 1
        private const val CAMERA_FACING_FRONT = 0

        /**
         * Also the key for MsgService.setDataListener and closeListener. ResWithData ignores any
         * callback whose targetImpl text does not contain it, so renaming it changes which replies
         * this screen accepts.
         */
        const val TAG = "MatchVideoActivity"
    }

    /**
     * Set in onCreate and cleared in onDestroy. The speaker toggle passes it to SpeakerUtils.
     */
    private var activity: Activity? = null

    private var mLocalVideoCanvas: VideoCanvas? = null
    private var mRemoteVideoCanvas: VideoCanvas? = null
    private var surfaceView: SurfaceView? = null

    private val CURRENTSTATE = -1
    private var mRtcEngine: RtcEngine? = null// 声网实例
    private var mMuted: Boolean = false// 是否静音
    private var mMutedCamer: Boolean = false// 是否关闭摄像头
    private var gender: Int = 0
    private val ACTION_WORKER_HUNG_UP = 1
    private val ACTION_WORKER_SHOW_WINDOW = 2
    private var isJoin = false// 主动方是否已经加入频道了
    private var isRestorer = false
    private var mRemoteUid: Int = 0// 对方的id
    private var mSelfUid: Int = 0// 自己的id
    /**
     * Backing list for SendGiftAdapter, which receives this same instance. Changing isSelect on an
     * element here and then calling notifyDataSetChanged is how the grid's highlight moves.
     * updateGiftList appends to it.
     */
    private val giftList = ArrayList<ChooseGiftBean>()
    private var handler: Handler? = null
    private var handlerPeer: Handler? = null
    private var str: String = ""
    private var roomId: String = ""
    private var peerName: String = ""
    private var peerUid: Int = 0
    private var peerAvatar: String = ""
    /**
     * The gift the send button will send. updateGiftList preselects the first entry and a grid tap
     * replaces it. Until the list arrives it stays null, and the send button then answers with a
     * toast.
     */
    private var chooseGift: ChooseGiftBean? = null
    private var userType = -1
    private var giftInAnim: TranslateAnimation? = null
    private var giftOutAnim: TranslateAnimation? = null
    private var mBigSurfaceView: SoftReference<SurfaceView>? = null
    private var mSmallSurfaceView: SoftReference<SurfaceView>? = null
    private var inAnim: TranslateAnimation? = null
    private var outAnim: TranslateAnimation? = null
    private var inFriendsAnim: TranslateAnimation? = null
    private var outFriendsAnim: TranslateAnimation? = null// 增加XX好友
    private var giftNumberAnim: NumberAnim? = null
    private var mHolder: SurfaceHolder? = null// 本地摄像头预览的holder
    private val time = 1000.00
    private val totalTime = ""
    private val timer = Timer()
    private var giftTimer: Timer? = null
    private var isBestNum: Boolean = false
    private var plusStep: Int = 0
    private var token = ""
    /**
     * 0 means the video plays in main_view and the camera previews in the small container, which
     * is the layout onCreate builds. 1 means switchSmallOrBigLive has swapped them, and each call
     * of that method flips the value.
     */
    private var mBigViewState: Int = 0
    private var isMatch = true
    private var autoMatchListener: AutoMatchListener? = null
    private var profile: CamcorderProfile? = null
    private var mCamera: Camera? = null
    private var angle: Int = 0
    /**
     * Starts at CAMERA_FACING_FRONT (0), so the first surfaceCreated opens a front-facing camera.
     */
    private var cameraPosition: Int = 0
    /**
     * Read from the Intent. It is written into the price tip text and compared with the coin
     * balance once playback passes 20 seconds. It is also stored in RtcEngineManager truncated to
     * Int, so 2.9 becomes 2.
     */
    private var modelPrice = 0.0
    /**
     * Becomes true the first time the balance check in onProgress passes and is never reset, so a
     * passed check is not repeated. While it stays false, the check runs again on every progress
     * update past 20 seconds.
     */
    private var deduction = false
    private var videoUrl = ""
    /**
     * Playback position in whole seconds. onProgress updates it and onPause reports it.
     */
    private var playTime = 0L
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * back press always shows the toast.
     */
    private var firstTime = 0L
    private var isCloseVoice = false// 是否关闭扬声器
    /**
     * Filled from the create-charge-order acknowledgement. onActivityResult uses it to ask for
     * that order's state after the pay screen returns.
     */
    private var orderId:Long = 0
    /**
     * The current player. switchSmallOrBigLive replaces it with a new instance whenever the
     * windows swap. The speaker toggle dereferences it with !!, so it must be non-null when that
     * button is tapped.
     */
    private var jzVideoAutoPlay:JzVideoAutoPlayer? = null

    /**
     * False until the hang-up button is first tapped. startExitTimer sets it, and a later tap
     * while it is true leaves the screen at once instead of restarting the countdown.
     */
    override var isExitClick = false

    /**
     * The layout must be set before initView, because initView looks up views, loads the
     * animations and sends the gift list request, all before any Intent extra is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_match_video)

        ImmersionUtils.immersive(this);
        initView()
        // The loading view plays the search.zip animation. startPlay later hides the loading_rl
        // overlay.
        findViewById<LottieAnimationView>(R.id.loading).setAnimation("search.zip");
        val i = intent
        // isRestorer selects between two launch modes. When false, the token extra is read. When
        // true, the remote_uid and selfUid extras are read instead, each defaulting to -1.
        isRestorer = i.getBooleanExtra("isRestorer", false)
        peerUid = i.getIntExtra("uid", 0) //主动方加入之前获得的对方id
        isJoin = i.getBooleanExtra("isJoin", false)
        roomId = i.getStringExtra("room_id")
        peerName = i.getStringExtra("name")
        peerAvatar = i.getStringExtra("avatar")
        isBestNum = i.getBooleanExtra("isBestNum", false)
        plusStep = i.getIntExtra("plusStep", 0)
        isMatch = i.getBooleanExtra("isMatch", true)
        modelPrice = i.getDoubleExtra("modelPrice", 0.0)
        videoUrl = i.getStringExtra("videoUrl")
        LogUtil.d(TAG, "modelPrice:$modelPrice")
        if (!isRestorer) {
            token = i.getStringExtra("token")
        }

        userType = i.getIntExtra("userType", -1)
        // Copies the call details into the RtcEngineManager singleton so code outside this
        // activity can read them. modelPrice loses its fraction in the Int conversion.
        RtcEngineManager.getRtcEngineManager().userType = userType
        RtcEngineManager.getRtcEngineManager().avatar = peerAvatar
        RtcEngineManager.getRtcEngineManager().roomId = roomId
        RtcEngineManager.getRtcEngineManager().peerName = peerName
        RtcEngineManager.getRtcEngineManager().isBestNum = isBestNum
        RtcEngineManager.getRtcEngineManager().modelPrice = modelPrice.toInt()
        RtcEngineManager.getRtcEngineManager().uid = peerUid

        if (isRestorer) {
            mRemoteUid = i.getIntExtra("remote_uid", -1)
            mSelfUid = i.getIntExtra("selfUid", -1)
        }

        // 金币数量
        findViewById<TextView>(R.id.tvCoinNum).text = SPUserUtils.getInstance().coin

        LogUtil.d(TAG, "isRestorer:" + isRestorer + " isJoin:" + isJoin)
        // Defaults to 1 when the caller passes no gender extra.
        gender = i.getIntExtra("gender", 1)

        // The peer's avatar fills ivCover as a placeholder picture. A half-size thumbnail loads
        // first, and the image is cached on disk.
        Glide.with(this).asBitmap().load(peerAvatar).centerCrop().thumbnail(0.5f).diskCacheStrategy(
            DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.ivCover))
        // The camera surface is built before the player, so the local SurfaceView sits in the
        // small container and the player fills main_view. The camera itself opens later, from
        // surfaceCreated.
        initCamera()
        initRemoteVideo(videoUrl)
        // Every interactive view shares mOnClickListener, so all click handling happens in
        // onViewClicked by view id.
        findViewById<LinearLayout>(R.id.llCoin).setOnClickListener(mOnClickListener)
        findViewById<ImageView>(R.id.agora_video_hang_up).setOnClickListener(mOnClickListener)
        findViewById<ImageView>(R.id.open_gift_iv).setOnClickListener(mOnClickListener)
        findViewById<TextView>(R.id.send_recharge_now).setOnClickListener(mOnClickListener)
        findViewById<TextView>(R.id.send_gift_btn).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.local_video_view_container).setOnClickListener(mOnClickListener)
        findViewById<ImageView>(R.id.agora_action_voice).setOnClickListener(mOnClickListener)
        findViewById<ImageView>(R.id.agora_iv_camera_switch).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.main_view).setOnClickListener(mOnClickListener)
        findViewById<RelativeLayout>(R.id.agora_re_call).setOnClickListener(mOnClickListener)
        findViewById<ImageView>(R.id.agora_change_small).setOnClickListener(mOnClickListener)
    }

    /**
     * Registers for socket replies whenever the screen becomes visible. onPause removes the same
     * TAG registration.
     */
    override fun onStart() {
        super.onStart()
        MsgService.setDataListener(this,TAG)
    }

    /**
     * Any pause ends the session. The players are released, and the peer uid, the seconds played
     * (Long narrowed to Int) and the room id go to callbackDummyMod. Socket replies stop,
     * auto-match restarts, and AppManager is asked to finish the activity. Launching the billing
     * or pay screen from here also runs this path.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()

        TcpRequestHelper.getInstance().callbackDummyMod(peerUid, playTime.toInt(), roomId)
        MsgService.closeListener(MatchVideoActivity.TAG)
        autoMatchListener = UiChangeControlUtils.getAutoMatchListener()
        if (autoMatchListener != null) {
            autoMatchListener?.autoMatch(true)
        }
        AppManager.getAppManager().finishActivity(this)
    }

    /**
     * Tears down what was started here: the gift and plain timers, the camera via release, and the
     * exit, pg and start countdowns. destroyPgTimer also dismisses the price tips dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
        timer?.cancel()
        if (giftTimer != null) {
            giftTimer?.cancel();
            giftTimer = null;
        }
        handler = null
        activity = null
        release()
        destroyExitTimer();
        destroyPgTimer()
        destroyStartTimer();
    }

    /**
     * A single listener instance shared by all buttons. It forwards to onViewClicked.
     */
    val mOnClickListener = View.OnClickListener { view ->
        onViewClicked(view)
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            // Tapping the small preview or the minimise icon leaves the call screen and lets
            // auto-match resume.
            R.id.agora_change_small, R.id.local_video_view_container -> {
                autoMatchListener = UiChangeControlUtils.getAutoMatchListener()
                if (autoMatchListener != null) {
                    autoMatchListener?.autoMatch(true)
                }
                AppManager.getAppManager().finishActivity(this@MatchVideoActivity)
            }
            //点击屏幕隐藏礼物面板
            R.id.agora_re_call, R.id.main_view ->
                if (findViewById<RelativeLayout>(R.id.send_gift_ll).isShown) {
                    // Tapping the video area closes the gift panel, but only when the panel is
                    // visible. It brings back the gift and hang-up buttons that opening the panel
                    // hid.
                    findViewById<ImageView>(R.id.open_gift_iv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.agora_video_hang_up).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.send_gift_ll).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.send_gift_ll).startAnimation(giftOutAnim)
                }
            R.id.open_gift_iv -> {                 // 打开送礼
                // The gift and hang-up buttons stay hidden while the panel is open. Tapping the
                // video area or pressing back reverses this.
                findViewById<RelativeLayout>(R.id.send_gift_ll).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.open_gift_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.agora_video_hang_up).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.send_gift_ll).startAnimation(giftInAnim)
            }
            R.id.llCoin, R.id.send_recharge_now -> {
                // Opens the billing screen, then leaves this screen the same way as the other
                // exits.
                AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, GoogleBillingActivity::class.java))
                autoMatchListener = UiChangeControlUtils.getAutoMatchListener()
                if (autoMatchListener != null) {
                    autoMatchListener?.autoMatch(true)
                }
                AppManager.getAppManager().finishActivity(this@MatchVideoActivity)
            }
            R.id.agora_video_hang_up -> {
                // The first tap starts the five-second exit countdown. A second tap while
                // isExitClick is set exits at once.
                startExitTimer()
            }
            R.id.agora_iv_camera_switch -> {
                // CameraSetting reopens the camera for the other side, and the icon changes to
                // show which camera is active.
                if (cameraPosition == CAMERA_FACING_FRONT) {
                    CameraSetting(CAMERA_FACING_BACK)
                    cameraPosition = CAMERA_FACING_BACK
                    findViewById<ImageView>(R.id.agora_iv_camera_switch)
                        .setImageResource(R.mipmap.agora_camera_click)
                } else {
                    CameraSetting(CAMERA_FACING_FRONT)
                    cameraPosition = CAMERA_FACING_FRONT
                    findViewById<ImageView>(R.id.agora_iv_camera_switch).setImageResource(R.mipmap.agora_came)
                }
            }
            R.id.agora_action_voice -> {
                // Flips isCloseVoice and turns the speaker on or off to match. It then passes the
                // new muted state to the player so the video's audio follows.
                if (isCloseVoice) {
                    isCloseVoice = !isCloseVoice
                    findViewById<ImageView>(R.id.agora_action_voice).setImageResource(R.mipmap.agora_voice)
                    SpeakerUtils(activity).OpenSpeaker();
                } else {
                    isCloseVoice = !isCloseVoice
                    findViewById<ImageView>(R.id.agora_action_voice).setImageResource(R.mipmap.agora_voice)
                    SpeakerUtils(activity).CloseSpeaker();
                }
                jzVideoAutoPlay!!.setVoiceStatus(isCloseVoice)
            }
            R.id.send_gift_btn -> {                 // 送礼
                LogUtil.d(TAG, "loadGift chooseGift:\$chooseGift")

                // Sending requires a selected gift and enough coins. The banner is only shown once
                // the server acknowledges with CRC_SEND_LIVE_GIFT_ACK.
                if (chooseGift != null) {
                    val gift = chooseGift!!.gift!!
                    val giftPrice = gift.price

                    val coin = SPUserUtils.getInstance().coin
                    // The coin string stored in SPUserUtils is parsed as an Int, so text that is
                    // not a whole number throws. This is not the tvCoinNum label that balance
                    // pushes update. For example, price 50 with coin "30" shows the toast and
                    // opens billing, while price 20 sends the gift to peerUid.
                    if (giftPrice > Integer.parseInt(coin)) {
                        //礼物金额不足,弹出充值框
                        ToastUtil.showShort(resources.getString(R.string.diamond_not_enough))
                        startActivity(Intent(this, GoogleBillingActivity::class.java))
                    } else {
                        TcpRequestHelper.getInstance().sendLiveGift(peerUid, gift.id)
                    }
                } else {
                    ToastUtil.showShort("please choose a gift")
                }
            }
        }
    }

    /**
     * Errors from MsgService are ignored on this screen.
     */
    override fun Error(state: Int, error: String, targetImpl: Any) {

    }

    /**
     * Replies without data are ignored on this screen.
     */
    override fun ResNoData(state: String, flag: Boolean, targetImpl: Any) {

    }

    /**
     * MsgService may call this off the main thread, so all handling is posted to the UI thread
     * before any view is touched.
     */
    override fun ResWithData(state: String, data: Any, targetImpl: Any) {
        runOnUiThread(object : Runnable{
            override fun run() {
                // Replies meant for other registered screens are dropped. Only callbacks whose
                // targetImpl string contains TAG get through.
                if (!targetImpl.toString().contains(TAG)) return
                when (state) {
                    NettyMsgUtils.CRC_SF_BALANCE -> {
                        // The balance arrives as a Double and is shown with toString, so 120
                        // appears as "120.0". Only the label changes, not the stored coin value
                        // that the gift check reads.
                        val balance = data as Double
                        findViewById<TextView>(R.id.tvCoinNum).text = balance.toString()
                    }
                    NettyMsgUtils.CRC_QUERY_ORDER_STATUS_ACK -> {
                        val orderStatusAck = data as Charge.query_order_status_ack
                        val status = orderStatusAck.status
                        // Only status 1 records a purchase event, using the recharge id and price
                        // saved before the order. Other statuses are ignored.
                        if (status == 1) {
                            AppsFlyerUtils.buySuccessEven("InApp", SPCommonUtils.getInstance().rechargeId, SPCommonUtils.getInstance().rechargePrice)
                        }
                    }
                    NettyMsgUtils.CRC_RECEIVE_LIVE_GIFT -> {
                        // Incoming gifts are attributed to the peer, so the banner uses peerName,
                        // peerAvatar and peerUid. The gift name plus that uid forms the tag that
                        // merges repeats.
                        val giftInfo = data as Gift.receive_live_gift
                        val giftId = giftInfo.id
                        val url = giftInfo.url
                        val price = giftInfo.price
                        val name = giftInfo.name
                        val desc = giftInfo.desc
                        LogUtil.d(TAG, "ResWithData CRC_RECEIVE_LIVE_GIFT giftId:\$giftId url:\$url price:\$price name:\$name desc:\$desc peerName:\$peerName peerAvatar:\$peerAvatar peerUid:\$peerUid")
                        val sendGiftBean = SendGiftBean()
                        sendGiftBean.name = peerName
                        sendGiftBean.avatar = peerAvatar
                        sendGiftBean.giftId = giftId
                        sendGiftBean.giftName = name
                        sendGiftBean.giftDesc = desc
                        sendGiftBean.giftImg = url
                        sendGiftBean.uid = peerUid
                        showGift(sendGiftBean)
                    }
                    NettyMsgUtils.CRC_CREATE_CHARGE_ORDER_ACK -> {
                        LogUtil.d(TAG, "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK success start")
                        val checkChargeOrderAck = data as Charge.create_charge_order_ack
                        // Saved so onActivityResult can query this order once PayActivity returns.
                        orderId = checkChargeOrderAck.orderId;
                        LogUtil.d(TAG, "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK checkChargeOrderAck:$checkChargeOrderAck")

                        // A pending product sku, if there is one, is moved into the order info and
                        // then cleared, so it is recorded only once.
                        val templeGood = SPCommonUtils.getInstance().templeGoodSku
                        if (!TextUtils.isEmpty(templeGood)) {
                            SPCommonUtils.getInstance().setOrderInfo("", templeGood)
                            SPCommonUtils.getInstance().setTempleGoodSku("")
                        }

                        val payIntent = Intent(this@MatchVideoActivity, PayActivity::class.java)
                        payIntent.putExtra("payUrl", checkChargeOrderAck.payUrl)
                        payIntent.putExtra("goodId", SPCommonUtils.getInstance().rechargeId)
                        payIntent.putExtra("price", SPCommonUtils.getInstance().rechargePrice)
                        payIntent.putExtra("payType", "InApp");

                        // Request code 9862 ties the result back to onActivityResult, which starts
                        // the order status query.
                        AppManager.getAppManager().simpleStartActivityForResult(this@MatchVideoActivity, payIntent,
                            9862);

                        LogUtil.d(TAG, "checkChargeOrder success end")
                    }
                    NettyMsgUtils.CRC_SEND_LIVE_GIFT_ACK -> {
                        val ACK = data as String
                        LogUtil.d(TAG, "ResWithData CRC_SEND_LIVE_GIFT_ACK fp:$ACK")
                        // 展示礼物
                        val sendGiftBean = SendGiftBean()
                        // The sender is the local user. The gift details come from chooseGift as
                        // it stands when the acknowledgement arrives, and the !! on its gift
                        // throws if nothing is selected.
                        sendGiftBean.name = SPUserUtils.getInstance().nickName
                        sendGiftBean.avatar = SPUserUtils.getInstance().avatar
                        sendGiftBean.uid = SPUserUtils.getInstance().uid.toInt()
                        sendGiftBean.giftId = chooseGift?.gift!!.id
                        sendGiftBean.giftName = chooseGift?.gift!!.name
                        sendGiftBean.giftDesc = chooseGift?.gift!!.desc
                        sendGiftBean.giftImg = chooseGift?.gift!!.url
                        showGift(sendGiftBean)
                    }
                    NettyMsgUtils.CRC_GET_GIFT_LIST_ACK -> {
                        // Hands the list to updateGiftList, which hides the loading spinner and
                        // builds the grid.
                        val giftList = data as Gift.gift_list
                        updateGiftList(giftList)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG,"onActivityResult requestCode:${requestCode} resultCode:${resultCode}")

        // Only the pay flow's code 9862 is handled, whatever the result code is. The status reply
        // arrives later as CRC_QUERY_ORDER_STATUS_ACK.
        if (requestCode == 9862){
            TcpRequestHelper.getInstance().checkOrderState(orderId, 1);
        }
    }


    /**
     * Builds one gift banner. The tag giftName + uid lets showGift find the banner again. The gift
     * image's tag records when the banner was last updated, and the count text's tag holds the
     * count as an Int. For example, a gift named Rose from uid 1024 gets the tag "Rose1024".
     */
    private fun getNewGiftView(sendGiftBean: SendGiftBean): View {
        LogUtil.d(TAG, "getNewGiftView sendGiftBean:$sendGiftBean")
        val tag = sendGiftBean.giftName + sendGiftBean.uid
        val v = LayoutInflater.from(this)
            .inflate(R.layout.item_send_gift, null)

        v.tag = tag
        // 用户昵称
        val tv = v.findViewById<View>(R.id.send_name_tv) as TextView
        tv.text = sendGiftBean.name
        // 到model
        val sendInfoTv = v.findViewById<View>(R.id.send_info_tv) as TextView
        sendInfoTv.text = resources.getString(R.string.send_gift_to_model)
        // 用户头像
        val ivAvatar = v.findViewById<View>(R.id.cv_send_gift_userIcon) as ImageView
        // Avatars that are not URLs are drawn by RingHeadNetWork from the name and avatar fields.
        // URL avatars load through Glide with a circular crop.
        val isVailedImageUrl = Patterns.WEB_URL.matcher(sendGiftBean.avatar).matches() ||
            URLUtil.isValidUrl(sendGiftBean.avatar)
        if(!isVailedImageUrl) {
            val headBean = RingBean()
            headBean.name = sendGiftBean.name
            headBean.avater = sendGiftBean.avatar
            headBean.type = 1
            val headId = sendGiftBean.avatar + sendGiftBean.name
            // The image view is tagged with avatar + name before the asynchronous request starts.
            // The request receives a NewGiftViewListener holding this view.
            ivAvatar.tag = headId
            RingHeadNetWork.getInstence().getBitmap(headBean, ivAvatar.height, NewGiftViewListener(this, ivAvatar))
        } else {
            Glide.with(this).load(sendGiftBean.avatar).apply(RequestOptions.bitmapTransform(CircleCrop())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar)
        }

        // 礼物图片
        val ivGift = v.findViewById<View>(R.id.iv_gift) as ImageView
        // Timestamp of the latest update. showGift compares these to pick which banner to evict.
        ivGift.tag = System.currentTimeMillis()

        // 礼物数量
        val tvNum = v.findViewById<View>(R.id.mtv_giftNum) as MagicTextView
        // The count lives in the tag as an Int and the text mirrors it, so showGift can add one
        // without parsing "x1".
        tvNum.tag = 1
        tvNum.text = "x1"//初始化数量，为1
        Glide.with(this).load(sendGiftBean.giftImg).thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivGift)
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Spacing between stacked banners, in raw pixels rather than dp.
        params.topMargin = 10
        v.layoutParams = params
        return v
    }

    /**
     * Shows at most three banners at once. A repeat of the same gift from the same sender bumps
     * that banner's count instead of adding a view.
     */
    private fun showGift(sendGiftBean: SendGiftBean) {
        val tag = sendGiftBean.giftName + sendGiftBean.uid
        val view = findViewById<LinearLayout>(R.id.ll_gift_group).findViewWithTag<View>(tag)
        if (view == null) {//不存在相同的item
            // When three banners are already showing, one of the first two is animated out. Its
            // removeViewAt waits for the out animation to finish, so a fourth child is briefly
            // present alongside the new one.
            if (findViewById<LinearLayout>(R.id.ll_gift_group).childCount >= 3) {//item数目达到3
                //把存在时间最长的礼物移出
                val itemView1 = findViewById<LinearLayout>(R.id.ll_gift_group).getChildAt(0)
                val mdp1 = itemView1.findViewById<ImageView>(R.id.iv_gift).tag as Long
                val itemView2 = findViewById<LinearLayout>(R.id.ll_gift_group).getChildAt(1)
                val mdp2 = itemView2.findViewById<ImageView>(R.id.iv_gift).tag as Long
                if (mdp1 > mdp2) {//第一个item的tag大，第二个item存在时间更长，就移出第二个
                    removeGiftView(1)
                } else {
                    removeGiftView(0)
                }
            }

            //下面代码是添加新的数据
            val giftView = getNewGiftView(sendGiftBean)//获取新的view
            findViewById<LinearLayout>(R.id.ll_gift_group).addView(giftView)//添加view
            giftView.startAnimation(inAnim)//对列表中每个礼物的动画
            val showNumber = giftView.findViewById<MagicTextView>(R.id.mtv_giftNum)
            UserNameUtils.getInstance().setTextGoldColor(showNumber)//设置数字为金色字体
            // When the slide-in ends, the count text gets the pop animation from NumberAnim.
            inAnim!!.setAnimationListener(object :Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    giftNumberAnim!!.showAnimator(showNumber)//给数字加放大动画
                }
            })
        } else {//如果是重复相同gift
            //只更新数目
            val gift = view.findViewById<ImageView>(R.id.iv_gift)
            gift.tag = System.currentTimeMillis()// 存入当前时间
            val showNumber = view.findViewById<MagicTextView>(R.id.mtv_giftNum)
            //依据tag获得之前数字，解析后再加一
            var mdp = showNumber.tag as Int
            // For example, a count tag of 2 becomes 3 and the text shows x3. The fresh timestamp
            // above marks this banner as the most recently updated for eviction.
            mdp += 1
            showNumber.text = "x$mdp"
            showNumber.tag = mdp//存入更新的mdp
            giftNumberAnim!!.showAnimator(showNumber)
        }
    }

    /**
     * Animates the child at index out and removes the child at that index once the animation ends.
     * The shared outAnim gets a fresh listener on each call.
     */
    private fun removeGiftView(index: Int) {
        val itemView = findViewById<LinearLayout>(R.id.ll_gift_group).getChildAt(index)
        outAnim?.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                findViewById<LinearLayout>(R.id.ll_gift_group).removeViewAt(index)
            }
        })
        // Posted with runOnUiThread so the animation starts on the main thread whichever thread
        // calls.
        runOnUiThread { itemView.startAnimation(outAnim) }
    }

    /**
     * Sets the timer strip background alpha to 20 out of 255, loads the animations, then requests
     * the gift list.
     */
    fun initView() {
        findViewById<LinearLayout>(R.id.ago_ll_time_alpha).background.alpha = 20
        initAnim()
        loadGift()
    }

    /**
     * Exit countdown state. A fresh Timer and ExitTimerTask are made for each run, because a
     * cancelled java.util.Timer or TimerTask cannot be scheduled again.
     */
    private var exitTimer: Timer? = null
    private var exitTimerTask: TimerTask? = null
    /**
     * Seconds left on the exit countdown. destroyExitTimer resets it to 5 before each new run.
     */
    override var exitTime: Int = 5

    fun initExitTime() {
        LogUtil.d(TAG, "initexitTime")
        exitTimerTask = ExitTimerTask(this)
        exitTimer = Timer()
    }

    /**
     * Cancels and drops the current exit Timer and task, if any, and resets the count. With
     * nothing running, it only resets exitTime.
     */
    fun destroyExitTimer() {
        LogUtil.d(TAG, "destroyExitTimer")
        exitTime = 5
        if (exitTimer != null) {
            exitTimer?.cancel()
            exitTimer = null
        }
        if (exitTimerTask != null) {
            exitTimerTask?.cancel()
            exitTimerTask = null
        }
    }

    /**
     * On the first tap, it resets the countdown and schedules the exit task to run one second from
     * now and every second after. Any tap after isExitClick is set leaves immediately.
     */
    private fun startExitTimer() {
        if (!isExitClick) {
            LogUtil.d(TAG, "startExitTimer")
            isExitClick = true
            destroyExitTimer()
            initExitTime()
            exitTimer?.schedule(exitTimerTask, 1000, 1000)
        } else {
            autoMatchListener = UiChangeControlUtils.getAutoMatchListener()
            if (autoMatchListener != null) {
                autoMatchListener?.autoMatch(true)
            }
            AppManager.getAppManager().finishActivity(this@MatchVideoActivity)
        }
    }

    /**
     * Pg countdown state. It is rebuilt on each start for the same reason as the exit countdown.
     */
    private var pgTimer: Timer? = null
    private var pgTimerTask: TimerTask? = null
    /**
     * Seconds for the pg countdown. startPgTimer overwrites it before scheduling.
     */
    override var pgTime: Int = 20

    private fun initPgTime() {
        LogUtil.d(TAG, "initPgTime")
        pgTimerTask = PgTimerTask(this)
        pgTimer = Timer()
    }

    /**
     * Besides stopping the pg countdown, it dismisses the price tips dialog if that is showing.
     * Restarting the countdown therefore also closes the dialog.
     */
    override fun destroyPgTimer() {
        LogUtil.d(TAG, "destroyPgTimer")

        if (videoPriceTipsDialog != null) {
            if (videoPriceTipsDialog!!.isShowing) {
                videoPriceTipsDialog!!.dismiss()
            }
        }
        if (pgTimer != null) {
            pgTimer?.cancel()
            pgTimer = null
        }
        if (pgTimerTask != null) {
            pgTimerTask?.cancel()
            pgTimerTask = null
        }
    }

    /**
     * pgTime is set before destroyPgTimer, which does not reset it, so the new run starts from
     * time. For example, startPgTimer(20) fills the ring with max 20 and progress 20, then ticks
     * once a second after a one-second delay.
     */
    fun startPgTimer(time: Int) {
        LogUtil.d(TAG, "startPgTimer")
        pgTime = time
        destroyPgTimer()
        initPgTime()

        // The ring is updated through runOnUiThread, so the view change runs on the main thread
        // whichever thread calls startPgTimer.
        runOnUiThread {
            val timePb = findViewById<RoundProgressBar>(R.id.time_pb)
            timePb.max = pgTime
            timePb.progress = pgTime
        }
        pgTimer?.schedule(pgTimerTask, 1000, 1000)
    }

    /**
     * Start countdown state. The player's startPlay launches it with 20 seconds.
     */
    var startTimer: Timer? = null
    var startTimerTask: TimerTask? = null
    /**
     * Seconds for the start countdown. startStartTimer overwrites it.
     */
    override var startTime: Int = 1

    fun initStartTime() {
        LogUtil.d(TAG, "initPgTime")
        startTimerTask = StartTimerTask(this)
        startTimer = Timer()

        // 每美刀显示
        findViewById<TextView>(R.id.tvVideoTips).text = String.format(resources.getString(R.string.pony_video_tips), modelPrice.toString())
        // The price tip text comes from the pony_video_tips format with modelPrice as text, so 1.5
        // gives "1.5". It stays visible until destroyStartTimer hides it.
        findViewById<TextView>(R.id.tvVideoTips).visibility = View.VISIBLE

    }

    /**
     * Stops the start countdown and hides the price tip. The view lookup is wrapped in try/catch
     * because this also runs from onDestroy.
     */
    override fun destroyStartTimer() {
        LogUtil.d(TAG, "destroystartTimer")

        if (startTimer != null) {
            startTimer?.cancel()
            startTimer = null
        }
        if (startTimerTask != null) {
            startTimerTask?.cancel()
            startTimerTask = null
        }
        try {
            findViewById<TextView>(R.id.tvVideoTips).visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same pattern as the other countdowns: set the count, tear down any previous run,
     * build a new Timer and task, then tick every second after a one-second delay.
     */
    fun startStartTimer(time: Int) {
        LogUtil.d(TAG, "startStartTimer")
        startTime = time
        destroyStartTimer()
        initStartTime()

        startTimer?.schedule(startTimerTask, 1000, 1000)
    }

    /**
     * Opens the price tips dialog. When the dialog closes it reports the seconds left, and the pg
     * countdown restarts from that value. Its coin button creates a charge order, and the
     * acknowledgement of that order opens PayActivity in ResWithData.
     */
    override fun showTipsDialog() {
        videoPriceTipsDialog = PonyVideoPriceTipsDialog(this)
        videoPriceTipsDialog!!.show()
        videoPriceTipsDialog!!.setListener(object : PonyVideoPriceTipsDialog.OnGetCoinClickListener {
            override fun dialogDismiss(remainTime: Int) {
                LogUtil.d(TAG, "----dialogDismissTime--\$remainTime")
                startPgTimer(remainTime)
            }

            override fun getCoin() {
                //跳转充值界面
                val rechargeId: Int = SPCommonUtils.getInstance().rechargeId;
                // Uses the stored recharge id. The reply comes back as
                // CRC_CREATE_CHARGE_ORDER_ACK.
                TcpRequestHelper.getInstance().createChargeOrder(rechargeId, 10)
            }
        })
    }

    private var videoPriceTipsDialog: PonyVideoPriceTipsDialog? = null

    /**
     * Loads the gift banner, gift panel and friends animations. Each cast requires the resource's
     * root to be a translate animation, otherwise loading throws ClassCastException.
     */
    private fun initAnim() {
        giftNumberAnim = NumberAnim()
        inAnim = AnimationUtils.loadAnimation(
            this,
            R.anim.gift_in) as TranslateAnimation
        outAnim = AnimationUtils.loadAnimation(
            this,
            R.anim.gift_out) as TranslateAnimation
        giftInAnim = AnimationUtils.loadAnimation(
            this,
            R.anim.gift_list_in) as TranslateAnimation
        giftOutAnim = AnimationUtils.loadAnimation(
            this,
            R.anim.gift_list_out) as TranslateAnimation
        inFriendsAnim = AnimationUtils.loadAnimation(
            this,
            R.anim.add_friends_in) as TranslateAnimation
        outFriendsAnim = AnimationUtils.loadAnimation(
            this,
            R.anim.add_friends_out) as TranslateAnimation
    }

    /**
     * Requests the gift list over the socket. The grid is filled later, when CRC_GET_GIFT_LIST_ACK
     * reaches updateGiftList.
     */
    private fun loadGift() {
        showGiftData()
    }

    private fun showGiftData() {
        LogUtil.d(TAG, "showGiftData ")

        // The spinner stays visible until updateGiftList runs.
        findViewById<ProgressBar>(R.id.send_gift_loading).visibility = View.VISIBLE

        TcpRequestHelper.getInstance().getGiftList(1)
    }

    /**
     * Wraps each gift in a ChooseGiftBean and preselects the first. For example, three gifts yield
     * beans at indices 0 to 2, with only index 0 selected and chooseGift pointing at it. A null
     * list only hides the spinner and leaves the grid untouched.
     */
    private fun updateGiftList(giftList: Gift.gift_list?) {
        LogUtil.d(TAG, "updateGiftList ")

        findViewById<ProgressBar>(R.id.send_gift_loading).visibility = View.GONE
        if (giftList != null) {
            val listCount = giftList.listCount
            val gifts = giftList.listList
            for (i in 0 until listCount) {
                val gift = gifts[i]
                val chooseGift = ChooseGiftBean()
                chooseGift.gift = gift
                if (i == 0) {
                    chooseGift.isSelect = true
                    this.chooseGift = chooseGift
                } else {
                    chooseGift.isSelect = false
                }
                this.giftList.add(chooseGift)
            }
            LogUtil.d("MvpActivity", "updateGiftList listCount:\$listCount giftList:\$giftList")

            // A new adapter is attached each time a list arrives.
            setGiftListAdapter(findViewById<RecyclerView>(R.id.send_gift_list_rv))
        }
    }

    private var giftAdapter: SendGiftAdapter? = null

    private fun setGiftListAdapter(rvList: RecyclerView) {
        // Four columns, scrolling vertically. The click listener is attached once the adapter
        // exists.
        val layoutManager = GridLayoutManager(this@MatchVideoActivity, 4, RecyclerView.VERTICAL, false)
        rvList.layoutManager = layoutManager
        giftAdapter = SendGiftAdapter(this@MatchVideoActivity, giftList)
        rvList.adapter = giftAdapter
        //设置item点击播放语音或选中
        giftAdapter!!.setOnItemClickListener(onGiftItemClickListener)
    }

    private val onGiftItemClickListener = object : OnItemClickListener {
        // Clears every selected flag, marks the tapped gift, redraws the grid, and makes the
        // tapped gift the one the send button uses.
        override fun onItemClick(view: View, position: Int) {
            val chooseGift = giftList[position]
            val size = giftList.size

            for (i in 0 until size) {
                val gift = giftList[i]
                if (gift.isSelect) {
                    gift.isSelect = false
                }
                chooseGift.isSelect = true
            }

            giftAdapter!!.notifyDataSetChanged()
            this@MatchVideoActivity.chooseGift = chooseGift
            LogUtil.d("MvpActivity", "choose gift:\$chooseGift")
        }

        // Voice clicks belong to the shared OnItemClickListener interface and do nothing here.
        override fun onVoiceItemClick(
            view: View, path: String, bucket: String,
            voiceImage: ImageView?, openVoiceProgress: CustomProgressBarTwo?
        ) {

        }
    }

    /**
     * Adds a full-size player to main_view and starts the video. Its callbacks drive the rest of
     * the session: startPlay hides the loading overlay and starts the start countdown, onProgress
     * updates the clock and runs the balance check, and onError and onComplete leave the screen.
     */
    private fun initRemoteVideo(url: String?) {
        LogUtil.d(TAG, "---video-url---" + url)
        jzVideoAutoPlay = JzVideoAutoPlayer(this)
        jzVideoAutoPlay?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        val ll : FrameLayout = findViewById(R.id.main_view);
        ll.addView(jzVideoAutoPlay);

        jzVideoAutoPlay?.setUp(url,"",1);

        JzVideoAutoPlayer.SAVE_PROGRESS = false
        jzVideoAutoPlay?.startVideoAfterPreloading();

        jzVideoAutoPlay?.setOnStatusCompleteListener(object : JzVideoAutoPlayer.OnStatusCompleteListener{
            // A playback error ends the session the same way completion does.
            override fun onError(what: Int, extra: Int) {

                LogUtil.d(TAG, "---onError---${what}---extra---")
                autoMatchListener = UiChangeControlUtils.getAutoMatchListener();
                if (autoMatchListener != null) {
                    autoMatchListener?.autoMatch(true)
                }
                AppManager.getAppManager().finishActivity(this@MatchVideoActivity)

            }

            override fun onComplete() {
                autoMatchListener = UiChangeControlUtils.getAutoMatchListener();
                if (autoMatchListener != null) {
                    autoMatchListener?.autoMatch(true)
                }
                AppManager.getAppManager().finishActivity(this@MatchVideoActivity);

            }

            override fun startPlay() {
                findViewById<RelativeLayout>(R.id.loading_rl).visibility = View.GONE;
                startStartTimer(20);

            }

            // position is in milliseconds. 0 shows "00:00"; any other value is formatted by
            // JZUtils.stringForTime. For example, 65000 shows 01:05 and sets playTime to 65.
            override fun onProgress(progress: Int, position: Long, duration: Long) {
                LogUtil.d(TAG, "---progress---${progress}---position---${position}---duration---${duration}")
                if (position != 0L){
                    findViewById<TextView>(R.id.tv_video_call_time).text = JZUtils.stringForTime(position);
                }else{
                    findViewById<TextView>(R.id.tv_video_call_time).text = "00:00";
                }
                playTime = position / 1000;
                // Past 20 seconds the balance is checked, with the coin string parsed as a Double
                // and required to exceed modelPrice. For example, price 5.0 with coin "30" sets
                // deduction, while coin "3" opens the billing screen.
                if (!deduction && position > 20000){
                    if (modelPrice < SPUserUtils.getInstance().coin.toDouble()){
                        deduction = true;
                    }else{
                        startActivity(Intent(this@MatchVideoActivity, GoogleBillingActivity::class.java))
                    }
                }
            }

        })

    }

    /**
     * The SurfaceView goes into the small container. Its holder callback opens the camera from
     * surfaceCreated, so no camera is opened here.
     */
    private fun initCamera() {
        surfaceView = SurfaceView(this)
        surfaceView?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<FrameLayout>(R.id.local_video_view_container).addView(surfaceView)
        mHolder = surfaceView?.holder //获得Holder对象
        mHolder?.addCallback(this)
        mHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    /**
     * Scans every camera and opens each one whose facing matches the request. CameraStart releases
     * the previous camera, so if several cameras match, the last match stays open. angle is set
     * from that camera's orientation after it opens.
     */
    private fun CameraSetting(cameraPosition: Int) {
        LogUtil.d(TAG, "CameraSetting::cameraPosition is: $cameraPosition")
        this.cameraPosition = cameraPosition
        val cameraInfo = Camera.CameraInfo()
        val numCameras = Camera.getNumberOfCameras() // 获得摄像头个数;

        for (i in 0 until numCameras) {
            if (cameraPosition == CAMERA_FACING_BACK) {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // The frame size of this recording profile becomes the preview and picture
                    // size in CameraStart.
                    profile = CamcorderProfile.get(Camera.CameraInfo.CAMERA_FACING_BACK,
                        CamcorderProfile.QUALITY_HIGH)
                    CameraStart(i)
                    angle = cameraInfo.orientation
                }
            } else {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    profile = CamcorderProfile
                        .get(Camera.CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_HIGH)
                    CameraStart(i)
                    angle = cameraInfo.orientation
                    LogUtil.d(TAG, "CameraSetting::CAMERA_FACING_FRONT angle is: $angle")
                }
            }
        }
    }

    /**
     * Any open camera is stopped and released first, since a camera can be held by only one Camera
     * object at a time. If opening fails, the method returns without touching parameters or
     * preview.
     */
    private fun CameraStart(camera: Int) {
        LogUtil.d(TAG, "CameraStart:: angle is: $angle and camera id is: $camera")
        if (mCamera != null) {
            try {
                mCamera?.stopPreview()
                mCamera?.release()
                mCamera = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            // 根据前面获得的摄像头id打开摄像头;
            mCamera = Camera.open(camera)
            // Display rotation is 270 degrees for the front camera on one specific device model
            // and 90 degrees everywhere else.
            if ("Nexus6P" == DeviceUtils.getModel() && cameraPosition == CAMERA_FACING_FRONT) {
                if (mCamera != null)
                    mCamera?.setDisplayOrientation(270)
            } else {
                if (mCamera != null)
                    mCamera?.setDisplayOrientation(90)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Preview and picture sizes come from the high-quality CamcorderProfile. Any failure while
        // reading or applying them is only logged.
        try {
            var mParams: Camera.Parameters? = null
            if (mCamera != null)
                mParams = mCamera?.parameters
            if (mParams != null)
                mParams.setPreviewSize(profile?.videoFrameWidth!!, profile?.videoFrameHeight!!)
            mParams?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            mParams?.setPictureSize(profile?.videoFrameWidth!!, profile?.videoFrameHeight!!)
            if (mParams != null)
                mCamera?.parameters = mParams
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The preview display must be attached before startPreview. An IOException from
        // setPreviewDisplay skips the start and is only logged.
        try {
            if (mCamera != null) {
                mCamera?.setPreviewDisplay(mHolder)
            }
            if (mCamera != null)
                mCamera?.startPreview()
            mCamera?.cancelAutoFocus() // 取消自动对焦.
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The camera opens only once the surface exists, because setPreviewDisplay needs a live
     * surface.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        CameraSetting(cameraPosition)
    }

    /**
     * On any format or size change the camera is reopened through CameraSetting. mHolder must not
     * be null here, since the !! would throw.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (mHolder!!.surface == null) {
            return
        }
        CameraSetting(cameraPosition)
    }

    /**
     * Home is handled only if the system delivers KEYCODE_HOME to the activity. Back first closes
     * the gift panel; otherwise it needs two presses within two seconds to leave.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            //监听到点击了 Home键
            autoMatchListener = UiChangeControlUtils.getAutoMatchListener();
            if (autoMatchListener != null) {
                autoMatchListener?.autoMatch(true)
            }
            AppManager.getAppManager().finishActivity(this@MatchVideoActivity)

            return true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击了 返回键
            val sendGiftLayout = findViewById<RelativeLayout>(R.id.send_gift_ll)
            val isCancelGift = sendGiftLayout.isShown
            if (isCancelGift) {
                findViewById<ImageView>(R.id.open_gift_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.agora_video_hang_up).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.send_gift_ll).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.send_gift_ll).startAnimation(giftOutAnim)
            } else {
                // For example, a first press at 10000 ms shows the toast. A second press at 11500
                // ms is 1500 ms later and exits, while one at 12500 ms is 2500 ms later and shows
                // the toast again, restarting the window.
                if (System.currentTimeMillis() - firstTime > 2000) {
                    firstTime = System.currentTimeMillis()
                    toastShow(resources.getString(R.string.two_exit))
                    return true
                } else {

                    autoMatchListener = UiChangeControlUtils.getAutoMatchListener();
                    if (autoMatchListener != null) {
                        autoMatchListener?.autoMatch(true)
                    }
                    AppManager.getAppManager().finishActivity(this@MatchVideoActivity)

                }
            }
            // Back is always consumed here, so the default activity back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Nothing happens when the surface goes away. The camera stays open until release runs in
     * onDestroy.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

    /**
     * Stops and releases the camera and unregisters the holder callback, so later surface events
     * no longer reopen the camera. Exceptions are only logged.
     */
    private fun release() {
        try {
            if (mCamera != null) {
                mCamera?.stopPreview()
                mCamera?.release()
                mCamera = null
            }
            if (mHolder != null) {
                mHolder?.removeCallback(this)
                mHolder = null
            }
            if (surfaceView != null) {
                surfaceView = null
            }

        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a new full-size player in main_view without setting a URL, and replaces the
     * jzVideoAutoPlay reference with it.
     */
    private fun initLocalVideo(){

        jzVideoAutoPlay = JzVideoAutoPlayer(this)
        jzVideoAutoPlay?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        val ll : FrameLayout = findViewById(R.id.main_view);
        ll.addView(jzVideoAutoPlay);

    }

    /**
     * 交换本地摄像头预览和视频播放所在的大小窗口
     */
    private fun switchSmallOrBigLive() {

        runOnUiThread {
            LogUtil.d(TAG, "---mBigViewState--- ；" + mBigViewState)

            // State 0 moves the video into the small container and the camera into main_view;
            // state 1 puts them back. Each swap creates fresh views, so the video restarts from
            // the beginning via setUp and startVideo. The camera reopens when the new surface
            // fires surfaceCreated.
            if (mBigViewState == 0) {
                mBigViewState = 1

                //移除本地预览
                if (findViewById<FrameLayout>(R.id.local_video_view_container).parent != null) {
                    (findViewById<FrameLayout>(R.id.local_video_view_container).parent as RelativeLayout).removeView(surfaceView)
                }
                //移除视频播放器
                if (findViewById<FrameLayout>(R.id.main_view).parent != null) {
                    (findViewById<FrameLayout>(R.id.main_view).parent as RelativeLayout).removeView(jzVideoAutoPlay)
                }

                //视频放入小窗口
                jzVideoAutoPlay = JzVideoAutoPlayer(this);
                jzVideoAutoPlay?.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

                findViewById<FrameLayout>(R.id.local_video_view_container).addView(jzVideoAutoPlay)

                jzVideoAutoPlay?.setScreen(1);

                jzVideoAutoPlay?.setUp(videoUrl,"");
                jzVideoAutoPlay?.startVideo()



                //本地预览放入大窗口
                surfaceView = SurfaceView(this);
                surfaceView?.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

                findViewById<FrameLayout>(R.id.main_view).addView(surfaceView);

                mHolder = surfaceView?.holder //获得Holder对象
                // Registering the callback on the new surface is what reopens the camera in the
                // large window.
                mHolder?.addCallback(this);
                mHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

            } else {
                mBigViewState = 0

                // The old player and surface references are dropped before new ones are created,
                // so no field still points at the removed views.
                if (findViewById<FrameLayout>(R.id.local_video_view_container).parent != null){
                    (findViewById<FrameLayout>(R.id.local_video_view_container).parent as RelativeLayout).removeView(jzVideoAutoPlay);
                    jzVideoAutoPlay = null
                }

                if (findViewById<FrameLayout>(R.id.main_view).parent != null) {
                    (findViewById<FrameLayout>(R.id.main_view).parent as RelativeLayout).removeView(surfaceView)
                    surfaceView = null
                }

                //本地预览放回小窗口
                surfaceView = SurfaceView(this)
                surfaceView?.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)

                findViewById<FrameLayout>(R.id.local_video_view_container).addView(surfaceView)

                mHolder = surfaceView?.holder //获得Holder对象
                mHolder?.addCallback(this)
                mHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

                jzVideoAutoPlay = JzVideoAutoPlayer(this);
                jzVideoAutoPlay?.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                findViewById<FrameLayout>(R.id.main_view).addView(jzVideoAutoPlay);

                jzVideoAutoPlay?.setScreen(1);
                jzVideoAutoPlay?.setUp(videoUrl,"");
                jzVideoAutoPlay?.startVideo()


            }
        }
    }

    //数字的缩放动画
    inner class NumberAnim {
        /**
         * Keeps the running pop animation so that a new call can stop it. Listeners are removed
         * before cancel and end, so the old animation reports nothing.
         */
        private var lastAnimator: Animator? = null

        fun showAnimator(v: View) {
            if (lastAnimator != null) {
                lastAnimator?.removeAllListeners()
                lastAnimator?.cancel()
                lastAnimator?.end()
            }

            // 使view自身中心放大
            val animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1.3f, 1.0f)
            val animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.3f, 1.0f)

            // Both axes shrink from 1.3 to 1.0 together over 200 ms, giving a short pop around the
            // view's centre.
            val set = AnimatorSet()
            set.playTogether(animator1, animator2)
            set.duration = 200
            lastAnimator = set
            set.start()
        }
    }
}
