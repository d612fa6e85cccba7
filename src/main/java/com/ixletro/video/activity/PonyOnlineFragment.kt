/*
 * Shows a two-column grid of online users that are loaded page by page through TcpRequestHelper,
 * with pull-to-refresh and load-more. Requests go out from the refresh layout's callbacks. Replies
 * come back through the MsgService listener methods, which move the work onto the UI thread and
 * act only when targetImpl's text contains TAG. Each reply's mod, redirect and user lists are
 * merged, turned into BatCardViewBean rows and added to listList, the same list the adapter holds.
 * mDownRefrsh must be set before each request, because it decides which spinner the reply closes.
 */
package com.ixletro.video.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import batprotobuf.Modstage

import com.blankj.utilcode.util.NetworkUtils
import com.ixletro.joylibrary.utils.DialogUtils
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R
import com.ixletro.video.adapter.BatCardViewAdapter
import com.ixletro.video.base.BaseFragment
import com.ixletro.video.bean.BatCardViewBean
import com.ixletro.video.dagger.component.AppComponent
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.UiChangeControlUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_pony_onling.*
import com.ixletro.joylibrary.utils.NettyMsgUtils

class PonyOnlineFragment : BaseFragment(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Holds only the latest reply's mods. It is cleared on every reply, so rows build up in
     * listList instead.
     */
    private val lists = ArrayList<Modstage.mod>()
    /**
     * Next page to request. It resets to 0 on refresh and rises only when a reply has at least one
     * entry, so an empty page is asked for again on the next load-more.
     */
    private var page: Int = 0
    /**
     * Assigned in mInitView and passed by reference to the adapter. Reading it before
     * onActivityCreated throws, because it is lateinit.
     */
    private lateinit var listList: ArrayList<BatCardViewBean>
    private var isMore: Boolean = false
    /**
     * True for pull-down refresh and false for load-more. completeRefreshOrLoadMore reads it to
     * pick finishRefresh or finishLoadMore.
     */
    private var mDownRefrsh = false
    private var mBatCardViewAdapter: BatCardViewAdapter? = null
    companion object {
        const val TAG = "PonyOnlineFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pony_onling, container, false)
    }

    override fun injectIn(appComponent: AppComponent) {

    }

    override fun initView(): View? {
        return null
    }

    override fun initData(): View? {
        return null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before startLoading, because autoRefresh fires onRefresh, which clears listList
        // and calls the adapter.
        mInitView()
        if(NetworkUtils.isConnected()){
            LogUtil.d(TAG,"network is ok, load server data")
            startLoading()
        }else{
            toastShow(resources.getString(R.string.no_network))
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers again under TAG on every resume. onDestroy releases the same key.
        MsgService.setDataListener(this,TAG)
    }

    private fun mInitView(){
        MsgService.setDataListener(this,TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        listList = ArrayList()
        mBatCardViewAdapter = BatCardViewAdapter(R.layout.cardview_item_view, listList, activity, activity)
        online_rv_list.layoutManager = GridLayoutManager(activity, 2)
        online_rv_list.adapter = mBatCardViewAdapter
        mBatCardViewAdapter?.setOnItemClickListener { adapter, view, position ->
            val mData = (adapter!!.getItem(position) as BatCardViewBean)
            UiChangeControlUtils.getCardItemClickListener()?.click(mData)
            // Asks for the clicked user's cover by uid, after the bean has been passed to the
            // global card click listener.
            TcpRequestHelper.getInstance().getCover(mData.uid)
        }
        online_smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mDownRefrsh = false
                isMore = true
                // Asks for the current page without clearing, so new rows are added after the
                // existing ones.
                TcpRequestHelper.getInstance().getOnlineUser(page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mDownRefrsh = true
                isMore = false
                page = 0
                // Clears the shared list and redraws before the page-0 request, so old rows are
                // not mixed with the fresh ones.
                listList.clear()
                mBatCardViewAdapter?.notifyDataSetChanged()
                TcpRequestHelper.getInstance().getOnlineUser(page)
            }

        })
    }

    private fun startLoading(){
        // The null check covers the synthetic view lookup when the fragment's view is not
        // available.
        if(online_smart_refresh != null){
            online_smart_refresh.autoRefresh()
        }
    }

    private fun  completeRefreshOrLoadMore(){
        LogUtil.d(TAG,"completeRefreshOrLoadMore::mDownRefrsh is:${mDownRefrsh}")
        if(online_smart_refresh != null){
            if(mDownRefrsh){
                online_smart_refresh.finishRefresh()
            }else{
                online_smart_refresh.finishLoadMore()
            }
        }
    }

    /**
     * Adds one bean per mod, in reply order. For example, 3 mods, 1 redirect and 2 users add 6
     * cards, and page has already gone from 0 to 1.
     */
    private fun conversionMoreData(list: ArrayList<Modstage.mod>){
        LogUtil.d(TAG,"conversionMoreData list:${list}")
        list.forEach { mod ->
            val bean = BatCardViewBean()
            with(bean){
                bean.uid = mod.uid
                bean.cover = mod.cover
                bean.name = mod.name
                bean.price = mod.price
                bean.gender = mod.gender
                bean.avatar = mod.avatar
                bean.country = mod.country
                bean.status = mod.status
                bean.birthday = mod.birthday
                bean.avatar_frame = mod.avatarFrame
            }
            listList.add(bean)
        }
        mBatCardViewAdapter?.notifyDataSetChanged()
    }

    /**
     * Drops the MsgService and dialog-timeout listeners that were set in mInitView.
     */
    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    /**Tcp接口返回数据回调**/
    override fun ResNoData(state: String, flag: Boolean, targetImpl: Any) {
        // activity?. skips the work when the fragment has no activity. Every no-data reply closes
        // the loading dialog.
        activity?.runOnUiThread {
            DialogUtils.getInstence().dismiss()
            when {
                targetImpl.toString().contains(TAG) -> {

                }

            }
        }
    }
    override fun ResWithData(state: String, data: Any, targetImpl: Any) {
        LogUtil.d(TAG,"ResWithData::targetImpl is: ${targetImpl}")
        activity?.runOnUiThread {
            try {
                when {
                    targetImpl.toString().contains(TAG) -> {
                        // Closes the spinner before parsing, so it still stops if the cast below
                        // throws.
                        completeRefreshOrLoadMore()
                        when(state){
                            NettyMsgUtils.CRC_GET_ONLINE_USER_ACK ->{
                                // A reply of any other type throws ClassCastException. The catch
                                // below only prints it.
                                val mData=data as Modstage.mod_list_with_redirect
                                val mList=mData.modListList
                                val redirectLists = mData.redirectListList
                                val userLists = mData.userListList
                                lists.clear()
                                lists.addAll(mList)
                                lists.addAll(redirectLists)
                                lists.addAll(userLists)
                                // An empty reply leaves page unchanged, but conversionMoreData
                                // still runs and redraws with no new rows.
                                if(lists.size > 0){
                                    page ++
                                }
                                conversionMoreData(lists)
                            }
                        }
                    }
                    else ->{
                        LogUtil.e(TAG, "impl ResWithData listener error in ReceiveInvitationActivity")
                    }
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }
    /**
     * This callback has no TAG check. Any error given to this listener closes the spinner and
     * shows the error text as a toast.
     */
    override fun Error(state: Int, error: String, targetImpl: Any) {
        activity?.runOnUiThread {
            DialogUtils.getInstence().dismiss()
            LogUtil.d(TAG,"request error: ${error}")
            completeRefreshOrLoadMore()
            toastShow(error)
        }
    }

    /**
     * When the shared loading dialog times out, the user sees the same no-network message as at
     * startup.
     */
    override fun dialogTimeOut() {
        LogUtil.d(TAG,"dialogTimeOut::reqeust time out")
        toastShow(resources.getString(R.string.no_network))
    }
}
