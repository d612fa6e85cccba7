/*
 * Callback that delivers a chosen share type as an Int code.
 */
package com.ixletro.video.billing.utils

interface ChooseShareListener {

    fun chooseResult(shareType: Int)
}
