/*
 * Shows recommended cards in a two-column grid, filled from server replies that arrive through
 * MsgService. onCreateView registers the fragment as a listener, and onActivityCreated builds the
 * adapter and refresh callbacks. One second later it starts an auto refresh if the network is up.
 * Refresh and load-more both call getHotModelList(page). ResWithData then closes the spinner on
 * the UI thread, merges the reply's lists into onlineList and converts them into BatCardViewBean
 * rows appended to mDataList. loadData then advances page and redraws. The shared state is page,
 * mDownRefrsh, onlineList and mDataList, and the adapter displays mDataList directly.
 */
package com.ixletro.video.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Modstage
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.blankj.utilcode.util.NetworkUtils
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R
import com.ixletro.video.adapter.BatCardViewAdapter
import com.ixletro.video.applicatioin.Iapplication
import com.ixletro.video.base.BaseFragment
import com.ixletro.video.bean.BatCardViewBean
import com.ixletro.video.dagger.component.AppComponent
import com.ixletro.video.service.MsgService
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.ThemeUtils
import com.ixletro.video.utils.ToastUtil
import com.ixletro.video.utils.UiChangeControlUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 推荐的卡片界面
 */
class CardHostFragment : BaseFragment(), MsgService.ResDataListener {
    /**
     * This is the page index sent to getHotModelList. Refresh resets it to 0, and loadData
     * increments it after each non-empty reply, so the next load-more asks for the following page.
     */
    private var page = 0
    /**
     * It is true during pull-to-refresh and false during load-more. completeRefreshOrLoadMore uses
     * it to choose which indicator to close.
     */
    private var mDownRefrsh: Boolean = false


    /**
     * The adapter receives this same list instance, so clearing or appending followed by
     * notifyDataSetChanged updates the grid. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private var mDataList = ArrayList<BatCardViewBean>()
    private var mBatCardViewAdapter: BatCardViewAdapter? = null

    companion object {
        const val TAG = "CardHostFragment"

        @JvmStatic
        fun newInstance() = CardHostFragment().apply { arguments = Bundle() }
    }

    override fun initView(): View? {
        return null
    }

    override fun initData(): View? {
        return null
    }

    override fun initViewWithTheme() {
        super.initViewWithTheme()
        // Resolves the theme attribute to a drawable resource id, which becomes the background of
        // both the root layout and the list.
        val listViewTheme = ThemeUtils.getTypedValue(activity!!.theme, R.attr.backgroundWhite_202123)
        requireView().findViewById<LinearLayout>(R.id.card_root).setBackgroundResource(listViewTheme.resourceId)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setBackgroundResource(listViewTheme.resourceId)
    }

    override fun injectIn(appComponent: AppComponent?) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initAdapter and initRefresh look views up with requireView, so they depend on
        // onCreateView having already returned the layout.
        initAdapter()
        initRefresh()
        val delyHander = Iapplication.getInstance().delyHander
        // initDate runs on the application's delayed handler 1000 ms later, after the adapter and
        // refresh listener are in place.
        delyHander.postDelayed({ initDate() }, 1000)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        val view = inflater.inflate(R.layout.fragment_card_host, container, false)
        LogUtil.d(TAG, "onCreateView is start")
        // Registered under TAG until onDestroyView; server replies come back through ResWithData,
        // ResNoData and Error.
        MsgService.setDataListener(this, TAG)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters under the same TAG used in onCreateView, so server replies stop reaching
        // this fragment once its view is gone.
        MsgService.closeListener(TAG)
    }

    private fun initAdapter() {
        mBatCardViewAdapter = BatCardViewAdapter(
            R.layout.cardview_item_view,
            mDataList,
            activity,
            activity
        )
        // Lays the cards out in two columns.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = mBatCardViewAdapter
        // A card click passes its bean to the globally registered card listener, if there is one,
        // and then requests the cover for that uid.
        mBatCardViewAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as BatCardViewBean
            UiChangeControlUtils.getCardItemClickListener()?.click(bean)
            TcpRequestHelper.getInstance().getCover(bean.uid)
        }


        requireView().findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtil.d(TAG, "onScrollStateChanged newState:$newState")
            }
        })
    }

    private fun initDate() {
        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data")
            //有网络就获取服务端数据
            val autoRefresh= requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh)
            // autoRefresh fires onRefresh on the listener set in initRefresh, so the first load
            // goes through the same reset path as a manual pull.
            autoRefresh?.autoRefresh()
        } else {
            //没网络就提示
            ToastUtil.showLong(resources.getString(R.string.no_network))
        }
    }

    private var newListList: ArrayList<BatCardViewBean>? = null
    /**
     * Holds the mods from the current reply only. It is cleared before every request, so
     * conversion never sees an earlier page again.
     */
    private var onlineList: ArrayList<Modstage.mod> = ArrayList()

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh)!!
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Schedules the indicator to close after 20 seconds as a fallback.
                // completeRefreshOrLoadMore closes it sooner when a reply or error arrives.
                refreshLayout.finishLoadMore(20000)
                mDownRefrsh = false
                onlineList.clear()
                // page is not reset here; it already points past the last page that was loaded.
                TcpRequestHelper.getInstance().getHotModelList(page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.finishRefresh(20000)
                mDownRefrsh = true
                page = 0
                onlineList.clear()
                // Empties the grid right away so that stale cards are gone before page 0 comes
                // back.
                mDataList.clear()
                mBatCardViewAdapter?.notifyDataSetChanged()
                TcpRequestHelper.getInstance().getHotModelList(page)
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.d(TAG, "onHiddenChanged::hidden is:$hidden")
    }

    private fun completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefresh is:$mDownRefrsh")
        if (requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh) != null) {
            if (mDownRefrsh) {
                requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh).finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh).finishLoadMore()
            }
        }
    }


    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        ThreadUtils.runOnUiThread {
            // Only this reply state is handled; any other state is ignored.
            if (state == "a8000040") {
                //online list
                completeRefreshOrLoadMore()
                val mod_list_with_redirect = data as Modstage.mod_list_with_redirect
                LogUtil.d(TAG, "loadData is online:$mod_list_with_redirect")
                val mod_list = mod_list_with_redirect.modListList
                val mod_list_redir_url = mod_list_with_redirect.redirectListList
                val load_more_user_tag = mod_list_with_redirect.userListList
                // The three lists are appended in order. For example, 10 mods, 2 redirects and 3
                // users add 15 cards.
                onlineList.addAll(mod_list)
                onlineList.addAll(mod_list_redir_url)
                onlineList.addAll(load_more_user_tag)
                // If a reply is empty, nothing is converted and page stays the same, so the next
                // load-more asks for that page again.
                if (!onlineList.isEmpty()) {
                    conversionData(onlineList)
                }
            }
        }
    }

    private fun conversionData(list: List<Modstage.mod>) {
        if (!list.isEmpty()) {
            for (mod in list) {
                val mDatas = BatCardViewBean()
                mDatas.uid = mod.uid
                mDatas.cover = if (!TextUtils.isEmpty(mod.cover)) mod.cover else mod.avatar
                mDatas.cover = mod.cover
                mDatas.name = mod.name
                mDatas.price = mod.price
                mDatas.gender = mod.gender
                mDatas.avatar = mod.avatar
                mDatas.country = mod.country
                mDatas.status = mod.status
                mDatas.birthday = mod.birthday
                mDatas.avatar_frame = mod.avatarFrame
                // Every converted card is marked as userType 3 and hot.
                mDatas.userType = 3
                mDatas.cate = mod.ccoverType
                // coverUrl falls back to the avatar when the cover is empty.
                mDatas.coverUrl = if (!TextUtils.isEmpty(mod.cover)) mod.cover else mod.avatar
                mDatas.isHot = true
                mDataList.add(mDatas)
            }
        }
        loadData()
    }

    /**
     * Does nothing, so after a no-data reply the indicator closes only when its 20-second delay
     * runs out.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {}
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        // Closes whichever indicator is active, so the list stops spinning when a request fails.
        completeRefreshOrLoadMore()
    }

    private fun loadData() {
        LogUtil.d(TAG, "loadData is start mDataList size:" + mDataList.size)
        // Incremented once per converted reply. For example, after page 0 arrives, page becomes 1
        // for the next load-more.
        page++
        mBatCardViewAdapter?.notifyDataSetChanged()
    }
}
