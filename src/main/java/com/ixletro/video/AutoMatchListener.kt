/*
 * Single-method callback that passes one Boolean, named enable, to autoMatch.
 */
package com.ixletro.video

interface AutoMatchListener {
    fun autoMatch(enable:Boolean)
}
