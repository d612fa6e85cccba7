/*
 * Single-method callback with no arguments, invoked through update.
 */
package com.ixletro.video

interface VersionUpdateListener {
    fun update()
}
