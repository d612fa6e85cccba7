/*
 * Shows a full-width bottom-sheet screen that offers a VIP subscription paid through a server-side
 * payment page, or a switch to the Google billing screen for recharging. On start it registers
 * with MsgService under TAG and asks TcpRequestHelper for products of type 2. The reply reaches
 * ResWithData, which keeps the first product's id and price. Pressing buy creates an order for
 * that id, and the reply's payment URL opens PayActivity with request code 9862. Returning from it
 * triggers an order-status check, whose reply logs a purchase event on status 1 and closes the
 * screen.
 */
package com.ixletro.video.billing.ui

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import batprotobuf.Charge
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.DialogUtils
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.AppsFlyerUtils
import com.ixletro.video.utils.TcpRequestHelper
import kotlinx.android.synthetic.main.plus_recharge_dialog_layout.*

class PlusOrRechargeActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    companion object {
        const val TAG = "PlusOrRechargeActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    // Filled from the first product in the products reply; until that reply arrives, vipId keeps
    // -1 and vipPrice keeps its initial value.
    private var vipId = -1
    private var vipPrice = ""
    // Set from the order-creation reply and read again in onActivityResult, so the status check
    // asks about the order that PayActivity handled.
    private var orderId: Long = 0

    fun init() {
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Android requires window features to be requested before setContentView, which is why
        // this call comes before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.plus_recharge_dialog_layout)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        //获取当前Activity所在的窗体
        val dialogWindow = window
        //获取屏幕的宽高
        val m = windowManager
        val d = m.defaultDisplay
        val p = dialogWindow.attributes
        // Reads the display size in pixels and writes its width into the window attributes, so the
        // screen spans the full width.
        val point = Point()
        d.getSize(point)
        val width = point.x
        //设置宽度
        p.width = width
        //设置布局
        dialogWindow.attributes = p
        initView()
        initData()
    }

    fun initData() {
        TcpRequestHelper.getInstance().getProducts(2)
    }

    fun initView() {
        // Sends whatever vipId holds at click time; the order reply is handled in ResWithData.
        buy_vip_ll.setOnClickListener {
            TcpRequestHelper.getInstance().createVipOrderBySerPay(vipId)
        }
        // Hands off to GoogleBillingDialogActivity with a slide-in animation and closes this
        // screen; the finish override then plays the slide-out.
        recharge_tv.setOnClickListener {
            AppManager.getAppManager()
                .simpleStartActivity(this, Intent(this, GoogleBillingDialogActivity::class.java))
            overridePendingTransition(R.anim.bottom_dialog_in, 0)
            finish()
        }
    }

    // Setting the exit animation after super.finish makes every close slide down, including the
    // close from the status reply.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.bottom_dialog_out)
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        LogUtil.d(TAG, "Error state:$state error:$error")
        runOnUiThread {
            targetImpl.toString().contains(TAG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult requestCode:$requestCode resultCode:$resultCode")
        // 9862 matches the request code used when PayActivity is started from ResWithData; on
        // return the server is asked for the state of orderId.
        when(requestCode){
            9862 -> {
                TcpRequestHelper.getInstance().checkOrderState(
                    orderId,
                    2
                )
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread{
            // A reply is handled only when targetImpl's string contains TAG, so replies for other
            // listeners are ignored; each matching reply also dismisses the shared loading dialog.
            if (targetImpl.toString().contains(TAG)) {
                DialogUtils.getInstence().dismiss()
                when (state) {
                    "a7778c40" -> {
                        val getProductsAck = data as Charge.get_products_ack
                        LogUtil.d("GoogleSubscriptionActivity", "CRC_GET_PRODUCTS_ACK getProductsAck:$getProductsAck")
                        // Only the first product is used, so the list must hold at least one entry
                        // for indexing at 0 to succeed.
                        val product = getProductsAck.listList[0]
                        vipId = product.id
                        vipPrice = product.price
                    }

                    "a7778d28" -> {
                        val createChargeOrderBySerPayAck = data as Charge.create_charge_order_by_ser_pay_ack
                        orderId = createChargeOrderBySerPayAck.orderId
                        LogUtil.d("GoogleSubscriptionActivity", "CRC_GET_PRODUCTS_ACK CRC_GET_VIP_LAST_DAY_EARN_BEANS_SERPAY_ACK:$createChargeOrderBySerPayAck")
                        // Only a code of "200" opens the payment page; any other code leaves the
                        // screen open, with orderId already replaced by this reply's value.
                        if (createChargeOrderBySerPayAck.code == "200") {
                            val payUrl = createChargeOrderBySerPayAck.busContent
                            val granIntent = Intent(this, PayActivity::class.java)
                            granIntent.putExtra("payUrl", payUrl)
                            granIntent.putExtra("goodId", vipId)
                            granIntent.putExtra("price", vipPrice)
                            granIntent.putExtra("payType", "Subscription")
                            AppManager.getAppManager().simpleStartActivityForResult(this, granIntent, 9862)
                        }
                    }
                    "a7778d36" -> {
                        val queryOrderStatusAck = data as Charge.query_order_status_ack
                        // Status 1 records a purchase event with the stored id and price; the
                        // screen closes whatever the status is.
                        if (queryOrderStatusAck.status == 1) {
                            AppsFlyerUtils.buySuccessEven("Subscription", vipId, vipPrice)
                        }
                        finish()
                    }
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the TAG listener so MsgService stops delivering replies to this destroyed
        // activity.
        MsgService.closeListener(TAG)
    }

    // Called by DialogUtils when the loading dialog times out; it only dismisses the dialog.
    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()
    }
}
