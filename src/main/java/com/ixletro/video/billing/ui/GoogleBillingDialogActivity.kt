/*
 * Shows a full-width bottom dialog with purchasable products in a three-column grid and carries a
 * purchase from a tap through to an order status check. Requests go out through TcpRequestHelper,
 * and replies come back later through the MsgService listener registered under TAG, which branches
 * on a state string on the UI thread. The product list reply fills dataListFromServer and
 * preselects one sku. A tap stores the product and asks the server to create a charge order, and
 * that reply opens PayActivity with the returned payUrl. When PayActivity returns, the balance is
 * refreshed and the order status queried, and a status of 1 reports a purchase event.
 */
package com.ixletro.video.billing.ui

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Charge
import batprotobuf.Game
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.billing.utils.BillingBottomHolder
import com.ixletro.video.billing.utils.GoodsBean
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.AppsFlyerUtils
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder
import com.ixletro.video.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import java.io.Serializable

class GoogleBillingDialogActivity : MvpActivity(), MsgService.ResDataListener {

    private var adapter: RecyclerArrayAdapter<GoodsBean>? = null
    /**
     * Backing list for the grid: a click position is used directly as an index here, so the list
     * must keep the same order as the adapter items.
     */
    private val dataListFromServer = arrayListOf<GoodsBean>()
    /**
     * Product of the current purchase, read again when the status reply arrives, so it has to keep
     * its value while PayActivity is open.
     */
    private var selectedData: Charge.product? = null
    /**
     * Blocks a second create-order request while one is pending; only the create-order reply
     * clears it.
     */
    private var isRequest = false
    /**
     * Set from the create-order reply and sent with the status query in onActivityResult; stays 0
     * until that reply arrives.
     */
    private var orderId:Long = 0
    companion object {
        const val TAG = "GoogleBillingDialogActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init registers the listener before the balance request below, so the balance reply has a
        // receiver.
        init()
        TcpRequestHelper.getInstance().getBalance()
    }

    fun init() {
        // ResWithData only handles replies whose targetImpl text contains TAG, so this key ties
        // the replies to this screen.
        MsgService.setDataListener(this, TAG)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Android requires requestWindowFeature to run before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_dialog_google_billing)
        // -1 is MATCH_PARENT, so the dialog fills the window in both directions.
        window.setLayout(-1, -1)
        val windowManager: WindowManager = this.windowManager
        val display: Display = windowManager.defaultDisplay
        val lp: WindowManager.LayoutParams = window.getAttributes()
        val size = Point()
        display.getSize(size)
        // The width is set again to the display width in pixels, read from the default display.
        lp.width = size.x
        window.attributes = lp
        initView()
        initData()
    }


    fun initData() {
        getGoodsList()
    }

    override fun finish() {
        super.finish()
        // Swaps the default close animation for a slide-out; 0 means the activity underneath gets
        // no enter animation.
        overridePendingTransition(0, R.anim.bottom_dialog_out)
    }


    fun initView() {
        val gridLayoutManager = GridLayoutManager(
            this,
            3
        )
        // Shows the cached coin value until the balance reply replaces it.
        findViewById<TextView>(R.id.show_diamond_tv).text = SPUserUtils.getInstance().coin
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = gridLayoutManager
        }
        adapter = object : RecyclerArrayAdapter<GoodsBean>(this@GoogleBillingDialogActivity) {
            override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
                return BillingBottomHolder(parent)
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        with(adapter) {
            // Marks as selected every item whose thirdId equals the tapped one, so duplicate skus
            // light up together; the purchase then starts at once.
            this?.setOnItemClickListener { position ->
                selectedData = dataListFromServer[position].data
                val selectedSku = selectedData?.thirdId
                dataListFromServer.forEach { goods ->
                    goods.isSelected = selectedSku == goods.data?.thirdId
                }
                // Inside with, this is the adapter, so this redraws the grid.
                this?.notifyDataSetChanged()
                toBuyByGoogle()
            }
        }
        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener {
            this@GoogleBillingDialogActivity.finish()
        }
    }

    private fun getGoodsList() {
        TcpRequestHelper.getInstance().getProducts(1)
    }

    private fun toBuyByGoogle() {
        // Without a product, or while an order request is pending, the tap only changes the
        // selection.
        if (selectedData == null || isRequest) {
            return
        }
        isRequest = true
        AppsFlyerUtils.clickBuyEven("InApp",
            selectedData!!.id,selectedData!!.price)
        // The reply comes back in ResWithData; isRequest stays true until then.
        TcpRequestHelper.getInstance().createChargeOrder(selectedData!!.id, 10)
    }


    override fun Error(state: Int, error: String, targetImpl: Any?) {
        LogUtil.d(TAG, "Error state:" + state + " error:" + error)
        // Errors are only logged; the selection and isRequest stay as they are.
        this.runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

        // Runs the handling on the UI thread because the branches update views and the adapter.
        this.runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c3c" -> {
                        LogUtil.d(
                            TAG,
                            "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK success start"
                        )
                        isRequest = false
                        // The reply data is cast to create_charge_order_ack, and its orderId is
                        // kept for the later status query.
                        val checkChargeOrderAck = data as Charge.create_charge_order_ack
                        orderId = checkChargeOrderAck.orderId
                        LogUtil.d(
                            TAG,
                            "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK checkChargeOrderAck:" + checkChargeOrderAck
                        )
                        val templeGoodSku = SPCommonUtils.getInstance().getTempleGoodSku()
                        // A stored temporary sku is moved into the order info with an empty first
                        // argument and then cleared.
                        if (!TextUtils.isEmpty(templeGoodSku)) {
                            SPCommonUtils.getInstance().setOrderInfo("", templeGoodSku)
                            SPCommonUtils.getInstance().setTempleGoodSku("")
                        }
                        // PayActivity receives the payUrl together with the id and price of the
                        // selected product.
                        val intent1 = Intent(this, PayActivity::class.java)
                        intent1.putExtra("payUrl", checkChargeOrderAck.payUrl)
                        intent1.putExtra("goodId", selectedData?.id as Serializable?)
                        intent1.putExtra("price", selectedData?.price)
                        intent1.putExtra("payType", "InApp")
                        AppManager.getAppManager()
                            .simpleStartActivityForResult(this, intent1, 9862)
                        LogUtil.d(TAG, "checkChargeOrder success end")
                    }
                    "a7778d26" -> {
                        LogUtil.d(
                            TAG,
                            "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK success start"
                        )

                        LogUtil.d(TAG, "checkChargeOrder success end")
                    }
                    "a7778c6e" -> {
                        val userDiamondAck = data as Game.get_balance_ack
                        // The diamond balance is cached first, so the text view and later screens
                        // read the same value.
                        SPUserUtils.getInstance().setCoin(userDiamondAck.diamond)
                        findViewById<TextView>(R.id.show_diamond_tv).text =
                            SPUserUtils.getInstance().coin
                    }
                    "a7778d36" -> {
                        val queryOrderStatusAck = data as Charge.query_order_status_ack
                        // Only status 1 sends the purchase event, using the id and price of the
                        // product that is still selected.
                        if(queryOrderStatusAck.status==1){
                            AppsFlyerUtils.buySuccessEven("InApp",selectedData!!.id,selectedData!!.price)
                        }
                    }
                    "a7778c40" -> {
                        val productList = (data as Charge.get_products_ack).listList
                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goods:" + productList)
                        productList.forEachIndexed { _, product ->
                            val bean = GoodsBean().apply { this.data = product }
                            val sku = product.thirdId
                            LogUtil.d(TAG, "sku:$sku")
                            // The sku com.bat.diamond3 is marked both recommended and selected,
                            // and it becomes selectedData; if several products share it, the last
                            // one wins.
                            bean.isRecommend = sku == "com.bat.diamond3"
                            bean.isSelected = sku == "com.bat.diamond3"
                            if (sku == "com.bat.diamond3") {
                                selectedData = product
                            }
                            dataListFromServer.add(bean)
                        }
                        // The adapter shows the beans built from this reply.
                        adapter?.addAll(dataListFromServer)
                        adapter?.notifyDataSetChanged()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult requestCode:" + requestCode +" resultCode:"+resultCode)
        // Runs after PayActivity closes, whatever its resultCode, so the balance and order status
        // are always refreshed; the status reply arrives in ResWithData.
        if (requestCode == 9862) {
            TcpRequestHelper.getInstance().getBalance()
            TcpRequestHelper.getInstance().checkOrderState(orderId,1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener registered under TAG, so replies that come later are no longer
        // delivered to this activity.
        MsgService.closeListener(TAG)
    }

}
