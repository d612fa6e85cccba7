/*
 * Shows a subscription offer made of six PlusFragment pages in a ViewPager, with a row of dot
 * indicators, a buy button and a cancel link. On create it registers as the MsgService listener
 * under TAG and as the dialog timeout listener, then requests products of type 2. The first
 * product's id and price come back through ResWithData. Tapping buy sends an order request for
 * that id, and the order reply opens PayActivity with the pay URL. When PayActivity returns,
 * onActivityResult asks for the order status, and that reply records a purchase event on status 1
 * and closes the screen; onDestroy removes both listeners.
 */
package com.ixletro.video.billing.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import batprotobuf.Charge
import com.android.billingclient.api.SkuDetails
import com.ixletro.agora.util.UIUtils
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.DialogUtils
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.adapter.FeedsVpAdapter
import com.ixletro.video.fragment.PlusFragment
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.AppsFlyerUtils
import com.ixletro.video.utils.TcpRequestHelper

class GoogleSubscriptionActivity : MvpActivity(),MsgService.ResDataListener
    ,DialogUtils.IDialogTimeOut {

    // Filled in initView; initPoints and changeTab take the page count from this list, so the dot
    // count always equals the page count.
    private var mFragments:ArrayList<Fragment>? = null;
    private lateinit var llMain:LinearLayout
    // Set from the order reply and read in onActivityResult for the status query; it stays 0 if no
    // order reply arrived.
    private var orderId = 0L
    // Stays -1 until the product reply arrives, so a buy tap before then sends -1.
    private var vipId = -1
    private lateinit var mViewPager: ViewPager
    // Price string of the first product, passed on to PayActivity and to the purchase event.
    private var vipPrice = ""
    private var subscriptionGood:SkuDetails?=null

    companion object{
        const val TAG="GoogleSubscriptionActivity"
    }

    // The listener is registered before getProducts so that the reply, which ResWithData matches
    // against TAG, has a receiver.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_subscription)
        initView()
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        MsgService.setDataListener(this,TAG)
        TcpRequestHelper.getInstance().getProducts(2)
        showAgreement()
    }

    private fun initView() {
        mViewPager = findViewById<ViewPager>(R.id.plus_viewpager)
        llMain=findViewById<LinearLayout>(R.id.ll_main)
        mFragments = ArrayList()
        // Pages are numbered 1 to 6 for newInstance, while their ViewPager positions are 0 to 5.
        for (i in 1..6) {
            val memberFragment = PlusFragment.newInstance(i)
            mFragments!!.add(memberFragment)
        }
        mViewPager.setOffscreenPageLimit(0)
        val mPagerAdapter = FeedsVpAdapter(
            supportFragmentManager, mFragments!!

        )
        mViewPager.adapter = mPagerAdapter
        // Needs mFragments filled and must run before paging starts, because changeTab indexes the
        // llMain children by page position.
        initPoints()
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                changeTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The dialog panel is stretched to the full screen width, and its height wraps its
        // content.
        val mDialogLL = findViewById<LinearLayout>(R.id.ll_vip_dialog)
        val layoutParams = mDialogLL.getLayoutParams()
        layoutParams.width = UIUtils.getScreenWidth(this)
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        val alphaVipLl = findViewById<LinearLayout>(R.id.ll_vip_dialog)
        alphaVipLl.layoutParams = layoutParams
        val reVipAlphaBg = findViewById<RelativeLayout>(R.id.re_vip_alpha_bg)
        val alphaParams = reVipAlphaBg.layoutParams

        // dip2px(this, 0f) returns 0, so the dimmed background is sized to exactly the screen
        // width and height.
        alphaParams.width = (UIUtils.getScreenWidth(this) + dip2px(this, 0f))
        alphaParams.height = UIUtils.getScreenHeight(this) + dip2px(this, 0f)
        // fillAfter keeps the background in the animation's final state after the animation ends.
        val animation = AnimationUtils.loadAnimation(this, R.anim.alpha)
        animation.fillAfter = true
        val reVipAlphaBgLl = findViewById<RelativeLayout>(R.id.re_vip_alpha_bg)
        reVipAlphaBgLl.animation = animation
        // The order uses the current vipId, whichever page is showing.
        findViewById<LinearLayout>(R.id.buy_vip_ll).setOnClickListener {
            TcpRequestHelper.getInstance().createVipOrderBySerPay(
                vipId
            )
        }

        findViewById<TextView>(R.id.tv_plus_cancel).setOnClickListener {
            finish()
        }

        // Consumes clicks on the dimmed background
        findViewById<RelativeLayout>(R.id.re_vip_alpha_bg).setOnClickListener {

        }
    }

    // Adds one 20 by 20 px dot with 10 px margins per fragment; these sizes are raw pixels, not
    // dp. The first dot is selected to match page 0.
    private fun initPoints() {
        val count = mFragments!!.size
        for (i in 0 until count) {
            val view = View(this)
            val params = LinearLayout.LayoutParams(20, 20)
            params.setMargins(10,10,10,10)
            view.setBackgroundResource(R.drawable.start_selsect)
            view.layoutParams = params
            llMain.addView(view)
        }
        val childView = llMain.getChildAt(0)
        childView.isSelected = true
    }

    // Selects only the dot at position and clears the others. For example, position 2 of 6 selects
    // child 2 and clears children 0, 1, 3, 4 and 5. It then moves the pager to the same page.
    fun changeTab(position: Int) {
        val count = mFragments!!.size
        for (i in 0 until count) {
            if (position == i) {
                val cView = llMain.getChildAt(position)
                cView.isSelected = true
            } else {
                val childView = llMain.getChildAt(i)
                childView.isSelected = false
            }
        }
       mViewPager.currentItem = position
    }

    // Unregisters the two listeners set in onCreate so that the shared helpers stop calling back
    // into this activity.
    override fun onDestroy() {
        super.onDestroy()
        DialogUtils.getInstence().removeDialogTimeOutListener()
        MsgService.closeListener(TAG)
    }

    // Only the request code is matched, so any return from PayActivity triggers a status query for
    // the saved orderId with type 2.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG,"onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode)
        when (requestCode) {
            PayActivity.PAY_SUBSCRIPTION -> {
                TcpRequestHelper.getInstance().checkOrderState(orderId,2)
            }
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    // Replies are handled on the UI thread because the branches start an activity or finish this
    // one. Only replies whose targetImpl text contains TAG are handled, and each of these first
    // dismisses the loading dialog.
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            if(targetImpl.toString().contains(TAG)){
                DialogUtils.getInstence().dismiss()
                when(state){
                    "a7778c40"->{
                        // Only the first product in the list is used, so the list must not be
                        // empty.
                        data as Charge.get_products_ack
                        val getProductsAck = data
                        LogUtil.d(TAG,"CRC_GET_PRODUCTS_ACK getProductsAck:"+getProductsAck)
                        val product = getProductsAck.listList[0] as Charge.product
                        vipId = product.id
                        vipPrice = product.price
                    }
                    "a7778d28"->{
                        // orderId is stored before the code check, so the later status query has
                        // it. The pay screen opens only when code is "200".
                        data as Charge.create_charge_order_by_ser_pay_ack
                        orderId = data.orderId
                        LogUtil.d(TAG,"CRC_GET_PRODUCTS_ACK CRC_GET_VIP_LAST_DAY_EARN_BEANS_SERPAY_ACK:"+data)
                        if (data.code == "200") {
                            val payUrl = data.busContent
                            val intent = Intent(this, PayActivity::class.java)
                            intent.putExtra("payUrl", payUrl)
                            intent.putExtra("goodId", vipId)
                            intent.putExtra("price", vipPrice)
                            intent.putExtra("payType", "Subscription")
                            // The request code PAY_SUBSCRIPTION routes PayActivity's return to
                            // onActivityResult.
                            AppManager.getAppManager().simpleStartActivityForResult(this, intent, PayActivity.PAY_SUBSCRIPTION)
                        }
                    }
                    "a7778d36"->{
                        // A purchase event is recorded only when status is 1, but the screen
                        // finishes in every case.
                        data as Charge.query_order_status_ack
                        if(data.status == 1){
                            AppsFlyerUtils.buySuccessEven("Subscription",vipId,vipPrice)
                        }
                        finish()
                    }
                    else->{}
                }
            }

        }
    }

    private fun showAgreement() {
        val statementView = findViewById<TextView>(R.id.tv_just_content)
        statementView.setText(getString(R.string.vip_buy_statement_sub))
    }

    // Converts dp to px with the display density, truncating the result. For example, 10 dp at
    // density 2.0 gives 20 px.
    private fun dip2px(context: Context, dipValue: Float): Int {
        val r = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.displayMetrics).toInt()
    }


    // On a dialog timeout the loading dialog is only dismissed; no request is retried.
    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()
    }
}
