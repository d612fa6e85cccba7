/*
 * Lists the user's receipt and payment records in a pull-to-refresh list that pages 20 records at
 * a time. Refresh and load-more both go through getModelList, which sends a history request with
 * the current skip offset. The reply arrives in ResWithData, where createData turns diamond orders
 * and createBeanData turns bean orders into ReceiptsAndPayments models. Both builders append only
 * the new page to the adapter and use the page size to decide whether more pages exist. mSkip,
 * mIsMore and mDataList are shared by these methods and are reset only on refresh.
 */
package com.ixletro.video.billing.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.Charge
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.billing.utils.ReceiptsAndPayments
import com.ixletro.video.billing.utils.ReceiptsAndPaymentsHolder
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.widget.easyrecyclerview.adapter.BaseViewHolder
import com.ixletro.video.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_receipts_payments_details.*

class ReceiptsPaymentsDetailsActivity : MvpActivity(), MsgService.ResDataListener {
    // Offset sent with the next history request; it advances by 20 after each full page.
    private var mSkip = 0
    // Becomes false once a page shorter than 20 arrives; after that, load-more only ends its
    // spinner and sends no request.
    private var mIsMore = true
    // Mirrors everything added to the adapter; its size before a page is appended marks where the
    // new page starts.
    private val mDataList: MutableList<ReceiptsAndPayments> = ArrayList()
    private var adapter: RecyclerArrayAdapter<ReceiptsAndPayments>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipts_payments_details)
        immersive()
        MsgService.setDataListener(this, TAG)
        initView()
        initData()
    }

    fun initData() {
        // autoRefresh triggers onRefresh, so the first page is fetched through getModelList(true),
        // just like a manual pull.
        refresh.autoRefresh()
    }

    fun initView() {
        adapter = object : RecyclerArrayAdapter<ReceiptsAndPayments>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return ReceiptsAndPaymentsHolder(parent, this@ReceiptsPaymentsDetailsActivity)
            }
        }
        val layoutManager = LinearLayoutManager(this)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        refresh.setEnableRefresh(true)
        refresh.setEnableLoadMore(true)
        // Load-more starts enabled here; canLoadMore switches it after each page arrives.
        refresh.setEnableAutoLoadMore(true)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getModelList(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getModelList(false)
            }
        })
        iv_back.setOnClickListener { AppManager.getAppManager().simpleFinishActivity(this) }
    }

    private fun getModelList(isAll: Boolean) {
        // A refresh restarts paging from offset 0 and clears any earlier end-of-data state.
        if (isAll) {
            mSkip = 0
            mIsMore = true
        }
        if (mIsMore) {
            // On refresh, old rows are cleared before the request so the reply's page becomes the
            // whole list; on load-more they stay and the reply is appended.
            if (isAll){
                mDataList.clear()
                adapter?.clear()
            }
            // The reply comes back asynchronously through ResWithData, which is where the
            // indicators are ended for a sent request.
            TcpRequestHelper.getInstance().getGoldHistory(mSkip)
        } else {
            hideRefLoad(true)
        }
    }

    // Converts one page of diamond orders into list models tagged DIAMOND.
    private fun createData(listList: List<Charge.order>) {
        val size = listList.size
        LogUtil.d(TAG, "createData listList size:$size")
        val start = mDataList.size
        for (order: Charge.order in listList) {
            val model = ReceiptsAndPayments()
            model.gold = order.diamond
            model.add = order.add
            model.time = order.createAt
            model.status = order.status
            model.orderId = order.orderId
            model.waterId = order.thirdNo
            model.longOrderId = order.longOrderId
            model.goldCate = order.diamondCate
            model.description = order.description
            model.type = DIAMOND
            model.gameId = order.gameId
            model.gameName = order.gameName
            mDataList.add(model)
        }
        // 只把本页新数据加入适配器
        adapter?.addAll(mDataList.subList(start, mDataList.size))
        adapter?.notifyDataSetChanged()
        // A full page of 20 means another may follow. For example, skip 0 with 20 records moves
        // skip to 20 and keeps load-more on, while a following page of 7 sets mIsMore false and
        // shows the no-more-data state. A last page of exactly 20 leads to one more request, which
        // returns 0 records.
        if (size == 20) {
            mIsMore = true
            mSkip += size
            canLoadMore(true)
        } else {
            mIsMore = false
            canLoadMore(false)
        }
    }

    // Same flow as createData, but for bean orders: beansLong fills bean, beansCate fills
    // goldCate, and the type is BEAN. It shares mSkip and mDataList, so paging counts across both
    // kinds.
    private fun createBeanData(listList: List<Charge.beans_order>) {
        val size = listList.size
        LogUtil.d(TAG, "createBeanData listList size:$size")
        val start = mDataList.size
        for (order: Charge.beans_order in listList) {
            val model = ReceiptsAndPayments()
            model.bean = order.beansLong
            model.add = order.add
            model.time = order.createAt
            model.status = order.status
            model.orderId = order.orderId
            model.waterId = order.thirdNo
            model.longOrderId = order.longOrderId
            model.goldCate = order.beansCate
            model.description = order.description
            model.type = BEAN
            model.gameId = order.gameId
            model.gameName = order.gameName
            mDataList.add(model)
        }
        // 只把本页新数据加入适配器
        adapter?.addAll(mDataList.subList(start, mDataList.size))
        adapter?.notifyDataSetChanged()
        if (size == 20) {
            mIsMore = true
            mSkip += size
            canLoadMore(true)
        } else {
            mIsMore = false
            canLoadMore(false)
        }
    }

    // Ends both the refresh and the load-more indicator, because callers do not track which of the
    // two started the request.
    private fun hideRefLoad(success: Boolean) {
        refresh.finishRefresh(success)
        refresh.finishLoadMore(success)
    }

    // setNoMoreData(true) shows the list's end state when no more pages are expected.
    private fun canLoadMore(enable: Boolean) {
        refresh.setEnableLoadMore(enable)
        refresh.setNoMoreData(!enable)
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread{
            // Only errors tagged for this screen show a toast and end the indicators as failed;
            // paging state is left unchanged, so the next request uses the same offset.
            if (targetImpl.toString().contains(TAG)) {
                ToastShow(error)
                hideRefLoad(false)
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread{
            if (targetImpl.toString().contains(TAG)) {
                // Each reply first ends the indicators as successful, then the state string
                // decides which order type the data list holds.
                when(state){
                    "a7778c42" -> {
                        hideRefLoad(true)
                        val listList = data as List<Charge.order>
                        createData(listList)
                    }
                    "a7778c4e" -> {
                        hideRefLoad(true)
                        val listList = data as List<Charge.beans_order>
                        createBeanData(listList)
                    }
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    /**
     * android5.0以上透明沉浸式状态栏
     */
    private fun immersive() {
        // From Lollipop on, the status bar is made transparent and content is laid out beneath it;
        // older versions fall back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the TAG listener so MsgService stops sending replies to this destroyed
        // activity.
        MsgService.closeListener(TAG)
    }

    companion object {
        const val TAG = "ReceiptsPaymentsDetailsActivity"
        /**
         * Values for ReceiptsAndPayments.type, set by createData and createBeanData respectively.
         */
        const val DIAMOND = 1
        const val BEAN = 2
    }
}
