/*
 * Callback pair: one method passes a count for an index, the other a show flag.
 */
package com.ixletro.video

interface UpdateRedListener {
    fun updateRed(index:Int,count:Int)
    fun changeRed(index:Int,isShow:Boolean)
}
