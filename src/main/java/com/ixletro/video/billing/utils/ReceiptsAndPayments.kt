/*
 * Mutable record of one transaction entry. Time and gold are nullable, and status and goldCate
 * both start at 1.
 */
package com.ixletro.video.billing.utils

class ReceiptsAndPayments {
    var bean = 0.0
    var type = 0
    var time: Long? = null
    var gold: Int? = 0
    var status = 1
    var description = ""
    var gameName = ""
    var waterId = ""
    var gameId = 0
    var goldCate: Int = 1
    var add = false

    var orderId: Long = 0
    var longOrderId: Long = 0
}
