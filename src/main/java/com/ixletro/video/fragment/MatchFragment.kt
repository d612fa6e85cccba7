/*
 * Shows the match screen, where the user starts random stranger matching once runtime permissions,
 * age and gender are in place and no call is running. onCreateView registers the fragment with
 * MsgService under the key "MatchFragment", and onDestroy removes it under the same key. A
 * matched-peer message from MsgService stores the peer in MatchUtils and opens MatchActivity with
 * isMatchSuccess set. onResume and onHiddenChanged refresh the plus badge, avatar and red dot from
 * SPUserUtils and send TCP requests. onActivityCreated loads the Lottie animations and may show a
 * diamond dialog once.
 */
package com.ixletro.video.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import batprotobuf.StrangerFinder

import com.airbnb.lottie.LottieAnimationView
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.video.R
import com.ixletro.video.activity.BatPlusActivity
import com.ixletro.video.activity.MatchActivity
import com.ixletro.video.activity.PonyMeActivity
import com.ixletro.video.activity.SetAgeActivity
import com.ixletro.video.activity.SetGenderActivity
import com.ixletro.video.service.MsgService
import com.ixletro.video.service.RtcEngineManager
import com.ixletro.video.utils.MatchUtils
import com.ixletro.video.utils.TcpRequestHelper
import com.ixletro.video.utils.ToastUtil
import com.ixletro.video.utils.UiChangeControlUtils
import com.ixletro.video.utils.UserNameUtils
import com.ixletro.video.view.dialog.ModelTipsDialog
import com.ixletro.webrtc.manager.WebRtcManager

/**
 * Error and ResNoData from MsgService.ResDataListener have empty bodies, so only ResWithData
 * reacts to messages.
 */
class MatchFragment : Fragment(), View.OnClickListener, MsgService.ResDataListener {

    companion object {
        const val TAG = "MatchFragment"

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        /**
         * onRequestPermissionsResult compares against this value and ignores results that carry
         * any other request code.
         */
        const val MY_PERMISSION_REQUEST_CODE = 10000
        fun newInstance(param1: String, param2: String): MatchFragment {
            val fragment = MatchFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    //权限数组
    private val permissionList = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Both views load their animation by asset file name. requireView throws unless onCreateView
     * has already returned a view.
     */
    private fun animationClick(){
        val lv_click = requireView().findViewById<LottieAnimationView>(R.id.lv_click)
        lv_click.setAnimation("click.zip")

        val match_lv = requireView().findViewById<LottieAnimationView>(R.id.match_lv)
        match_lv.setAnimation("match.zip")
    }

    /**
     * Runs after onCreateView, so the requireView calls in animationClick succeed here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        animationClick()
        showTip()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_match, container, false)
        initView(view)
        initListener()
        immersive()
        return view
    }

    private fun initView(view: View) {
        view.findViewById<View>(R.id.tv_match_start).setOnClickListener(this)
        view.findViewById<View>(R.id.pony_me_rl).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        setUserAvatarView()
        // Sends a free-match request on every resume. Any reply arrives through MsgService rather
        // than as a return value.
        TcpRequestHelper.getInstance().getFreeMatch()
    }

    private fun setUserAvatarView() {
        // Only plusStep 0 shows the non-VIP icon. Every other value, negative ones included, shows
        // the VIP icon.
        if (SPUserUtils.getInstance().plusStep == 0) {
            requireView().findViewById<ImageView>(R.id.plus_icon_iv)
                .setImageResource(R.mipmap.no_vip_icon)
        } else {
            requireView().findViewById<ImageView>(R.id.plus_icon_iv)
                .setImageResource(R.mipmap.joy_vip_icon)
        }

        UserNameUtils.getInstance()
            .showAvatar(
                requireView().findViewById(R.id.user_avatar),
                SPUserUtils.getInstance().avatar,
                SPUserUtils.getInstance().nickName,
                activity
            )

        // setOnClickListener replaces the earlier listener, so repeated refreshes never stack
        // click handlers.
        requireView().findViewById<ImageView>(R.id.plus_icon_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppManager.getAppManager().simpleStartActivity(
                        context,
                        Intent(context, BatPlusActivity::class.java)
                    );
                }
            })

        showRedTips()
    }

    /**
     * Showing or hiding the fragment in a transaction calls this method instead of onResume, so
     * the balance request and the view refresh are repeated here when the fragment becomes
     * visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.d(TAG, "MatchFragment hidden: " + hidden)
        if (!hidden) {
            TcpRequestHelper.getInstance().getBalance()
            setUserAvatarView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The key must equal the one passed to setDataListener in initListener, or the listener
        // stays registered.
        MsgService.closeListener("MatchFragment")
        UiChangeControlUtils.closeCallSuccessListener()
        var sp = SPCommonUtils.getInstance()
        // Clears the stored match info by writing an empty string when the fragment is destroyed.
        sp.setMatchInfo("")
    }

    private fun initListener() {
        MsgService.setDataListener(this, "MatchFragment")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_match_start, R.id.tv_match_wait -> {
                // If every permission is already held, matching starts at once. Otherwise the
                // system dialog opens, and onRequestPermissionsResult calls startMatch only if
                // every permission is granted.
                if (checkPermissionAllGranted(permissionList)) {
                    startMatch()
                } else {
                    requestPermissions(permissionList, MY_PERMISSION_REQUEST_CODE)
                }
            }
            R.id.pony_me_rl -> {
                AppManager.getAppManager().simpleStartActivity(
                    context,
                    Intent(context, PonyMeActivity::class.java)
                );
            }
        }
    }

    private fun startMatch() {
        // Age is checked before gender. With age 0 and gender 0, only SetAgeActivity opens, and
        // the user has to tap again after setting the age to reach the gender check.
        if (SPUserUtils.getInstance().age == 0L) {
            var intent = Intent(activity, SetAgeActivity::class.java)
            intent.putExtra("from", true)
            AppManager.getAppManager().simpleStartActivity(activity, intent)
        } else if (SPUserUtils.getInstance().gender == 0) {
            var intent = Intent(activity, SetGenderActivity::class.java)
            intent.putExtra("from", true)
            AppManager.getAppManager().simpleStartActivity(activity, intent)
        } else {
            // Matching may start only when the WebRTC media map is empty and no RTC video call is
            // active. For example, size 2 with callVideo false clears all peers but still shows
            // the in-call toast, and size 0 with callVideo true shows only the toast.
            val size = WebRtcManager.getMediaMap().size
            val callVideo = RtcEngineManager.getRtcEngineManager().isCallVideo
            LogUtil.d(TAG, "to Match size:$size callVideo:$callVideo")
            if (size == 0 && !callVideo) {
                // Turns auto-matching off before MatchActivity opens, but only if an auto-match
                // listener is registered.
                UiChangeControlUtils.getAutoMatchListener()?.autoMatch(false)
                val intent = Intent(activity, MatchActivity::class.java)
                intent.putExtra("isNeedMatch", true)
                startActivity(intent)
            } else {
                if (size != 0 && !callVideo) {
                    WebRtcManager.ClearAllPeer()
                }
                ToastUtil.showShort(context!!.resources.getString(R.string.you_are_in_call))
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array leaves this false, so startMatch does not run.
            var isAllGranted = grantResults.isNotEmpty()
            // 判断是否所有的权限都已经授予了
            for (grant in grantResults) {
                // Stops at the first denied permission, since one denial is enough to skip
                // startMatch.
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false
                    break
                }
            }
            if (isAllGranted) {
                startMatch()
            }
        }

    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    /**
     * The body is posted to the main thread through runOnUiThread, so the cast, the MatchUtils
     * update and the activity start run there whatever thread MsgService calls from.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        activity!!.runOnUiThread {
            when (state) {
                "a7778c86" -> {
                    UiChangeControlUtils.getAutoMatchListener()?.autoMatch(false)
                    // The cast throws ClassCastException if this state ever carries data of
                    // another type. A null value also throws, because the target type is not
                    // nullable.
                    val matchResult = data as StrangerFinder.matched_peer
                    MatchUtils.getInstance().setMatchSuccessInfo(matchResult);
                    val intent = Intent(activity, MatchActivity::class.java)
                    intent.putExtra("isMatchSuccess", true)
                    startActivity(intent)
                }
            }
        }
    }

    /*
     *   沉浸式状态栏
     */
    private fun immersive() {
        // From Lollipop on, the status bar is transparent and the content is laid out under it.
        // Older versions fall back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.window.run {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
                // The OR keeps the system UI flags that are already set and adds the
                // fullscreen-layout and stable-layout flags.
                val option = decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                decorView.systemUiVisibility = option
            }
        } else {
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

    }

    /**
     * Renders the avatar the same way setUserAvatarView does, but leaves the plus badge and the
     * red dot unchanged.
     */
    fun updateAvatar () {
        UserNameUtils.getInstance()
            .showAvatar(
                requireView().findViewById(R.id.user_avatar),
                SPUserUtils.getInstance().avatar,
                SPUserUtils.getInstance().nickName,
                activity
            )
    }

    /**
     * Returns false at the first permission that is not granted. An empty array returns true.
     */
    private fun checkPermissionAllGranted(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    private fun showTip() {
        LogUtil.d(TAG, "showTip is start:"+SPCommonUtils.getInstance().hasDiamond())
        if (SPCommonUtils.getInstance().hasDiamond()) {
            // The flag is cleared before the dialog is built, so the dialog appears once per time
            // the flag is set.
            SPCommonUtils.getInstance().setHasDiamond(false)
            val coin: String = SPUserUtils.getInstance().getCoin()
            val infoDialog = ModelTipsDialog(activity!!, false)
            infoDialog.show()
            var desc= resources.getString(R.string.register_add_diamond)
            // Both the title and the content string take the coin value through String.format.
            desc = String.format(desc, coin);
            infoDialog.setTitle(desc)
            var short_info = resources.getString(R.string.register_congratulations)
            short_info =  String.format(short_info,coin)
            infoDialog.setContent(short_info, coin)
            // Confirm and cancel both only dismiss the dialog and have no other effect.
            infoDialog.setOnGeneralDialogListener(object : ModelTipsDialog.OnGeneralDialogListener {
                override fun onEnsure() {
                    infoDialog.dismiss()
                }

                override fun onCancel() {
                    infoDialog.dismiss()
                }
            })
        }
    }

    fun showRedTips(){
        // 显示当前小红点的逻辑
        val showView :ImageView= requireView().findViewById(R.id.iv_red)
        // Any non-zero result from haveNewVersion shows the red dot, and zero hides it with GONE,
        // which frees its layout space.
        if (SPUserUtils.getInstance().haveNewVersion()!=0){
            requireView().findViewById<ImageView>(R.id.iv_red).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.iv_red).visibility = View.GONE
        }
    }
}
