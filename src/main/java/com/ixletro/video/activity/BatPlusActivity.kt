/*
 * Shows the subscription purchase screen and runs its order flow over TcpRequestHelper and
 * MsgService. onCreate registers this activity as a MsgService listener under TAG and requests the
 * product list. onResume requests the current plan grade. Every answer arrives in ResWithData and
 * is handled on the UI thread. The product answer fills vipId and vipPrice, which the buy button
 * uses to create an order. The order answer opens PayActivity for a result, and its return starts
 * an order-status query; a successful status records the purchase event. onDestroy removes both
 * listeners.
 */
package com.ixletro.video.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import batprotobuf.Charge
import batprotobuf.User
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.DialogUtils
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.billing.ui.GoogleBillingActivity
import com.ixletro.video.billing.ui.PayActivity
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.AppsFlyerUtils
import com.ixletro.video.utils.TcpRequestHelper
import kotlinx.android.synthetic.main.activity_bat_plus.*
import com.ixletro.joylibrary.utils.NettyMsgUtils

class BatPlusActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {


    /**
     * vipId and vipPrice keep -1 and an empty string until the products answer fills them from the
     * first product. The buy click, the PayActivity extras and both analytics events all read
     * these two fields, so a tap before that answer sends -1.
     */
    private var vipId = -1
    private var vipPrice = ""
    /**
     * Guards the buy button. It is set true when an order is requested and cleared only when the
     * create-order answer arrives, so repeated taps in between send no further orders.
     */
    private var isRequest = false
    /**
     * Parsed from the create-order answer and passed to checkOrderState once PayActivity returns.
     */
    private var orderId = 0L

    companion object {
        const val TAG = "BatPlusActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bat_plus)
        // Registers under TAG. ResWithData only acts on answers whose targetImpl text contains
        // this TAG, and onDestroy closes the same registration.
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        immersive()
        initView()
        initAvatar()
        // The answer comes back as CRC_GET_PRODUCTS_ACK in ResWithData.
        TcpRequestHelper.getInstance().getProducts(2)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including after PayActivity, so the buy button
        // follows the grade delivered in CRC_RES_GET_VIP.
        TcpRequestHelper.getInstance().getPlusInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        buy_vip_ll.setOnClickListener {
            if (!isRequest) {
                isRequest = true
                AppsFlyerUtils.clickBuyEven("Subscription", vipId, vipPrice)
                TcpRequestHelper.getInstance().createPlusOrder(vipId, 10)
            }
        }

        joy_plus_back_iv.setOnClickListener {
            AppManager.getAppManager().simpleFinishActivity(this)
        }
        /**
         * 金币数量
         */
        money_tv.text = SPUserUtils.getInstance().coin
        llCoin.setOnClickListener {
            AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, GoogleBillingActivity::class.java))
        }
    }


    private fun initAvatar() {
        var img: String? = SPUserUtils.getInstance().avatar
        if (TextUtils.isEmpty(img)) {
            img = 5.toString()
        }
        img?.let {
            if (!TextUtils.isEmpty(it)) {
                // Removes every double-quote character from the avatar string, and the result is
                // only logged.
                img = img?.replace("\"".toRegex(), "")
                LogUtil.d("PonyMeActivity", "the head is: $img")
            }
        }
    }

    private fun immersive() {
        // On Lollipop and later the status bar becomes transparent and the layout extends beneath
        // it. Older versions get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val uiOptions = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

    }


    private fun setBuyView(isAutoRenew: Boolean) {
        if (isAutoRenew) {
            buy_vip_ll.visibility = View.GONE
        } else {
            buy_vip_ll.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogUtils.getInstence().removeDialogTimeOutListener()
        MsgService.closeListener(TAG)
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // View changes must happen on the UI thread, so each answer is handled inside
        // runOnUiThread. The loading dialog is dismissed before the TAG check, so even an answer
        // meant for another listener closes it.
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    NettyMsgUtils.CRC_GET_PRODUCTS_ACK -> {
                        val productsAck = data as Charge.get_products_ack
                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK getProductsAck:$productsAck")
                        val productList = productsAck.listList
                        // Only the first product is used, and an empty list throws here. vipPrice
                        // must parse as a number: "19.90" becomes 19.9, toInt truncates it to 19,
                        // and the label shows "R$ 19".
                        val product = productList[0] as Charge.product
                        vipId = product.id
                        vipPrice = product.price
                        price_tv.visibility = View.VISIBLE
                        price_tv.text = "R$ ${vipPrice.toDouble().toInt()}"
                    }
                    NettyMsgUtils.CRC_RES_GET_VIP -> {
                        val getVipRes = data as User.Get_vip_res
                        val grade = getVipRes.grade
                        SPUserUtils.getInstance().plusStep = grade
                        LogUtil.d(TAG, "CRC_RES_GET_VIP grade:$grade")
                        // Grade 0 shows the buy button; any other grade hides it.
                        when (grade) {
                            0 -> {
                                setBuyView(false)
                            }
                            else -> {
                                setBuyView(true)
                            }
                        }
                    }
                    NettyMsgUtils.CRC_RES_CREAT_VIP_ORDER -> {
                        isRequest = false
                        val createVipOrderRes = data as User.Create_vip_order_res
                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK CRC_GET_VIP_LAST_DAY_EARN_BEANS_SERPAY_ACK:$createVipOrderRes")
                        val payUrl = createVipOrderRes.payUrl
                        val orderIdStr = createVipOrderRes.orderId
                        // The order id must be a numeric string, or toLong throws.
                        orderId = orderIdStr.toLong()

                        val intent = Intent(this, PayActivity::class.java)
                        intent.putExtra("goodId", vipId)
                        intent.putExtra("price", vipPrice)
                        intent.putExtra("payType", "Subscription")
                        intent.putExtra("payUrl", payUrl)
                        // Request code 9862 is matched in onActivityResult to start the
                        // order-status query.
                        AppManager.getAppManager().simpleStartActivityForResult(this, intent, 9862)
                    }
                    NettyMsgUtils.CRC_QUERY_ORDER_STATUS_ACK -> {
                        val queryOrderStatusAck = data as Charge.query_order_status_ack
                        val status = queryOrderStatusAck.status
                        // Only status 1 records a successful purchase; any other status is
                        // ignored.
                        if (status == 1) {
                            AppsFlyerUtils.buySuccessEven("Subscription", vipId, vipPrice)
                        }
                    }
                }
            }
        }

    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult requestCode:$requestCode resultCode:$resultCode")
        // The status query runs whatever resultCode PayActivity returns.
        if (requestCode == 9862) {
            TcpRequestHelper.getInstance().checkOrderState(orderId, 2)
        }
    }

    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()
    }
}
