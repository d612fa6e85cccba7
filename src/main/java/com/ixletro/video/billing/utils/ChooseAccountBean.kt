/*
 * Mutable account row whose fields start empty, zero or false.
 */
package com.ixletro.video.billing.utils

class ChooseAccountBean {
    var address = ""
    var accountId : Long = 0
    var isDefault = false
    var isSelect = false
}
