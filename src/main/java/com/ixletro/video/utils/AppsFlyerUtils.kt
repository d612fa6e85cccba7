/*
 * Reports app launch, sign-up, login, purchase and matching events to AppsFlyer under fixed event
 * names, always with the application context from Iapplication. Events that carry no details share
 * one empty map. The two purchase events fill their own reusable maps just before logging.
 */
package com.ixletro.video.utils

import com.appsflyer.AppsFlyerLib
import com.ixletro.video.applicatioin.Iapplication

import java.util.HashMap

object AppsFlyerUtils {

    const val TAG = "AppsFlyerUtils"

    /**
     * No code here adds entries, so these events are sent with no extra values.
     */
    private val defaultEventValues = HashMap<String, Any>()//默认上报Map

    private val clickBuyEventValues = HashMap<String, Any>()//默认购买上报Map

    private val buySuccessEventValues = HashMap<String, Any>()//默认购买支付成功上报Map


    /**
     * 打开app
     */
    fun openAppEven(){
        AppsFlyerLib.getInstance().logEvent(Iapplication.getInstance().applicationContext, "launch_app", defaultEventValues)
    }

    /**
     * 注册事件
     */
    fun startRegisterEven(){
        AppsFlyerLib.getInstance().logEvent(Iapplication.getInstance().applicationContext, "start_registration", defaultEventValues)
    }

    fun registerSuccessEven(){
        AppsFlyerLib.getInstance().logEvent(Iapplication.getInstance().applicationContext, "registration", defaultEventValues)
    }

    /**
     * 登录事件
     */
    fun loginEven(){
        AppsFlyerLib.getInstance().logEvent(Iapplication.getInstance().applicationContext, "login", defaultEventValues)
    }

    /**
     * 点击购买vip事件
     */
    fun clickBuyEven(type:String,id:Int,price:String){
        // The map is a shared field, so each call replaces the type, id and price sent by the
        // previous call.
        clickBuyEventValues["type"] = type
        clickBuyEventValues["id"] = id
        clickBuyEventValues["price"] = price
        AppsFlyerLib.getInstance().logEvent(Iapplication.getInstance().applicationContext, "In_app_cart", clickBuyEventValues)
    }

    /**
     * 购买支付成功事件
     */
    fun buySuccessEven(type:String,id:Int,price:String){
        // Follows the same overwrite pattern as clickBuyEven, but uses a separate map so the two
        // events never share values.
        buySuccessEventValues["type"] = type
        buySuccessEventValues["id"] = id
        buySuccessEventValues["price"] = price
        AppsFlyerLib.getInstance().logEvent(Iapplication.getInstance().applicationContext, "purchase", buySuccessEventValues)
    }

    /**
     * 免费匹配事件
     */
    fun freeMatchEven(){
        AppsFlyerLib.getInstance().logEvent(Iapplication.getInstance().applicationContext, "free_match", defaultEventValues)
    }

    /**
     * 付费匹配事件
     */
    fun payMatchEven(){
        AppsFlyerLib.getInstance().logEvent(Iapplication.getInstance().applicationContext, "pay_match", defaultEventValues)
    }
}
