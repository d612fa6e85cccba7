/*
 * Shows a full-width list of purchasable products, lets the user pick one, asks the server to
 * create a charge order and then opens PayActivity with the returned pay URL. Every request goes
 * out through TcpRequestHelper, and the replies come back later through the MsgService listener
 * callbacks. Those callbacks are filtered by TAG and switched on a state string on the UI thread.
 * The click handler and the order reply share selectedData and isRequest. After PayActivity
 * returns, the balance is refreshed and the order status is queried with the stored orderId.
 */
package com.ixletro.video.billing.ui

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Charge
import batprotobuf.Game

import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.billing.utils.BillingCenterHolder
import com.ixletro.video.billing.utils.GoodsBean
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.AppsFlyerUtils
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.UiChangeControlUtils
import com.ixletro.video.utils.UserNameUtils
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder
import com.ixletro.video.widget.easyrecyclerview.adapter.RecyclerArrayAdapter

class GoogleBillingCenterActivity : MvpActivity(), MsgService.ResDataListener {
    /**
     * Backs the adapter, so click positions from the adapter are used as indexes into this list
     * and its order must match what the adapter shows.
     */
    private var dataListFromServer = mutableListOf<GoodsBean>()
    private var adapter: RecyclerArrayAdapter<GoodsBean>? = null
    /**
     * The product being bought. It is preset to the recommended sku when the product list arrives
     * and replaced on each click. It is read when creating the order, when filling the PayActivity
     * extras and when reporting a successful purchase.
     */
    private var selectedData: Charge.product? = null
    /**
     * Set from the create-order reply and sent back in the status query once PayActivity returns.
     */
    private var orderId: Long = 0
    /**
     * Blocks a second order request until the create-order reply clears it. If no reply arrives,
     * later clicks start nothing.
     */
    private var isRequest = false

    companion object {
        const val TAG = "GoogleBillingCenterActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        // The balance reply is handled by the listener that init has already registered.
        TcpRequestHelper.getInstance().getBalance()

    }

    fun init() {
        // Replies are handled only when their targetImpl text contains TAG, so this key must match
        // the one removed in onDestroy.
        MsgService.setDataListener(this, TAG)
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_center_google_billing)
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        val wm = windowManager
        val display = wm.defaultDisplay // 为获取屏幕宽、高

        //获取屏幕的宽度
        val lp: WindowManager.LayoutParams = window.attributes
        // The window width is taken from the display size, so a display 1080 px wide gives
        // lp.width = 1080.
        val point = Point()
        display.getSize(point)
        lp.width = point.x
        window.attributes = lp
        initView()
        initData()

    }

    fun initData() {

        getGoodsList()

    }

    override fun finish() {
        super.finish()
        // Passing 0 gives no enter animation to the screen underneath, and this activity leaves
        // with the bottom slide-out animation.
        overridePendingTransition(0, R.anim.bottom_dialog_out)
    }

    fun initView() {
        //1.initToolWidget RecyclerView,LayoutManager RecyclerArrayAdapter
        val context: Context? = this
        val manager = LinearLayoutManager(context)
        findViewById<TextView>(R.id.show_diamond_tv).text = SPUserUtils.getInstance().coin
        UserNameUtils.getInstance().setTextColorOrange(findViewById<TextView>(R.id.show_diamond_tv))
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        adapter = object : RecyclerArrayAdapter<GoodsBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return BillingCenterHolder(parent, this@GoogleBillingCenterActivity)
            }

        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter?.let {
            // Items are selected by comparing thirdId, so every item sharing the clicked sku is
            // highlighted. The purchase starts at once, with no separate confirm step.
            it.setOnItemClickListener { position: Int ->
                val selectGoogleSku: String? = dataListFromServer?.get(position)?.data?.thirdId
                selectedData = dataListFromServer[position].data
                for (goods in dataListFromServer) {
                    goods.isSelected = selectGoogleSku == goods.data?.thirdId

                }
                adapter?.notifyDataSetChanged()
                toBuyByGoogle()

            }

        }
        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports a non-payment to the billing listener, if one is set, before closing.
                // The back arrow below does the same.
                UiChangeControlUtils.getCenterBillingListener()?.payResult(false)
                finish()

            }

        })
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UiChangeControlUtils.getCenterBillingListener()?.payResult(false)
                finish()
            }

        })

    }


    private fun getGoodsList() {
        // The reply is handled in the product-list branch of ResWithData.
        TcpRequestHelper.getInstance().getProducts(1)


    }

    private fun toBuyByGoogle() {

        // 启动支付流程
        if (selectedData != null && !isRequest) {
            isRequest = true
            AppsFlyerUtils.clickBuyEven("InApp", selectedData!!.id, selectedData!!.price)

            // The reply arrives in the order-created branch, which clears isRequest and opens the
            // payment screen.
            TcpRequestHelper.getInstance().createChargeOrder(selectedData!!.id, 10)

        }


    }


    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        // The error is only logged. Nothing else reacts to it.
        LogUtil.d(TAG, "Error state:" + state + " error:" + error)

        runOnUiThread(object : Runnable {
            override fun run() {
                // For a null targetImpl, toString() gives "null", which never contains TAG, so
                // such replies are ignored.
                if (targetImpl.toString().contains(TAG))
                    when (state) {

                    }
            }

        })

    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }


    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

        runOnUiThread(object : Runnable {
            override fun run() {
                if (targetImpl.toString().contains(TAG))
                    when (state) {
                        // product list
                        "a7778c40" -> {
                            // Each product is wrapped in a GoodsBean. The one whose thirdId is
                            // "com.bat.diamond3" is flagged as both recommended and selected and
                            // becomes selectedData. For example, skus [a, com.bat.diamond3] leave
                            // only the second one highlighted.
                            val goods = (data as Charge.get_products_ack).listList
                            LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goods:" + goods)
                            for (goodsItem: Charge.product in goods) {
                                val goodsBean = GoodsBean()
                                goodsBean.data = goodsItem
                                val sku = goodsItem.thirdId
                                LogUtil.d(TAG, "sku:" + sku)
                                goodsBean.isRecommend = sku == "com.bat.diamond3"
                                goodsBean.isSelected = sku == "com.bat.diamond3"
                                if (sku == "com.bat.diamond3")
                                    selectedData = goodsItem
                                dataListFromServer?.add(goodsBean)
                            }
                            // The adapter receives every item collected in dataListFromServer.
                            adapter?.addAll(dataListFromServer)
                            adapter?.notifyDataSetChanged()

                        }
                        // charge order created
                        "a7778c3c" -> {
                            LogUtil.d(
                                TAG,
                                "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK success start"
                            )
                            // Cleared first, so a further purchase can be started even if the
                            // later steps fail.
                            isRequest = false
                            val checkChargeOrderAck = data as Charge.create_charge_order_ack
                            orderId = checkChargeOrderAck.orderId
                            LogUtil.d(
                                TAG,
                                "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK checkChargeOrderAck:" + checkChargeOrderAck
                            )
                            // A pending sku held in templeGoodSku is moved into the order info,
                            // with an empty first argument, and then cleared. When it is empty,
                            // nothing is changed.
                            var sku = SPCommonUtils.getInstance().templeGoodSku
                            if (!TextUtils.isEmpty(sku)) {
                                SPCommonUtils.getInstance().setOrderInfo("", sku)
                                SPCommonUtils.getInstance().templeGoodSku = ""
                            }
                            // Request code 9862 is the one onActivityResult checks for before
                            // refreshing the balance and querying the order.
                            val intent = Intent(this@GoogleBillingCenterActivity, PayActivity::class.java)
                            intent.putExtra("payUrl", checkChargeOrderAck.payUrl)
                            intent.putExtra("goodId",selectedData?.id)
                            intent.putExtra("price", selectedData?.price)
                            intent.putExtra("payType", "InApp")
                            AppManager.getAppManager().simpleStartActivityForResult(this@GoogleBillingCenterActivity, intent, 9862)
                            LogUtil.d(TAG, "checkChargeOrder success end")
                        }
                        // balance
                        "a7778c6e" -> {
                            val getBalanceAck = data as Game.get_balance_ack
                            // The stored coin value is updated first, and the label is then read
                            // back from storage so both stay the same.
                            SPUserUtils.getInstance().setCoin(getBalanceAck.diamond)
                            findViewById<TextView>(R.id.show_diamond_tv).text = SPUserUtils.getInstance().coin

                        }
                        "a7778d26" -> {
                            LogUtil.d(
                                TAG,
                                "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK success start"
                            )
                            LogUtil.d(TAG, "checkChargeOrder success end")
                        }
                        // order status
                        "a7778d36" -> {
                            val orderStatusAck = data as Charge.query_order_status_ack
                            // Only status 1 triggers the purchase-success event. Any other status
                            // is ignored here.
                            if (orderStatusAck.status == 1) {
                                AppsFlyerUtils.buySuccessEven("InApp", selectedData!!.id, selectedData!!.price)
                            }
                        }
                    }
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode)
        // Both requests are sent whatever the resultCode is, so a cancelled payment still causes a
        // status query for the stored orderId.
        if (requestCode == 9862) {
            TcpRequestHelper.getInstance().getBalance()
            TcpRequestHelper.getInstance().checkOrderState(orderId, 1)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters under the same TAG used in init, so server replies stop reaching this
        // finished activity.
        MsgService.closeListener(TAG)

    }

}
