/*
 * Lowers the activity's startTime by one per tick on the UI thread. The tick after it reaches zero
 * calls destroyStartTimer().
 */
package com.ixletro.video.activity.video

import com.ixletro.joylibrary.utils.LogUtil
import java.util.TimerTask

class StartTimerTask(private val activity: CallTimerActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            LogUtil.d(TAG, "pg time out time:\$time")
            if (activity.startTime == 0) {
                activity.destroyStartTimer()
            } else {
                // The check follows the decrement, so a startTime of 11 shows the dialog on the
                // first tick, while one that starts at 10 never does.
                activity.startTime--
                // Show the tips dialog when ten ticks remain
                if (activity.startTime == 10) {
                    activity.showTipsDialog()
                }
            }
        }
    }

    companion object {
        private const val TAG = "MatchVideoActivity"
    }
}
