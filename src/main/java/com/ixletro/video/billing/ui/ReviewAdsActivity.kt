/*
 * Shows the activity_review_ads screen as a full-width window with no title bar and translucent
 * status and navigation bars, and wires its controls. onCreate sets the window flags and the title
 * feature before setContentView, then sizes the window, and then calls initView. As a
 * DialogUtils.IDialogTimeOut, dialogTimeOut dismisses the DialogUtils dialog. onDestroy calls
 * removeDialogTimeOutListener on the same DialogUtils instance.
 */
package com.ixletro.video.billing.ui

import android.graphics.Point
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.DialogUtils
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity

class ReviewAdsActivity : MvpActivity() , DialogUtils.IDialogTimeOut {


    companion object {
        const val TAG = "ReviewAdsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)//  透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // This has to run before setContentView below, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_review_ads)

        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val window = window
        val lp = window.attributes
        val size = Point()
        display.getSize(size)
        // This replaces the MATCH_PARENT width with the display width in pixels, for example 1080
        // on a 1080x2340 display. The height stays MATCH_PARENT.
        lp.width = size.x
        window.setAttributes(lp)

        initView()
    }


    fun initView() {
        findViewById<LinearLayout>(R.id.watch_ads).setOnClickListener {
        }

        findViewById<TextView>(R.id.pass_review).setOnClickListener {
            // Tapping pass_review hands closing over to AppManager's finishActivity().
            AppManager.getAppManager().finishActivity()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }


    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()
    }
}
