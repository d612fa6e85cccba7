/*
 * Hosts a WebView that loads the payment URL passed in by the caller, together with the good id,
 * price and pay type extras. Page scripts reach the app through an object exposed under the name
 * "pay". One of its methods records a purchase event with those extras, and the other closes the
 * current activity through AppManager. Links open inside the same WebView, and an SSL error shows
 * a message dialog. On destroy the activity sets the result code PAY_SUBSCRIPTION for the caller
 * that started it for result.
 */
package com.ixletro.video.billing.ui

import android.app.AlertDialog
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixletro.joylibrary.utils.AppManager
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R
import com.ixletro.video.base.MvpActivity
import com.ixletro.video.dagger.component.AppComponent
import com.ixletro.video.utils.AppsFlyerUtils

class PayActivity : MvpActivity()  {

    companion object {
        const val TAG = "PayActivity"
        /**
         * The caller uses this value as its request code, and onDestroy sets it as the result
         * code.
         */
        const val PAY_SUBSCRIPTION:Int = 9862
    }

    private var payUrl: String?=""
    var price: String? = ""
    var goodId:Int = 0
    private var payType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        // mixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById<WebView>(R.id.web_view_id).settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // price must be present, because it is forced non-null when the script interface is built.
        // goodId defaults to 0 when absent.
        payUrl = intent.getStringExtra("payUrl")
        price= intent.getStringExtra("price")
        goodId= intent.getIntExtra("goodId",0)
        payType = intent.getStringExtra("payType")
        findViewById<WebView>(R.id.web_view_id).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web_view_id).settings.javaScriptCanOpenWindowsAutomatically = true
        // 允许JS弹窗
        // 设置缓存
        findViewById<WebView>(R.id.web_view_id).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.web_view_id).settings.domStorageEnabled = true
        // 开启数据库
        findViewById<WebView>(R.id.web_view_id).settings.databaseEnabled = true
        // 开启应用程序缓存功能
        findViewById<WebView>(R.id.web_view_id).settings.setAppCacheEnabled(true)
        // 允许文件访问
        findViewById<WebView>(R.id.web_view_id).settings.allowFileAccess = true
        // 支持播放器缩放
        findViewById<WebView>(R.id.web_view_id).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.web_view_id).settings.builtInZoomControls =  true
        // 支持屏幕宽度自适应
        findViewById<WebView>(R.id.web_view_id).settings.useWideViewPort = true
        // Built from the extras read above, so those reads must come first. Scripts in the page
        // reach this object as "pay".
        findViewById<WebView>(R.id.web_view_id).addJavascriptInterface(JavascriptLevelInterface(goodId,price!!,payType),
            "pay")
        findViewById<WebView>(R.id.web_view_id).webViewClient = object:WebViewClient() {
            // Loading the URL here and returning true keeps every navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            // super's default handling cancels the request, and the dialog that follows only shows
            // a message with a Cancel button.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
                try {
                    val builder = AlertDialog.Builder(this@PayActivity, R.style.BDAlertDialog)
                    val message =  getString(R.string.ssl_fail)
                    builder.setMessage(message)
                    builder.setNegativeButton(getString(R.string.Cancel)) { dialogInterface, witch -> dialogInterface.dismiss() }
                    // The back key dismisses the dialog on release and consumes the event; other
                    // keys pass through.
                    builder.setOnKeyListener { dialogInterface, keyCode, event ->
                        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss()
                            return@setOnKeyListener true
                        }
                        false
                    }
                    builder.create().show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // Together with useWideViewPort, this makes the page start zoomed out to fit its width to
        // the screen.
        findViewById<WebView>(R.id.web_view_id).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.web_view_id).settings.useWideViewPort = true
        LogUtil.d(TAG,"webView payUrl:"+payUrl)
        findViewById<WebView>(R.id.web_view_id).loadUrl(payUrl)
    }

    class JavascriptLevelInterface(private val mGoodId:Int,private val mPrice:String,private val mPayType :String){
        @JavascriptInterface
        fun payResult(){
            LogUtil.d(TAG,"payResult is success")
            AppsFlyerUtils.buySuccessEven(mPayType,mGoodId,mPrice)
        }
        @JavascriptInterface
        fun closePage(){
            LogUtil.d(TAG,"closePage is success")
            AppManager.getAppManager().finishActivity()
        }
    }

    /**
     * The same result code is set on every exit, whether or not the payment completed.
     */
    override fun onDestroy() {
        setResult(PAY_SUBSCRIPTION)
        super.onDestroy()
    }

    override fun injectIn(appComponent: AppComponent) {

    }
}
