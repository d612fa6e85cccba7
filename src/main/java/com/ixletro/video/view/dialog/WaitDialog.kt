/*
 * Shows a centered, non-cancelable loading dialog that hides itself after a delay of two seconds
 * unless setTotleTime changes it. show starts a CountDownTimer while the dialog is hidden. The
 * timer's onFinish calls dismiss and then the OnFinishListener. dismiss cancels and discards the
 * timer and restores AutoSize global density for the activity.
 */
package com.ixletro.video.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.ixletro.video.R
import me.jessyan.autosize.AutoSize
import java.lang.ref.WeakReference

class WaitDialog(activity: Activity) {

    private var activity: Activity = activity
    private val dialog: Dialog
    private val view: View
    private var tvContent: TextView? = null
    private var countDownTimer: CustomCountDownTimer? = null
    private var listener: OnFinishListener? = null
    /**
     * Total timer length in milliseconds, read only when startTimer builds a new timer.
     */
    private var defaultTime: Long = 2 * 1000;

    init {
        dialog = Dialog(activity, R.style.BackList_Dialog)
        val inflater = LayoutInflater.from(activity)
        view = inflater.inflate(R.layout.dialog, null)
        // AutoSize adaptation is cancelled once here, not on each show.
        AutoSize.cancelAdapt(this.activity)
        dialog.setContentView(view)
        tvContent = view.findViewById(R.id.id_tv_loadingmsg)
        // Default message from resources; setContent replaces it with any non-empty string.
        tvContent?.text = this.activity.getString(R.string.load_data)
        dialog.setCancelable(false)
        val window = dialog.window
        var params: WindowManager.LayoutParams? = null
        if (window != null) {
            params = window.attributes
        }
        params?.gravity = Gravity.CENTER
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    fun isShow(): Boolean {
        return dialog.isShowing
    }

    fun show() {
        if (!isShow()) {
            dialog.show()
            startTimer()
        }
    }

    fun dismiss() {
        if (isShow()) {
            dialog.dismiss()
            stopTimer()
            AutoSize.autoConvertDensityOfGlobal(this.activity)
        }
    }

    fun setContent(content: String) {
        if (content.isEmpty()) return
        tvContent?.text = content
    }

    private fun startTimer() {
        // Because dismiss nulls the timer, a length set with setTotleTime applies from the next
        // show. For example, setTotleTime(5000) then show closes the dialog after about five
        // seconds, with 1000 ms ticks that do nothing.
        if (countDownTimer == null) {
            countDownTimer = CustomCountDownTimer(
                this,
                defaultTime,
                1000
            )
        }
        countDownTimer?.start()
    }

    private fun stopTimer() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer?.clear()
            countDownTimer = null
        }
    }

    private class CustomCountDownTimer(
        successDialog: WaitDialog,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Held weakly so the running timer does not keep the dialog reachable.
         */
        private var weakReference = WeakReference(successDialog)

        fun clear() {
            weakReference.clear()
        }


        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // Read before dismiss clears the weak reference, so the listener still runs
            // afterwards.
            val successDialog: WaitDialog? = weakReference.get()
            if (successDialog != null) {
                successDialog.dismiss()
                if (successDialog.listener != null) {
                    successDialog.listener?.onFinish()
                }
            }
        }
    }

    fun setOnFinishListener(listener: OnFinishListener) {
        this.listener = listener
    }

    interface OnFinishListener {
        fun onFinish()
    }

    /**
     * dismiss默认时间
     */
    fun setTotleTime(defaultTime: Long) {
        // A timer already running keeps its old length. A value of 0 or less makes CountDownTimer
        // call onFinish as soon as it starts, so the dialog closes at once.
        this.defaultTime = defaultTime
    }

}
