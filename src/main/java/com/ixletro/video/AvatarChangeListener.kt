/*
 * Single-method callback with no arguments, invoked through avatarChange.
 */
package com.ixletro.video

interface AvatarChangeListener {
    fun avatarChange()
}
