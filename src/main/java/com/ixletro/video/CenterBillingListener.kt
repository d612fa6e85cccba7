/*
 * Single-method callback that passes an isPay flag to payResult.
 */
package com.ixletro.video

interface CenterBillingListener {
    fun payResult(isPay:Boolean)
}
