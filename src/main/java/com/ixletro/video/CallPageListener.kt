/*
 * Single-method callback that passes an isNeedMatch flag to jump.
 */
package com.ixletro.video

interface CallPageListener {
    fun jump(isNeedMatch:Boolean)
}
