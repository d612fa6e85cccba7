package com.ixletro.video.activity

import android.view.animation.Animation
import com.ixletro.joylibrary.utils.LogUtil

/**
 * Listener of the add-friends banner's out animation; the banner needs nothing done at its
 * steps, so it only logs the end.
 */
internal class AddFriendsAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        LogUtil.d(TAG, "add friends out animation end")
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    companion object {
        private const val TAG = "AddFriendsAnimationListener"
    }
}
