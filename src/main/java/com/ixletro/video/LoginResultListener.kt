/*
 * Callback receiving a login type integer and an untyped object, which may be null.
 */
package com.ixletro.video

interface LoginResultListener {
    fun loginSuccess(loginType:Int,`object`:Any?)
}
