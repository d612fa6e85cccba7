/*
 * Callback that takes an account string and its numeric id.
 */
package com.ixletro.video.billing.utils

interface AddNewAccountListener {
    fun addAccount(account : String, accountId : Long)
}
