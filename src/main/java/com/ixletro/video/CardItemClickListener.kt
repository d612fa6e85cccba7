/*
 * Single-method callback that passes a clicked BatCardViewBean to click.
 */
package com.ixletro.video

import com.ixletro.video.bean.BatCardViewBean

interface CardItemClickListener {
    fun click(bean: BatCardViewBean)
}
