package com.ixletro.video.activity.video

import com.ixletro.video.base.MvpActivity

/**
 * The countdown state that ExitTimerTask, PgTimerTask and StartTimerTask tick, shared by the two
 * call screens that run them (MatchVideoActivity and AgoraVideoChatActivity).
 */
abstract class CallTimerActivity : MvpActivity() {
    abstract var exitTime: Int
    abstract var isExitClick: Boolean
    abstract var pgTime: Int
    abstract var startTime: Int
    abstract fun destroyPgTimer()
    abstract fun destroyStartTimer()
    abstract fun showTipsDialog()
}
