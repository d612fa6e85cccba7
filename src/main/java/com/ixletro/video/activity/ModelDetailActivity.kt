/*
 * Shows the profile of one user, identified by the "modelUid" intent extra, and lets the viewer
 * report, chat with or video-call that user. onCreate registers this activity with MsgService
 * under TAG, reads the uid, builds the views and then sends the detail request over TCP. The reply
 * comes back through ResWithData, which moves to the UI thread and hands the mod_detail to
 * loadData. loadData caches the user in the friends table, fills the header through setModelInfo,
 * and refills the supporter and gift lists through adapters that initView must already have
 * created. Fields copied from the detail feed the two call buttons.
 */
package com.ixletro.video.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Modstage
import com.bumptech.glide.Glide
import com.ixletro.data.sql.sqlbean.UserFriendsInfoBean
import com.ixletro.data.sql.sqlhelper.UserFriendsHelper
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.DialogUtils
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.joylibrary.utils.TimeUtils
import com.ixletro.video.R
import com.ixletro.video.activity.contact.AngleBean
import com.ixletro.video.activity.contact.AngleHolder
import com.ixletro.video.activity.contact.GiftShowHolder
import com.ixletro.video.activity.contact.ModelGiftBean
import com.ixletro.video.activity.setting.PonyEditInfoActivity
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.billing.ui.GoogleBillingDialogActivity
import com.ixletro.video.service.MsgService
import com.ixletro.video.service.RtcEngineManager
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.UserNameUtils
import com.ixletro.video.utils.Utils
import com.ixletro.video.view.dialog.GeneralDialog
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder
import com.ixletro.video.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.activity_model_detail.*
import com.ixletro.joylibrary.utils.NettyMsgUtils

/**
 * 模特详情页面
 */
class ModelDetailActivity : MvpActivity(), MsgService.ResDataListener {
    /**
     * MALE is the gender value that selects the boy icon. TAG is the log tag, the key used to
     * register with MsgService, and the text the response callbacks look for in TargetImpl.
     */
    companion object {
        private const val MALE = 1
        const val TAG = "ModelDetailActivity"
    }
    private var angleAdapter: RecyclerArrayAdapter<AngleBean>? = null
    /**
     * Each call to the adapter's OnCreateViewHolder overwrites this, so it only refers to the most
     * recently created holder; the same holds for giftShowHolder.
     */
    private var angleHolder: AngleHolder? = null
    private var giftShowHolder: GiftShowHolder? = null
    private var giftAdapter: RecyclerArrayAdapter<ModelGiftBean>? = null
    private var modelIsBestNumber: Boolean = false
    private var modelIsFriend = false
    /**
     * Stays 0 when the intent carries no "modelUid" extra, and that 0 is then sent in the detail
     * request.
     */
    private var modelUid = 0
    private var modelName = ""
    private var modelAvatar = ""
    private var mPlusCircle : String = ""
    /**
     * Holds infoData.birthday as received; setModelInfo shows values above 100 through
     * TimeUtils.getAge and prints smaller values as they are.
     */
    private var modelAge = 0L
    private var modelCountry = ""

    /**
     * The listener is registered before the request is sent, and getData runs before it so the
     * request carries the real uid. initView creates the adapters that setAngleData and
     * setGiftData later dereference with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_model_detail)
        MsgService.setDataListener(this, TAG)
        getData()
        initView()
        // The reply is not returned here; it arrives asynchronously in ResWithData as
        // CRC_MOD_DETAIL.
        TcpRequestHelper.getInstance().getModelDetail(modelUid)
    }

    private fun getData() {
        modelUid = intent.getIntExtra("modelUid", 0)
    }

    private fun initView() {
        // Drawable alpha runs from 0 to 255, so 100 leaves this background partly transparent.
        ll_model_alpha.background.alpha = 100
        setAngleShowView()
        setGiftsShowView()
        setOnclickView()
        val user = SPUserUtils.getInstance()
        // When viewing your own profile, the chat, call and other interactive controls are hidden.
        if (user.uid == modelUid)
            interactive_ll.visibility = View.GONE
        animationGame()
    }

    private fun setOnclickView() {
        back_iv.setOnClickListener {
            // 返回键
            AppManager.getAppManager().finishActivity()
        }
        report_model_iv.setOnClickListener {
            // 举报
            val reportIntent = Intent(this@ModelDetailActivity, ReportGroupActivity::class.java)
            // The report screen receives the uid as "guid" and "user" as fromType.
            reportIntent.putExtra("guid", modelUid)
            reportIntent.putExtra("fromType", "user")
            AppManager.getAppManager().simpleStartActivity(this@ModelDetailActivity, reportIntent)
        }
        add_friend.setOnClickListener {
            //聊天
            AppManager.getAppManager().finishActivity(ChatActivity::class.java)
            val addIntent = Intent(this, ChatActivity::class.java)
            addIntent.putExtra("QueryId", modelUid)
            addIntent.putExtra("friendtype", 1)
            AppManager.getAppManager().simpleStartActivity(this, addIntent)
        }
        call_video.setOnClickListener {
            // 视频聊天
            RtcEngineManager.getRtcEngineManager().context = this
            // Name, avatar and frame are empty until loadData has run, so a tap before the detail
            // arrives passes empty strings (and no age or country).
            RtcEngineManager.getRtcEngineManager().startCallVideo(modelUid, modelName, modelAvatar, 3, 0, mPlusCircle,true)
            RtcEngineManager.getRtcEngineManager().setAge(modelAge)
            RtcEngineManager.getRtcEngineManager().setCountry_code(modelCountry)
        }
        call_model_iv.setOnClickListener {
            RtcEngineManager.getRtcEngineManager().context = this
            // Unlike call_video, this passes 1 as the fifth argument instead of 0 and omits the
            // trailing true.
            RtcEngineManager.getRtcEngineManager().startCallVideo(modelUid, modelName, modelAvatar, 3, 1, mPlusCircle)
            RtcEngineManager.getRtcEngineManager().setAge(modelAge)
            RtcEngineManager.getRtcEngineManager().setCountry_code(modelCountry)
        }
    }

    private fun animationGame() {
        //视频通话动画特效
        call_video.setAnimation("call.zip")
    }

    /**
     * Status 1 means online, 0 offline and 2 calling. Any other value leaves the indicator and its
     * text as they were.
     */
    private fun setOnlineStatus(status : Int){
        when(status){
            1 ->{
                view_line_status.background = ContextCompat.getDrawable(this, R.drawable.back_shape_host_online)
                tv_line_status.text = getText(R.string.card_host_online)
                tv_line_status.setTextColor(ContextCompat.getColor(this, R.color.color_host_online))
            }
            0 ->{
                view_line_status.background = ContextCompat.getDrawable(this, R.drawable.back_shape_host_offline)
                tv_line_status.text = getText(R.string.card_host_offline)
                tv_line_status.setTextColor(ContextCompat.getColor(this, R.color.color_host_offline))
            }
            2 ->{
                view_line_status.background = ContextCompat.getDrawable(this, R.drawable.back_shape_host_calling)
                tv_line_status.text = getText(R.string.card_host_calling)
                tv_line_status.setTextColor(ContextCompat.getColor(this, R.color.color_host_calling))
            }
        }
    }

    /**
     * The same detail object drives the online badge, the local friend-table cache, the header
     * fields and both horizontal lists. Each reply that arrives repeats all of these steps.
     */
    private fun loadData(modelDetail: Modstage.mod_detail) {
        LogUtil.d(TAG, "loadData is start modelDetail:$modelDetail")
        val infoData = modelDetail.m
        modelIsFriend = modelDetail.friend
        setOnlineStatus(infoData.status)
        val infoBean = UserFriendsInfoBean(infoData)
        // The user row is written to the local friends table every time a detail reply is loaded.
        UserFriendsHelper.getSingleton().InsertData(infoBean)
        val name = infoData.name
        val avatar = infoData.avatar
        val plusStep = modelDetail.vip
        val plusCircle = modelDetail.avatarFrame
        val regain = infoData.country
        val gender = infoData.gender
        val age = infoData.birthday

        val isBestNumber = modelDetail.isBestNumber
        val modelShow = infoData.cover
        val price = infoData.price

        // The arguments are passed by position, so their order must match setModelInfo's parameter
        // list.
        setModelInfo(name, avatar, plusStep, plusCircle, regain, gender, age, isBestNumber, modelShow, price)
        val flist = modelDetail.flistList
        setAngleData(flist)
        val giftList = modelDetail.glistList
        setGiftData(giftList)
    }

    /**
     * 设置 默默支持 的 数据
     */
    private fun setAngleData(fanList : MutableList<Modstage.fans>){
        // The adapter is cleared before it is rebuilt, so a repeated reply replaces the list
        // instead of appending to it.
        angleAdapter?.clear()
        LogUtil.d(TAG, "setAngleData fanList size:${fanList.size}")
        val angleList: ArrayList<AngleBean> = ArrayList()
        for (i in fanList.indices){
            val fans = fanList[i]
            val angleBean = AngleBean()
            angleBean.userName = fans.name
            angleBean.userAvatar = fans.avatar
            angleBean.userUid = fans.uid
            // The step is a 1-based rank taken from the order the server sends, so the first fan
            // gets 1 and the third gets 3.
            angleBean.step = i + 1
            angleList.add(angleBean)
        }
        LogUtil.d(TAG, "setAngleData setData angleList:$angleList")
        // The !! depends on setAngleShowView having already run from initView.
        angleAdapter!!.addAll(angleList)
    }

    /**
     * 设置礼物栏的数据
     */
    private fun setGiftData(giftList : MutableList<Modstage.gifts>){
        giftAdapter?.clear()
        LogUtil.d(TAG, "setGiftData giftList size:${giftList.size}")
        // An empty gift list hides the whole gift section. The clear and the empty addAll still
        // run, so old gifts do not remain behind the hidden view.
        if (giftList.size == 0){
            gift_ll.visibility = View.GONE
        } else {
            gift_ll.visibility = View.VISIBLE
        }
        val giftAdapterList: ArrayList<ModelGiftBean> = ArrayList()
        for (i in giftList.indices) {
            val gift = giftList[i]
            val giftBean = ModelGiftBean()
            val giftData = gift.g
            // Each row keeps only the gift's image url and count; nothing else from gift.g is
            // copied.
            var giftUrl =  giftData.url
            giftBean.giftUrl = giftUrl
            giftBean.giftNum = gift.num
            giftAdapterList.add(giftBean)
        }
        LogUtil.d(TAG, "setGiftData setData giftList:$giftList")
        giftAdapter!!.addAll(giftAdapterList)
    }

    /**
     * 设置 模特的 信息
     * @param name 模特名字
     * @param avatar 模特头像
     * @param plusStep 超前等级
     * @param plusCircle  超进的头像框
     * @param regain 城市
     * @param gender 性别
     * @param age 年龄
     * @param isBestNumber 是否最棒的模特
     */
    private fun setModelInfo(name: String, avatar: String, plusStep: Int, plusCircle: String, regain: String,
                             gender: Int, age: Long, isBestNumber: Boolean, modelShow : String, price : Int) {
        LogUtil.d(TAG, "setModelInfo is start age:$age")
        // The fields are stored before the destroy check, so the call buttons get the latest name,
        // avatar, frame, age and country even when the views are not updated.
        modelAvatar = avatar
        modelAge = age
        modelCountry = regain
        modelName = name
        modelIsBestNumber = isBestNumber
        mPlusCircle = plusCircle
        if (Utils.getInstance().isDestroy(this)) {
            LogUtil.d(TAG, "setModelInfo the activity is destroy or null")
            return
        }
        // The cover is loaded only when it is non-empty; otherwise the image view keeps whatever
        // it already shows.
        if (modelShow != ""){
            Glide.with(this).load(modelShow).into(model_show_iv)
        }
        // The special name style is applied only when this is true. A false value leaves the name
        // view's style unchanged.
        if (isBestNumber) {
            //是 最棒的 :改变 名字的颜色
            UserNameUtils.getInstance().setTextColorStyles(model_name)
        }
        // The name ends with a comma and a tab because the age is shown right after it in a
        // separate view.
        model_name.text = "$name,\t"
        UserNameUtils.getInstance().showAvatar(model_avatar, avatar, name , this)
        if (gender == MALE) gender_iv.setImageResource(R.mipmap.pony_ic_boy) else gender_iv.setImageResource(R.mipmap.pony_ic_girl)
        // Values above 100 go through TimeUtils.getAge. A value of 100 or less, such as 25, is
        // printed as is, giving "25".
        if (age > 100){
            age_tv.text = TimeUtils.getAge(age)
        }else{
            age_tv.text = age.toString()
        }
        regain_tv.text = regain
        val coinStyle = resources.getString(R.string.price_coin_min)
        // The price fills the placeholder in the price_coin_min string; for example, 30 is
        // inserted into that resource's text.
        price_tv.text = String.format(coinStyle, price)
    }

    /**
     * 设置用RecyclerView实现"默默支持的 数据"
     */
    private fun setAngleShowView(){
        // The adapter only supplies the holder type; binding each AngleBean is left to
        // AngleHolder.
        angleAdapter = object : RecyclerArrayAdapter<AngleBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                angleHolder = AngleHolder(parent)
                return angleHolder!!
            }
        }
        // Tapping your own entry opens the profile editor. Tapping anyone else opens a new
        // ModelDetailActivity for that uid on top of this one.
        angleAdapter!!.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val angle = angleAdapter!!.allData[position]
                val angleUid = angle.userUid
                val user = SPUserUtils.getInstance()
                if (user.uid == angleUid){
                    AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, PonyEditInfoActivity::class.java))
                }else{
                    val modelDetailIntent = Intent(this@ModelDetailActivity, ModelDetailActivity::class.java)
                    modelDetailIntent.putExtra("modelUid", angleUid)
                    AppManager.getAppManager().simpleStartActivity(this@ModelDetailActivity, modelDetailIntent)
                }
            }

        })
        // Both lists scroll horizontally, in normal order.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        angle_list.layoutManager = linearLayoutManager
        angle_list.adapter = angleAdapter
    }

    /**
     * 设置用RecyclerView实现"礼物的 数据"
     */
    private fun setGiftsShowView(){
        giftAdapter = object : RecyclerArrayAdapter<ModelGiftBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                giftShowHolder = GiftShowHolder(parent)
                return giftShowHolder!!
            }
        }
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        gift_list.layoutManager = linearLayoutManager
        gift_list.adapter = giftAdapter
    }

    /**
     * Callbacks are moved onto the UI thread before any view is touched. A message is accepted
     * when the string form of TargetImpl contains TAG; other targets are ignored.
     */
    override fun ResWithData(state: String?, data: Any?, TargetImpl: Any?) {
        runOnUiThread{
            if ("$TargetImpl".contains(TAG)) {
                when(state){
                    NettyMsgUtils.CRC_MOD_DETAIL ->{
                        // The cast throws ClassCastException if a CRC_MOD_DETAIL message carries
                        // any other type.
                        data as Modstage.mod_detail
                        loadData(data)
                    }
                    else ->{

                    }
                }
            }
        }
    }

    /**
     * Builds a dialog that only has an OK button, which closes it; the diamond count is inserted
     * into the add_friend_pay_success text.
     */
    private fun showPaySuccess(diamond : Int){
        val dialog = GeneralDialog(this, false)
        dialog.setTitle(getString(R.string.pay_add_friend_title))
        dialog.setContent(String.format(getString(R.string.add_friend_pay_success), diamond.toString()))
        dialog.hideCancel(true)
        dialog.setOkTxt(getString(R.string.ok))
        dialog.show()
        dialog.setOnGeneralDialogListener(object : GeneralDialog.OnGeneralDialogListener{
            override fun onEnsure() {
                dialog.dismiss()
            }

            override fun onCancel() {
            }
        })
    }

    private fun needRecharge(diamond : Int){
        LogUtil.d(TAG, "needRecharge is start")
        // The check runs before a dialog is built, so nothing is shown on a destroyed activity.
        if (Utils.getInstance().isDestroy(this)) {
            LogUtil.d(TAG, "needRecharge the activity is destroy or null")
            return
        }
        val dialog = GeneralDialog(this, false)
        dialog.setTitle(getString(R.string.pay_add_friend_title))
        dialog.setContent(String.format(getString(R.string.add_friend_need_recharge), diamond.toString()))
        dialog.setCancelTxt(getString(R.string.Cancel))
        dialog.setOkTxt(getString(R.string.buy))
        dialog.show()
        dialog.setOnGeneralDialogListener(object : GeneralDialog.OnGeneralDialogListener{
            override fun onEnsure() {
                AppManager.getAppManager().simpleStartActivity(this@ModelDetailActivity, Intent(this@ModelDetailActivity, GoogleBillingDialogActivity::class.java))
                // Called right after the billing screen is started, so that screen slides in with
                // bottom_dialog_in and this one gets no exit animation.
                overridePendingTransition(R.anim.bottom_dialog_in, 0)
            }

            override fun onCancel() {
                // Cancelling the recharge prompt also closes this detail page.
                finish()
            }
        })
    }

    override fun ResNoData(state: String?, success: Boolean, TargetImpl: Any?) {
        runOnUiThread{
            if ("$TargetImpl".contains(TAG)) {
                when(state){
                    // This is the only state handled here: a toast saying the friend request was
                    // sent.
                    NettyMsgUtils.CRC_RES_ADD_CONTACT ->{
                        ToastShow(resources.getString(R.string.send_request_add_friend_suceess))
                    }
                    else ->{

                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the timeout listener held by the shared DialogUtils instance when this page is
        // destroyed.
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    override fun Error(state: Int, error: String?, TargetImpl: Any?) {
    }
}
