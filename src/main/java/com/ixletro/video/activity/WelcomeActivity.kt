/*
 * Acts as the launch screen: it waits until the GreenDao database reports ready, then sends the
 * user to PonyLoginActivity or PonyMainActivity based on stored flags. Readiness is checked in
 * each onResume through getInitState. If the database is still upgrading, the daoComplete callback
 * registered in onCreate continues the same path later. Routing runs through two posts on the
 * shared delyHander, first after 1000 ms and then after delayTime, and the routed flag lets only
 * the first of onResume or daoComplete start it.
 */
package com.ixletro.video.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.ixletro.data.sql.GreenDaoHelper
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.joylibrary.utils.SPUserKeyUtils
import com.ixletro.video.R
import com.ixletro.video.applicatioin.Iapplication
import com.ixletro.video.service.MsgService

class WelcomeActivity : Activity(), GreenDaoHelper.UpGrageListener {

    /**
     * Delay in milliseconds for the second post that launches the next screen; it is never
     * reassigned, so the launch follows the one-second check directly.
     */
    private var delayTime: Long = 0

    /**
     * Read from the "from" extra; true lets this screen run even when it is not the root of its
     * task.
     */
    private var from = false

    /**
     * Set by the first checkLoginState call so that a later onResume or daoComplete does not post
     * a second routing chain.
     */
    private var routed = false

    /**
     * Holds the most recently posted routing runnable, and each stage overwrites it. The outer
     * runnable has already run by the time the inner one is posted, so cancelling this one in
     * onDestroy stops whichever stage is still pending.
     */
    private var pendingRoute: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate is start!")
        super.onCreate(savedInstanceState)

        val i = intent
        if (null != i) {
            from = i.getBooleanExtra("from", false)
        }

        // Another activity already sits below this one in the task, so the screen is closed unless
        // the caller set "from".
        if (!isTaskRoot && !from) {
            LogUtil.d(TAG, "isTaskRoot is true")
            finish()
            return
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.welcome_main)

        GreenDaoHelper.getSingleTon().setUpGrageListener(this)

        SPCommonUtils.getInstance().putWelcomeInit(true)

        SPCommonUtils.getInstance().setNeedAutoLogin(false, TAG)
    }


    override fun onResume() {
        super.onResume()
        startApp()
    }

    private fun startApp() {

        SPCommonUtils.getInstance().setMatchInfo("")

        // False while GreenDao is not ready; then nothing happens here and daoComplete continues
        // the flow once the upgrade ends.
        val initState = GreenDaoHelper.getSingleTon().getInitState()

        LogUtil.d(TAG, "startApp::dao state is: " + initState)

        if (initState) {
            GreenDaoHelper.getSingleTon().removeListener()

            SPCommonUtils.getInstance().setUUID()//生成iid
            Iapplication.getInstance().clearCache()
            checkLoginState()
        }
    }

    private fun checkLoginState() {
        if (routed) return
        routed = true

        Iapplication.getInstance().delyHander.postDelayed(object : Runnable {
            override fun run() {
                val whetherToGoOut = SPCommonUtils.getInstance().getWhetherToGoOut()
                val isRegisted = SPCommonUtils.getInstance().getIsRegisted()

                val is_show_frist = SPUserKeyUtils.getInstance().getIsShowFrist()
                LogUtil.d(TAG, "checkLoginState--->whetherToGoOut:" + whetherToGoOut + " isRegisted:" + isRegisted
                        + " is_show_frist:" + is_show_frist)

                // Only one case reaches the main screen: is_show_frist true, isRegisted true and
                // whetherToGoOut false. For example, true/true/true goes to registration, and so
                // does any case with is_show_frist false.
                if (is_show_frist) {
                    //已经注册可能退出了
                    if (isRegisted) {
                        if (whetherToGoOut) {
                            LogUtil.d(TAG, "checkLoginState go to regist page")
                            startRegisterActivity()
                        } else {
                            startChatMainActivity()
                        }
                    } else {
                        startRegisterActivity()
                    }
                } else {
                    startRegisterActivity()
                }
            }
        }.also { pendingRoute = it }, 1000)
    }

    private fun startRegisterActivity() {
        val intent = Intent(this@WelcomeActivity, PonyLoginActivity::class.java)
        intent.putExtra("code", 3)
        Iapplication.getInstance().delyHander.postDelayed(object : Runnable {
            override fun run() {
                AppManager.getAppManager().simpleStartActivity(this@WelcomeActivity, intent)
                AppManager.getAppManager().simpleFinishActivity(this@WelcomeActivity)
                LogUtil.d(TAG, "startRegisterActivity is end!")

                MsgService.closeListener(TAG)
            }
        }.also { pendingRoute = it }, delayTime)
    }

    private fun startChatMainActivity() {

        LogUtil.d(TAG, "startChatMainActivity is start!")
        // Stores registered and not-logged-out, so the next launch takes this same branch to the
        // main screen.
        SPCommonUtils.getInstance().putIsRegisted(true)
        SPCommonUtils.getInstance().putWhetherToGoOut(false)
        val intent = Intent(this@WelcomeActivity, PonyMainActivity::class.java)
        intent.putExtra("from", 1)//isReg
        intent.putExtra("need_auto_login", true)
        Iapplication.getInstance().delyHander.postDelayed(object : Runnable {
            override fun run() {
                AppManager.getAppManager().simpleStartActivityNotSetFlag(this@WelcomeActivity, intent)
                AppManager.getAppManager().simpleFinishActivityNotSetFlag(this@WelcomeActivity)
                MsgService.closeListener(TAG)
                LogUtil.d(TAG, "startChatMainActivty is end!")
            }
        }.also { pendingRoute = it }, delayTime)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.d(TAG, "welcome activity finish")

        GreenDaoHelper.getSingleTon().removeListener()
        pendingRoute?.let { Iapplication.getInstance().delyHander.removeCallbacks(it) }

    }

    override fun daoComplete() {

        LogUtil.d(TAG, "daoComplete")
        SPCommonUtils.getInstance().setUUID()
        Iapplication.getInstance().clearCache()
        checkLoginState()
    }

    companion object {

        const val TAG = "WelcomeActivity"

        const val MY_PERMISSION_INSTALL_REQUEST_CODE = 10001

        const val ALLOW_INSTALL_RESULT = 0x18F
    }
}
