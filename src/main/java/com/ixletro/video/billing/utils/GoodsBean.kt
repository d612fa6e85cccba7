/*
 * Wraps a nullable Charge.product protobuf message with recommend and selected flags, both false
 * at first.
 */
package com.ixletro.video.billing.utils

import batprotobuf.Charge

class GoodsBean {
    var data: Charge.product? = null
    var isRecommend = false
    var isSelected = false
}
