/*
 * Wraps Facebook login in a lazily created singleton. initFaceBookLogin must run before
 * callBackManager is read or a login starts: it creates the CallbackManager, registers the result
 * callback and logs out any existing session. toLogin opens the login flow. A success is forwarded
 * to the OtherLoginLisenterUtils listener, tagged with LOGIN_BY_FACEBOOK.
 */
package com.ixletro.video.utils

import android.app.Activity

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.ixletro.joylibrary.utils.LogUtil

class FaceBookEntryUtils {

    private var callbackManager: CallbackManager? = null

    companion object {

        private var faceBookEntryUtils: FaceBookEntryUtils? = null

        const val TAG = "FaceBookEntryUtils"

        fun getInstance(): FaceBookEntryUtils? {
            if (faceBookEntryUtils == null) {
                synchronized(FaceBookEntryUtils::class.java) {
                    if (faceBookEntryUtils == null) {
                        faceBookEntryUtils = FaceBookEntryUtils()
                    }
                }

            }
            return faceBookEntryUtils
        }
    }

    var LOGIN_BY_FACEBOOK = 3

    /* 定义返回： CallbackManager 权限回调，负责管理您的登陆请求与返回*/
    val callBackManager: CallbackManager
        get() = callbackManager!!

    fun initFaceBookLogin() {
        /* 登陆权限管理： CallbackManager，建议单例化管理 */
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            /* 成功回调 */
            override fun onSuccess(result: LoginResult?) {
                LogUtil.d(TAG, "facebook login success")
                // The listener receives the login type and the LoginResult. Nothing is delivered
                // if no listener is set.
                OtherLoginLisenterUtils.getInstance()?.loginResultLisenter?.loginSuccess(LOGIN_BY_FACEBOOK, result!!)
            }

            /* 取消回调 */
            override fun onCancel() {
                LogUtil.d(TAG, "login cancel")
            }

            /* 错误回调 */
            override fun onError(error: FacebookException?) {
                LogUtil.d(TAG, "login error:" + error?.let { it.printStackTrace() })
            }

        })

        LoginManager.getInstance().logOut()

    }

    /**
     * 拉起登陆事件
     * @param activity 建议传入您而登陆的调用上下文。
     */
    fun toLogin(activity: Activity) {
        // Asks only for read permissions: email, birthday and gender.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "user_birthday", "user_gender"))
    }

    /**
     * 拉起注销事件
     */
    fun toLoginOut() {
        LoginManager.getInstance().logOut()
    }
}
