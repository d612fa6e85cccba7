package com.ixletro.video.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.ixletro.video.R
import me.jessyan.autosize.AutoSize

/**
 * Confirm dialog for closing the account, built like GeneralDialog on the same layout with the
 * account-closing texts. It only reports the choice: the caller sends the request on onEnsure.
 */
class DeleteAccountDialog(activity: Activity, isCancel: Boolean) {
    private val activity: Activity
    private val dialog: Dialog
    private val view: View

    init {
        this.activity = activity
        dialog = Dialog(activity, R.style.BackList_Dialog)
        view = LayoutInflater.from(activity).inflate(R.layout.general_dialog_layout, null)
        // As in GeneralDialog, AutoSize is off while the dialog is up and back on once it is dismissed.
        dialog.setOnDismissListener { AutoSize.autoConvertDensityOfGlobal(this.activity) }
        dialog.setContentView(view)
        view.findViewById<TextView>(R.id.tv_title).text = activity.getString(R.string.destory_msg)
        view.findViewById<TextView>(R.id.tv_content).text = activity.getString(R.string.destory_loginout_msg)
        view.findViewById<TextView>(R.id.tv_ok).text = activity.getString(R.string.destory_loginout_title)
        dialog.setCancelable(isCancel)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Dismissed first, so the listener runs with the dialog closed.
            dismiss()
            onGeneralDialogListener?.onCancel()
        }
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            onGeneralDialogListener?.onEnsure()
        }
        val window = dialog.window
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    fun show() {
        if (!dialog.isShowing) {
            AutoSize.cancelAdapt(this.activity)
            dialog.show()
        }
    }

    fun dismiss() {
        // Repeated calls do nothing, e.g. the caller's onCancel dismissing again.
        if (dialog.isShowing) {
            dialog.dismiss()
            AutoSize.autoConvertDensityOfGlobal(activity)
        }
    }

    private var onGeneralDialogListener: OnGeneralDialogListener? = null

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    interface OnGeneralDialogListener {
        fun onEnsure()
        fun onCancel()
    }
}
