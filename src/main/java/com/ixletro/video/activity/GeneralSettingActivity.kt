/*
 * Shows a settings screen with one of two sections, security and privacy or help and about, chosen
 * by the "mark" extra, and opens the matching sub-screen when an item is tapped. On each resume it
 * registers itself with MsgService under TAG for server replies and with DialogUtils for dialog
 * timeouts, and refreshes the red marker on the security item from stored preferences. Replies
 * without data are acted on only when their target string contains TAG; a clean-account reply
 * closes connections, finishes the tracked activities and opens the login screen. onDestroy
 * removes both registrations and dismisses the shared dialog.
 */
package com.ixletro.video.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.DialogUtils
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.video.R
import com.ixletro.video.activity.setting.AboutActivty
import com.ixletro.video.activity.setting.PrivacyActivity
import com.ixletro.video.activity.setting.SecurityActivity
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.dagger.component.AppComponent
import com.ixletro.video.netty.ServiceHandler
import com.ixletro.video.service.MsgService
import com.ixletro.video.view.CustomTitleBar
import com.ixletro.video.view.SettingItemOne
import com.ixletro.video.view.dialog.GeneralDialog
import com.ixletro.joylibrary.utils.NettyMsgUtils

/**
 * 通用设置
 */

class GeneralSettingActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    companion object {
        const val TAG = "GeneralSettingActivity"
        private const val SECURITY_PRIVACY_MARK = "security_privacy"
        private const val HELP_ABOUT_MARK = "help_about"

    }
    private var destroyDialog: GeneralDialog? = null
    /**
     * initViews replaces this default with the extra, so a missing extra leaves null and neither
     * section becomes visible.
     */
    private var mark: String?= SECURITY_PRIVACY_MARK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_setting)
        initViews()
        initData()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Registering here rather than in onCreate means that coming back from a sub-screen makes
        // this activity the TAG listener again.
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        // This runs on every resume, so the marker follows the current preference value each time
        // the screen returns to the front.
        showSettingRed(findViewById<SettingItemOne>(R.id.setting_security))
    }

    override fun injectIn(appComponent: AppComponent) {
    }

    private fun initViews() {
        intent?.run {
            mark = getStringExtra("mark")
        }
        // String?.equals accepts null and returns false, so a null mark skips both branches.
        if (mark.equals(SECURITY_PRIVACY_MARK)) {
            findViewById<LinearLayout>(R.id.ll_security).apply {
                this.visibility = View.VISIBLE
            }
            findViewById<CustomTitleBar>(R.id.title_bar).apply {
                this.setTitle(getString(R.string.privacy_security))
            }
        } else if (mark.equals(HELP_ABOUT_MARK)) {
            findViewById<LinearLayout>(R.id.ll_about).apply {
                this.visibility = View.VISIBLE
            }
            findViewById<CustomTitleBar>(R.id.title_bar).apply {
                this.setTitle(getString(R.string.about))
            }
        }
    }

    private fun initData() {

    }

    private fun initListener() {
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(onTitleListener)
        findViewById<SettingItemOne>(R.id.setting_security).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.setting_privacy).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.setting_help).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.setting_about).setOnClickListener(onClickListener)
    }

    private val onTitleListener = object: CustomTitleBar.OnTitleBarListener{
        override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
            // Every title bar position closes the screen, because titlePos is never checked.
            AppManager.getAppManager().simpleFinishActivity(this@GeneralSettingActivity)
        }
    }

    /**
     * One listener serves all four items and picks the target screen by view id.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.setting_about -> AppManager.getAppManager()
                .simpleStartActivity(mActivity, Intent(mActivity, AboutActivty::class.java) )
            R.id.setting_security -> AppManager.getAppManager()
                .simpleStartActivity(mActivity, Intent(mActivity, SecurityActivity::class.java) )
            R.id.setting_privacy -> AppManager.getAppManager()
                .simpleStartActivity(mActivity, Intent(mActivity, PrivacyActivity::class.java) )
            R.id.setting_help -> {
                // Only the help item passes an extra, isHelp set to true.
                var intent = Intent(mActivity, HelpActivity::class.java)
                intent.putExtra("isHelp", true)
                AppManager.getAppManager().simpleStartActivity(mActivity, intent)
            }

        }
    }

    /**
     * Replies that carry data are ignored on this screen.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        // The dialog is dismissed before the target check, so a reply meant for another screen
        // also closes it.
        DialogUtils.getInstence().dismiss()
        runOnUiThread {
            // A null target becomes the text "null", which does not contain TAG, so it is ignored.
            if ("$targetImpl".contains(TAG)) {
                if (state == NettyMsgUtils.CRC_RES_CLEAN_ACCOUNT) {
                    exitLogin()
                }
            }
        }
    }

    /**
     * Errors are not filtered by target: any error reaching this listener is logged, closes the
     * dialog and is shown as a toast.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            LogUtil.d(TAG, "request error: $error")
            DialogUtils.getInstence().dismiss()
            ToastShow(error)
        }
    }

    private fun exitLogin() {
        LogUtil.d(TAG, "exitLogin and set login out status to true")

        // Connections are closed before any screens are changed.
        ServiceHandler.getInstance().closeAll(true)

        this.apply {
            val intent = Intent(this, PonyLoginActivity::class.java)
            intent.putExtra("code", 3)
            // The tracked activities are finished first. Only then is the login screen started
            // from this instance.
            AppManager.getAppManager().finishAllActivity()
            AppManager.getAppManager().simpleStartActivity(this, intent)

        }

        DialogUtils.getInstence().dismiss()


    }
    override fun dialogTimeOut() {
        toastShow(getString(R.string.request_failed_by_network))
    }

    /**
     * The preference value is inverted. If getShowSecurityRed returns true, showSettingRed(false)
     * is called, and if it returns false, the marker is shown.
     */
    private fun showSettingRed(settingItem: SettingItemOne) {
        var sp = SPCommonUtils.getInstance()
        if (sp.getShowSecurityRed()) {
            settingItem.showSettingRed(false)
        } else {
            settingItem.showSettingRed(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (destroyDialog != null) {
            destroyDialog?.dismiss()
            destroyDialog = null
        }
        // The listener is removed by TAG, the same key used in onResume.
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().dismiss()
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }



}
