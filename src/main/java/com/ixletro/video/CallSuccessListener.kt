/*
 * Single-method callback with no arguments, invoked through callSuccess.
 */
package com.ixletro.video

interface CallSuccessListener {
    fun callSuccess()
}
