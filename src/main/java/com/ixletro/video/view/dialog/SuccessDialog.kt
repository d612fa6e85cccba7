/*
 * Shows a centered success message dialog that closes itself about two seconds after it appears.
 * show starts a CountDownTimer only while the dialog is hidden. When the timer finishes, it calls
 * dismiss, which stops and drops the timer and re-applies AutoSize global density, and then
 * notifies the OnFinishListener.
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

class SuccessDialog(activity: Activity) {

    private var activity: Activity = activity
    private val dialog: Dialog
    private val view: View
    private var tvContent: TextView? = null
    private var countDownTimer: CustomCountDownTimer? = null
    private var listener: OnFinishListener? = null

    init {
        dialog = Dialog(activity, R.style.BackList_Dialog)
        val inflater = LayoutInflater.from(activity)
        view = inflater.inflate(R.layout.success_dialog_layout, null)
        // Turns off AutoSize density adaptation for the activity at construction; dismiss turns
        // global adaptation back on.
        AutoSize.cancelAdapt(this.activity)
        dialog.setContentView(view)
        tvContent = view.findViewById(R.id.tv_content)
        // Back presses do not close it; only dismiss closes it, whether called directly or from
        // the timer.
        dialog.setCancelable(false)
        val window = dialog.window
        var params: WindowManager.LayoutParams? = null
        if (window != null) {
            params = window.attributes
        }
        // The params stay null when the dialog has no window, and then no layout change is
        // applied.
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

    /**
     * An empty string keeps the text already in the view.
     */
    fun setContent(content: String) {
        if (content.isEmpty()) return
        tvContent?.text = content
    }

    private fun startTimer() {
        // stopTimer nulls this field, so each show after a dismiss builds a fresh timer: 2000 ms
        // in total with 1000 ms ticks.
        if (countDownTimer == null) {
            countDownTimer = CustomCountDownTimer(
                this,
                2000,
                1000
            )
        }
        countDownTimer?.start()
    }

    private fun stopTimer() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            // Clearing the reference makes a late onFinish find no dialog and do nothing.
            countDownTimer?.clear()
            countDownTimer = null
        }
    }

    private class CustomCountDownTimer(
        successDialog: SuccessDialog,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Weak, so a pending timer does not keep the dialog and its activity reachable.
         */
        private var weakReference = WeakReference(successDialog)

        fun clear() {
            weakReference.clear()
        }


        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // The strong local is taken before dismiss clears the weak reference through
            // stopTimer, so the listener call still reaches this dialog.
            val successDialog: SuccessDialog? = weakReference.get()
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

}
