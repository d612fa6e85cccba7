/*
 * Single-method callback that passes a Boolean result to change.
 */
package com.ixletro.video

interface FeedChangeListener {
    fun change(result:Boolean)
}
