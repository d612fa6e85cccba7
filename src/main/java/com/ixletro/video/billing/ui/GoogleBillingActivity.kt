/*
 * A screen that lists purchasable products, creates a charge order when one is tapped, and hands
 * payment to PayActivity. In onCreate the activity registers itself with MsgService under TAG,
 * then asks TcpRequestHelper for the balance and the product list. The answers come back through
 * ResWithData and ResNoData, which run on the UI thread and act only when targetImpl's string
 * contains TAG. A purchase goes from a tap to a create-order ack, which stores orderId and
 * launches PayActivity. onActivityResult then queries the order status, and a status of 1 is
 * reported as a successful buy. onDestroy unregisters the listener.
 */
package com.ixletro.video.billing.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import batprotobuf.Charge

import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.billing.utils.BillingHolder
import com.ixletro.video.billing.utils.GoodsBean
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.AppsFlyerUtils
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.Utils
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder
import com.ixletro.video.widget.easyrecyclerview.adapter.RecyclerArrayAdapter

import kotlinx.android.synthetic.main.activity_google_billing.*

/**
 * 计费页面
 */

class GoogleBillingActivity : MvpActivity(), MsgService.ResDataListener {

    // Products as they arrived from the server. Click positions index into this list, so it has to
    // stay in step with the adapter's items.
    private var dataListFromServer = mutableListOf<GoodsBean>()

    companion object {
        const val TAG = "GoogleBillingActivity"
    }

    private var adapter: RecyclerArrayAdapter<GoodsBean>? = null
    // The product to buy. It is set by a tap, or preselected when the recommended SKU arrives, and
    // is read again for PayActivity's extras and for success reporting.
    private var selectedData: Charge.product? = null
    // True from sending a create-order request until its ack arrives, so repeated taps send no
    // extra orders. Only the order ack resets it.
    private var isRequest = false
    // The order id from the latest create-order ack, which onActivityResult uses to query the
    // order status.
    private var orderId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_billing)
        immersive()
        init()
    }

    fun init() {
        // The listener is registered before initData sends any request, so replies addressed to
        // TAG have a receiver.
        MsgService.setDataListener(this, TAG)
        initView()
        initData()
    }

    fun initData() {
        TcpRequestHelper.getInstance().getBalance()
        getGoodsList()
    }

    fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = object : RecyclerArrayAdapter<GoodsBean>(this@GoogleBillingActivity) {
            override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*>? {
                return BillingHolder(parent)
            }
        }
        recycler_view.adapter = adapter
        // The tapped product replaces any preselected one before the purchase starts.
        adapter?.setOnItemClickListener { position ->
            selectedData = dataListFromServer[position].data
            toBuyByGoogle()
        }
        back_iv.setOnClickListener { AppManager.getAppManager().finishActivity() }
    }

    override fun onResume() {
        super.onResume()
        // The displayed balance is reloaded from the stored coin value each time the screen
        // resumes, including after PayActivity returns.
        money_tv.text = SPUserUtils.getInstance().coin.toString()
    }

    private fun getGoodsList() {
        TcpRequestHelper.getInstance().getProducts(1)
    }

    private fun toBuyByGoogle() {
        // With no product selected, or while an order request is pending, a tap does nothing.
        selectedData?.let { product ->
            if (!isRequest) {
                isRequest = true
                AppsFlyerUtils.clickBuyEven("InApp", product.id, product.price)
                TcpRequestHelper.getInstance().createChargeOrder(product.id, 10) // 请求网络拿到订单编号并且获取
            }
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        LogUtil.d(TAG, "Error state:$state error:$error")
        runOnUiThread {
            val targetStr = targetImpl.toString()
            if (targetStr.contains(TAG)) {
            }
        }
    }

    // On API 21 and later, the content is laid out behind a transparent status bar. Older versions
    // only get a translucent status bar.
    private fun immersive() {
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)//设置getWindow属性
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)//设置statusBarColor属性
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult requestCode:$requestCode resultCode:$resultCode")
        // 9862 is the same request code used to launch PayActivity. For any result code, the
        // balance is refreshed and the stored order's status is checked.
        if (requestCode == 9862) {
            TcpRequestHelper.getInstance().getBalance()
            TcpRequestHelper.getInstance().checkOrderState(orderId, 1)
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            val targetStr = targetImpl.toString()
            if (targetStr.contains(TAG)) {
                when (state) {
                    "a7778c40" -> {
                        // Each product is wrapped in a GoodsBean. The one whose SKU equals the
                        // constant is marked recommended and selected and becomes the default
                        // selectedData.
                        val goods = (data as Charge.get_products_ack).listList
                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goods:$goods")
                        goods.forEach { product ->
                            val goodsBean = GoodsBean()
                            goodsBean.data = product
                            val sku = product.thirdId
                            LogUtil.d(TAG, "sku:$sku")
                            goodsBean.isRecommend = sku == "com.bat.diamond3"
                            goodsBean.isSelected = sku == "com.bat.diamond3"
                            if (sku == "com.bat.diamond3") {
                                selectedData = product
                            }
                            dataListFromServer.add(goodsBean)
                        }
                        // The adapter receives the whole list only after every product has been
                        // wrapped.
                        adapter?.addAll(dataListFromServer)
                        adapter?.notifyDataSetChanged()
                    }
                    "a7778c3c" -> {
                        LogUtil.d(TAG, "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK success start")
                        isRequest = false
                        val checkChargeOrderAck = data as Charge.create_charge_order_ack
                        orderId = checkChargeOrderAck.orderId
                        LogUtil.d(TAG, "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK checkChargeOrderAck:$checkChargeOrderAck")
                        // 记录账号余额
                        val beforeBalance = money_tv.text.toString().toDouble()
                        var afterBalance = 0 + beforeBalance
                        SPUserUtils.getInstance().setCoin(afterBalance)
                        money_tv.text = Utils.getInstance().doubleToString(afterBalance, 2)
                        // 清空缓存的商品SKU
                        val localOrderId = SPCommonUtils.getInstance().templeGoodSku
                        // If a temporary SKU is cached, it is passed to setOrderInfo with an empty
                        // first argument and then cleared.
                        if (!TextUtils.isEmpty(localOrderId)) {
                            SPCommonUtils.getInstance().setOrderInfo("", localOrderId)
                            SPCommonUtils.getInstance().templeGoodSku = ""
                        }
                        val payIntent = Intent(this@GoogleBillingActivity, PayActivity::class.java)
                        payIntent.putExtra("payUrl", checkChargeOrderAck.payUrl)
                        payIntent.putExtra("goodId", selectedData?.id)
                        payIntent.putExtra("price", selectedData?.price)
                        payIntent.putExtra("payType", "InApp")
                        // The result of PayActivity comes back to onActivityResult under request
                        // code 9862.
                        AppManager.getAppManager().simpleStartActivityForResult(this@GoogleBillingActivity, payIntent, 9862)
                        LogUtil.d(TAG, "checkChargeOrder success end")
                    }
                    "a7778d36" -> {
                        val queryOrderStateAck = data as Charge.query_order_status_ack
                        // Only status 1 triggers the success event, which uses the currently
                        // selected product.
                        if (queryOrderStateAck.status == 1) {
                            AppsFlyerUtils.buySuccessEven("InApp", selectedData!!.id, selectedData!!.price)
                        }
                    }
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            val targetStr = targetImpl.toString()
            if (targetStr.contains(TAG)) {
                when (state) {
                    "a7778c6e" -> {
                        // The balance display is refreshed from the stored coin value.
                        money_tv.text = SPUserUtils.getInstance().coin.toString()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same TAG that was used to register removes this listener, so MsgService stops
        // calling a destroyed activity.
        MsgService.closeListener(TAG)
    }
}
