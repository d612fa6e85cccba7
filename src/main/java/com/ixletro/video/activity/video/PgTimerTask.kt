/*
 * Runs the same per-tick countdown as the exit ring, but for the pgTime counter and the time_pb
 * ring. Each tick runs on the UI thread, lowers pgTime and shows it as the ring's progress. A tick
 * that finds pgTime already zero hides the ring and leaves stopping the timer to the activity's
 * destroyPgTimer().
 */
package com.ixletro.video.activity.video

import android.view.View
import com.ixletro.joylibrary.utils.LogUtil
import com.ixletro.video.R
import com.ixletro.video.view.RoundProgressBar
import java.util.TimerTask

/**
 * Counts down the progress ring and stops its timer when it reaches zero.
 */
class PgTimerTask(private val activity: CallTimerActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            LogUtil.d(TAG, "pg time out time:\$time")
            if (activity.pgTime == 0) {
                activity.findViewById<RoundProgressBar>(R.id.time_pb)!!.visibility = View.GONE
                activity.findViewById<RoundProgressBar>(R.id.time_pb)!!.progress = 0
                activity.destroyPgTimer()
            } else {
                // With pgTime 2, the ring shows 1, then 0, and the third tick hides it.
                activity.pgTime--
                try {
                    activity.findViewById<RoundProgressBar>(R.id.time_pb)!!.visibility = View.VISIBLE
                    activity.findViewById<RoundProgressBar>(R.id.time_pb)!!.progress = activity.pgTime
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
