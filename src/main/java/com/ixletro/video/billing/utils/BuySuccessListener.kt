/*
 * Callback with one no-argument method, success().
 */
package com.ixletro.video.billing.utils

interface BuySuccessListener {
    fun success()
}
