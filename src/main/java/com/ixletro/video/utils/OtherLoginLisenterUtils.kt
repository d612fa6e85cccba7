/*
 * A lazily created singleton with one listener slot for login results, set by one caller and read
 * by another.
 */
package com.ixletro.video.utils

/**
 * Holds the listener that receives third-party (Facebook) login results.
 */
class OtherLoginLisenterUtils private constructor() {

    var loginResultLisenter: LoginResultLisenter? = null

    companion object {
        private var instance: OtherLoginLisenterUtils? = null

        @Synchronized
        fun getInstance(): OtherLoginLisenterUtils? {
            // Created on the first call; every later call returns the same holder.
            if (instance == null) {
                instance = OtherLoginLisenterUtils()
            }
            return instance
        }
    }
}
