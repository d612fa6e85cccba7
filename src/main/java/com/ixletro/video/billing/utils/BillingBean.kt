/*
 * Data holder that pairs an order id and sku with purchase JSON and a signature.
 */
package com.ixletro.video.billing.utils

data class BillingBean(var orderId: Long, var sku: String, var originalJson: String, var signature: String)
