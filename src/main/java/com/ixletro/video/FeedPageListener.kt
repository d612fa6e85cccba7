/*
 * Single-method callback that passes an integer page marker to pageStatus.
 */
package com.ixletro.video

interface FeedPageListener {//uiMark界面标记
    fun pageStatus(uiMark:Int)
}
