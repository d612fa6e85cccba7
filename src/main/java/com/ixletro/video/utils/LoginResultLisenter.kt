/*
 * Callback that receives a login type code and its provider-specific result.
 */
package com.ixletro.video.utils

public interface LoginResultLisenter {
    fun loginSuccess(loginType:Int ,obj:Any)
}
