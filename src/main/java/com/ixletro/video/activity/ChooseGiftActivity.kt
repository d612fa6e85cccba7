/*
 * Shows a full-width dialog-style grid of gifts and returns the one the user picks to the calling
 * screen. initView wires the buttons and asks TcpRequestHelper for gift list 1. The answer arrives
 * through MsgService in ResWithData and fills giftList, with the first entry preselected. Item
 * taps move the selection. The send button either sends the user to billing when coins are short,
 * or returns the chosen gift as JSON with result code 211 and finishes.
 */
package com.ixletro.video.activity

import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Gift
import com.google.gson.Gson
import com.ixletro.joylibrary.bean.chatbean.GiftBean
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R
import com.ixletro.video.adapter.GiftAdapter
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.bean.ChooseGiftBean
import com.ixletro.video.billing.ui.GoogleBillingActivity
import com.ixletro.video.rv.OnItemClickListener
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.ToastUtil
import com.ixletro.video.widget.CustomProgressBarTwo
import android.content.Intent
import kotlinx.android.synthetic.main.activity_choose_gift.*
import com.ixletro.joylibrary.utils.NettyMsgUtils

class ChooseGiftActivity : MvpActivity(), MsgService.ResDataListener {
    /**
     * giftList backs the adapter. chooseGift points at the entry whose isSelect is true, and the
     * send button reads it.
     */
    private var giftList = ArrayList<ChooseGiftBean>()
    private var giftAdapter: GiftAdapter? = null
    private var chooseGift: ChooseGiftBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MsgService.setDataListener(this, TAG)
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_choose_gift)
        // -1 means MATCH_PARENT for both sides. The width is then set to the display's pixel width
        // taken from getSize.
        window.setLayout(-1, -1)
        val wm = windowManager
        val display: Display? = wm.defaultDisplay
        val lp: WindowManager.LayoutParams = window.attributes
        val size = Point()
        display!!.getSize(size)
        lp.width = size.x
        window.attributes = lp
        initView()
    }

    private fun initView() {
        send_gift_btn.setOnClickListener {
            if (chooseGift != null) {
                val gift = chooseGift!!.gift
                val price = gift!!.price
                // The coin balance is stored as a string and parsed on each tap. For example,
                // price 100 with coin "80" shows the not-enough toast and opens billing instead of
                // sending.
                if (price > Integer.parseInt(SPUserUtils.getInstance().coin)) {
                    ToastUtil.showShort(mActivity.resources.getString(R.string.diamond_not_enough))
                    AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, GoogleBillingActivity::class.java))
                } else {
                    // The protobuf gift's fields are copied into a GiftBean so Gson can serialize
                    // it. The JSON goes back under "giftInfo" with result code 211.
                    val bean = GiftBean()
                    bean.id = gift.id
                    bean.url = gift.url
                    bean.name = gift.name
                    bean.price = gift.price
                    bean.desc = gift.desc

                    val gson = Gson()
                    val json = gson.toJson(bean)
                    val intent = Intent()
                    intent.putExtra("giftInfo", json)
                    setResult(211, intent)
                    finish()
                }

            } else {
                ToastUtil.showShort("请选择礼物")
            }

        }
        recharge_now.setOnClickListener {
            AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, GoogleBillingActivity::class.java))
        }
        share_close_ll.setOnClickListener {
            finish()
        }
        showGiftData()
    }

    private fun showGiftData() {
        LogUtil.d(TAG, "showGiftData start")
        // The spinner stays visible until updateGiftList hides it; the answer comes back as
        // CRC_GET_GIFT_LIST_ACK.
        gift_loading.visibility = View.VISIBLE
        TcpRequestHelper.getInstance().getGiftList(1)
    }

    private fun updateGiftList(giftList: Gift.gift_list?) {
        LogUtil.d(TAG, "updateGiftList start")
        gift_loading.visibility = View.GONE
        // The spinner is hidden even when the list is null, which leaves the grid empty. Entries
        // are appended to giftList without clearing it first.
        if (giftList != null) {
            val listCount = giftList.listCount
            val giftMutableList = giftList.listList
            for (i in 0 until listCount) {
                val gift = giftMutableList[i]
                val chooseGiftBean = ChooseGiftBean()
                chooseGiftBean.gift = gift
                // The first gift is selected by default
                if (i == 0) {
                    chooseGiftBean.isSelect = true
                    // Presetting chooseGift lets send work without any tap.
                    chooseGift = chooseGiftBean
                } else {
                    chooseGiftBean.isSelect = false
                }
                this.giftList.add(chooseGiftBean)
            }
            LogUtil.d("MvpActivity", "updateGiftList listCount:$listCount giftList:${this.giftList}")
            setGiftListAdapter(gift_list_rv)
        }
    }

    private fun setGiftListAdapter(rvList: RecyclerView?) {
        // Four columns, scrolling vertically.
        rvList!!.layoutManager = GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false)
        giftAdapter = GiftAdapter(mActivity, giftList)
        rvList.adapter = giftAdapter
        giftAdapter?.setOnItemClickListener(onGiftItemClickListener)
    }

    private val onGiftItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val chooseGiftBean = giftList[position]
            // Every selected flag is cleared and the tapped entry is marked, so only the tapped
            // entry stays selected. The whole grid is then redrawn.
            for (i in 0 until giftList.size) {
                val giftBean = giftList[i]
                if (giftBean.isSelect) {
                    giftBean.isSelect = false
                }
                chooseGiftBean.isSelect = true
            }
            giftAdapter?.notifyDataSetChanged()
            chooseGift = chooseGiftBean
            LogUtil.d("MvpActivity", "choose gift:$chooseGift")
        }

        override fun onVoiceItemClick(view: View, path: String, bucket: String, voiceImage: ImageView?, openVoiceProgress: CustomProgressBarTwo?) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            // Only answers whose targetImpl text contains TAG are handled, and of those only the
            // gift-list answer.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    NettyMsgUtils.CRC_GET_GIFT_LIST_ACK -> {
                        val resGiftList = data as Gift.gift_list
                        updateGiftList(resGiftList)
                    }

                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    companion object {
        const val TAG = "ChooseGiftActivity"
    }
}
