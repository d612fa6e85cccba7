/*
 * Runs one tick of the exit countdown ring. Each tick is posted to the UI thread. If the
 * activity's shared exitTime is above zero, the tick lowers it and shows the new value as the
 * ring's progress. If exitTime is already zero, the tick tears the ring down. The activity owns
 * exitTime and isExitClick; this task only reads and changes them.
 */
package com.ixletro.video.activity.video

import android.view.View
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R
import com.ixletro.video.view.RoundProgressBar
import java.util.TimerTask

/**
 * Counts down the exit progress ring once per tick.
 */
class ExitTimerTask(private val activity: CallTimerActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            LogUtil.d(TAG, "exit out time:\$time")
            // At zero the ring is hidden, isExitClick cleared and this task cancelled.
            if (activity.exitTime == 0) {
                activity.findViewById<RoundProgressBar>(R.id.tv_exit_num)!!.visibility = View.GONE
                activity.findViewById<RoundProgressBar>(R.id.tv_exit_num)!!.progress = 0
                activity.isExitClick = false
                // TimerTask.cancel stops only this task; the Timer that scheduled it is left as it
                // is.
                cancel()
            } else {
                // The decrement comes before the ring is updated. With exitTime 3, three ticks
                // show 2, 1 and 0, and the fourth tick hides the ring.
                activity.exitTime--
                try {
                    activity.findViewById<RoundProgressBar>(R.id.tv_exit_num)!!.visibility = View.VISIBLE
                    activity.findViewById<RoundProgressBar>(R.id.tv_exit_num)!!.progress = activity.exitTime
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        private const val TAG = "MatchVideoActivity"
    }
}
