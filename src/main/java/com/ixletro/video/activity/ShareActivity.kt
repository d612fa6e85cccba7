package com.ixletro.video.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.ixletro.joylibrary.FontView.TMRTextView
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.dagger.component.AppComponent
import com.ixletro.video.utils.ImmersionUtils

class ShareActivity : MvpActivity() {

    companion object {
        private const val TAG = "ShareFeedActivity"
    }

    override fun injectIn(appComponent: AppComponent) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)

        ImmersionUtils.immersive(this)
        initViews()
        initListener()
        initData()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            AppManager.getAppManager().simpleFinishActivity(this)
        }

        findViewById<TMRTextView>(R.id.tv_down).setOnClickListener(onClickListener)
    }


    private val onClickListener = View.OnClickListener {
        val urlString = findViewById<TMRTextView>(R.id.tv_down).text.toString().trim()
        LogUtil.d(TAG, "download url:$urlString")
        if (urlString.isNullOrEmpty() || urlString.isBlank())
            return@OnClickListener
        // 取最后一个冒号之后（跳过冒号和空格）的部分作为地址
        val index = urlString.lastIndexOf(":") + 2
        // Example: for the text "Link: a.b/c" the last colon is at 4, so index is 6 and result is
        // "a.b/c".
        val result =  urlString.substring(index)
        LogUtil.d(TAG, "download result url:$result")
        if (urlString.isNullOrEmpty() || urlString.isBlank())
            return@OnClickListener
        val uri = Uri.parse("https://${'w'}${'w'}${'w'}${'.'}${result}")
        val intent =  Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no installed app can handle the view intent, the tap does nothing and nothing is
        // reported.
        if (intent.resolveActivity(mActivity.packageManager) != null) {
            startActivity(intent)
        }
    }


    private fun initData() {
        // The argument is inserted into the download_url string resource, and the click handler
        // later parses this displayed text rather than any stored value.
        findViewById<TMRTextView>(R.id.tv_down).text =  String.format(getString(R.string.download_url), "download.example/dl")

    }

    private fun initViews() {

    }
}
