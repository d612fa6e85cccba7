/*
 * Single-method callback that passes a BatCardViewBean item to callItem.
 */
package com.ixletro.video

import com.ixletro.video.bean.BatCardViewBean

interface ClickCallListener {
    fun callItem(item: BatCardViewBean)
}
