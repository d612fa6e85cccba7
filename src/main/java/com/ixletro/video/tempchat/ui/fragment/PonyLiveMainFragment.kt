/*
 * Hosts a two-page ViewPager whose page 0 is a CardHostFragment and page 1 is a
 * PonyOnlineFragment, with a header whose two tabs are restyled whenever the selected page
 * changes. Setup runs in onActivityCreated in a fixed order: the views are configured, the
 * listeners are attached, and then the page list and adapter are built. While the fragment is
 * resumed or shown, it is registered with MsgService under TAG. A response for this TAG with the
 * matching state stores the peer in MatchUtils and opens MatchActivity. As the ClickCallListener,
 * callItem keeps the tapped card and starts a video call through RtcEngineManager, either at once
 * or after the four required permissions are granted.
 */
package com.ixletro.video.tempchat.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import batprotobuf.StrangerFinder

import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.ClickCallListener
import com.ixletro.video.R
import com.ixletro.video.activity.MatchActivity
import com.ixletro.video.activity.PonyOnlineFragment
import com.ixletro.video.adapter.FeedsVpAdapter
import com.ixletro.video.base.BaseFragment
import com.ixletro.video.bean.BatCardViewBean
import com.ixletro.video.dagger.component.AppComponent
import com.ixletro.video.fragment.CardHostFragment
import com.ixletro.video.service.MsgService
import com.ixletro.video.service.RtcEngineManager
import com.ixletro.video.utils.MatchUtils
import com.ixletro.video.utils.UiChangeControlUtils

import java.util.ArrayList

class PonyLiveMainFragment : BaseFragment(), MsgService.ResDataListener, ClickCallListener {

    /**
     * Rebuilt on each mInitData call, and the order of adding sets the page indices used by the
     * tab listeners: 0 is the card host and 1 is the online page.
     */
    private var fragments: MutableList<Fragment>? = null
    private var cardHostFragment: CardHostFragment? = null
    private var onlineFragment: PonyOnlineFragment? = null
    /**
     * Set by callItem and read by startCall, possibly only after the permission dialog returns, so
     * it has to outlive the request.
     */
    private var item: BatCardViewBean? = null

    override fun onCreateView(
        mInflater: LayoutInflater, mContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing a null parent means the root's layout_ attributes from the XML are not applied.
        return mInflater.inflate(R.layout.fragment_pony_live_main, null)
    }

    override fun onActivityCreated(mSavedInstanceState: Bundle?) {
        super.onActivityCreated(mSavedInstanceState)
        // initListener attaches the page change listener before mInitData installs the adapter,
        // and both need the inflated view from onCreateView.
        initViews()
        initListener()
        mInitData()
    }

    override fun injectIn(appComponent: AppComponent) {

    }

    override fun initView(): View? {
        return null
    }

    override fun initViewWithTheme() {

    }

    override fun initData(): View? {
        return null
    }

    override fun onResume() {
        super.onResume()
        // Registration is keyed by TAG, and onDestroy and onHiddenChanged remove the same key.
        MsgService.setDataListener(this,TAG)
    }

    private fun initViews() {
        requireView().findViewById<RadioGroup>(R.id.rg).weightSum = 2f
    }

    private fun initListener() {
        // Registers this fragment so that card taps reach callItem.
        UiChangeControlUtils.setClickCallListener(this)
        requireView().findViewById<LinearLayout>(R.id.hot_ll).setOnClickListener(
            onClickListener
        )
        requireView().findViewById<LinearLayout>(R.id.online_ll).setOnClickListener(
            onClickListener
        )
        requireView().findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener(
            onCheckedChangeListener
        )
        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(onPageChangeListener)
    }

    /**
     * A tap on a tab moves the pager to the matching index, 1 for online and 0 for hot, which
     * follows the order of fragments.
     */
    private val onClickListener = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.online_ll -> requireView().findViewById<ViewPager>(R.id.vp).currentItem = 1

            R.id.hot_ll -> requireView().findViewById<ViewPager>(R.id.vp).currentItem = 0
        }
    }

    /**
     * Checked ids are compared with the same ids as the tab layouts, and any other id leaves the
     * page unchanged.
     */
    private val onCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.online_ll -> requireView().findViewById<ViewPager>(R.id.vp).currentItem = 1

                R.id.hot_ll -> requireView().findViewById<ViewPager>(R.id.vp).currentItem = 0
            }
        }

    private fun mInitData() {
        // A fresh list on each call keeps the adapter from seeing duplicates, even though the two
        // page fragments are reused once they are created.
        fragments = ArrayList()
        if (cardHostFragment == null) {
            cardHostFragment = CardHostFragment()
        }
        if (onlineFragment == null) {
            onlineFragment = PonyOnlineFragment()
        }
        // The non-null assertions hold because both fields were filled just above if they were
        // null.
        fragments?.add(cardHostFragment!!)
        fragments?.add(onlineFragment!!)
        setAdapter()
    }

    private fun setAdapter() {
        // The adapter uses childFragmentManager, so the pages are nested under this fragment's
        // fragment manager.
        val adapter = FeedsVpAdapter(childFragmentManager, fragments!!)
        requireView().findViewById<ViewPager>(R.id.vp).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.vp).currentItem = 0
    }

    private val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            changeTop(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Position 0 makes the hot tab 20 units bold with its underline visible, and makes the online
     * tab 15 units normal with its underline invisible. Any other position does the reverse, so
     * position 1 gives online 20f bold.
     */
    private fun changeTop(position: Int) {
        if (position == 0) {
            requireView().findViewById<TextView>(R.id.hot_text).textSize = 20f
            requireView().findViewById<TextView>(R.id.hot_text).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
            requireView().findViewById<View>(R.id.hot_bottom).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.online_text).textSize = 15f
            requireView().findViewById<TextView>(R.id.online_text).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL)
            requireView().findViewById<View>(R.id.online_bottom).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.hot_text).textSize = 15f
            requireView().findViewById<TextView>(R.id.hot_text).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL)
            requireView().findViewById<View>(R.id.hot_bottom).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.online_text).textSize = 20f
            requireView().findViewById<TextView>(R.id.online_text).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
            requireView().findViewById<View>(R.id.online_bottom).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }

    override fun onActivityResult(mRequestCode: Int, mResultCode: Int, mIntent: Intent?) {
        super.onActivityResult(mRequestCode, mResultCode, mIntent)
        LogUtil.d(TAG, "onActivityResult::requestCode is: $mRequestCode")
    }

    /**
     * 网络请求返回无数据时的回调
     *
     * @param state   网络请求状态
     * @param isEmpty 是否为空数据
     */
    override fun ResNoData(state: String, isEmpty: Boolean, targetImpl: Any) {
        activity?.runOnUiThread {  }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.d(TAG, "PonyLiveFragment hidden: $hidden")
        // Hiding unregisters the fragment and showing it registers it again, so MsgService
        // responses are handled only while the fragment is visible.
        if (hidden){
            MsgService.closeListener(TAG)
        } else {
            MsgService.setDataListener(this,TAG)
        }
    }


    override fun ResWithData(state: String, mObject: Any, targetImpl: Any) {
        val activity: Activity? = activity
        // Results are posted to the UI thread, and nothing happens when the fragment has no
        // activity.
        activity?.runOnUiThread {
            // Responses whose targetImpl text does not contain TAG belong to other listeners and
            // are ignored.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c86" -> {
                        // The cast throws ClassCastException if mObject is of another type, and it
                        // smart-casts mObject for the next line.
                        mObject as StrangerFinder.matched_peer
                        MatchUtils.getInstance().setMatchSuccessInfo(mObject)
                        // run returns the result of putExtra, which is the same Intent, so
                        // matchIntent is the configured Intent.
                        val matchIntent = Intent(activity, MatchActivity::class.java).run {
                            putExtra("isMatchSuccess", true)
                        }
                        startActivity(matchIntent)
                    }
                }
            }
        }
    }

    override fun Error(errState: Int, errStr: String, targetImpl: Any) {
        activity?.runOnUiThread {
            LogUtil.d(TAG, "request error: $errStr")
            toastShow(errStr)
        }
    }


    private fun startCall() {
        // Without a stored card, no call is started.
        item?.let {
            RtcEngineManager.getRtcEngineManager().run {
                this.setContext(this@PonyLiveMainFragment.activity)
                this.startCallVideo(it.uid, it.name, it.avatar, 3, 0, it.avatar_frame, true)
            }
        }

    }

    override fun callItem(mData: BatCardViewBean) {
        this.item = mData
        // When every permission is already held, the call starts at once. Otherwise the flow
        // resumes in onRequestPermissionsResult under MY_PERMISSION_REQUEST_CODE.
        if (checkPermissionAllGranted(permissionList)) {
            startCall()
        } else requestPermissions(permissionList, MY_PERMISSION_REQUEST_CODE)
    }

    private val permissionList =
            arrayOf(
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

    private fun checkPermissionAllGranted(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            // context!! throws if the fragment is not attached when this is called.
            if (ContextCompat.checkSelfPermission(context!!, permission)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSION_REQUEST_CODE -> {
                var isAllGranted = grantResults.isNotEmpty()

                // One denied permission is enough to stop the call. An empty grantResults array
                // leaves isAllGranted false.
                for (grantResult in grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false
                        break
                    }
                }

                if (isAllGranted) {
                    startCall()
                }
            }
        }

    }

    companion object {
        const val TAG: String = "PonyLiveMainFragment"

        /**
         * Only this code is handled in onRequestPermissionsResult, and results for other codes are
         * passed to super only.
         */
        const val MY_PERMISSION_REQUEST_CODE = 10000
    }
}
