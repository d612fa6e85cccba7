/*
 * Wraps a plain Android Dialog holding a centred, full-width confirm box with a title, a message,
 * and cancel and OK buttons. The constructor inflates the layout, looks up the views and wires
 * both buttons. Callers then set texts, colours and visibility before calling show(). Both buttons
 * close the dialog first and only then report to the optional OnGeneralDialogListener. show() and
 * dismiss() toggle AutoSize for the host activity, so density adaptation is off while the dialog
 * is showing.
 */
package com.ixletro.video.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletro.video.R
import me.jessyan.autosize.AutoSize

/**
 * isCancel is passed to setCancelable, so when true the back key can close the dialog; that path
 * runs the dismiss listener but calls neither onEnsure nor onCancel.
 */
class GeneralDialog(activity: Activity, isCancel: Boolean) {
    private val activity: Activity
    private val dialog: Dialog
    private val view: View
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCancel: TextView? = null
    private var tvOk: TextView? = null
    private var divider: View? = null
    private var interval: View? = null

    init {
        this.activity = activity
        dialog = Dialog(activity, R.style.BackList_Dialog)
        val inflater = LayoutInflater.from(activity)
        view = inflater.inflate(R.layout.general_dialog_layout, null)
        // AutoSize is turned off for the activity while the dialog is up. It is switched off in
        // show() and back on whenever the dialog closes, however it is closed.
        dialog.setOnDismissListener { AutoSize.autoConvertDensityOfGlobal(this.activity) }
        dialog.setContentView(view)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvOk = view.findViewById(R.id.tv_ok)
        interval = view.findViewById(R.id.interval)
        dialog.setCancelable(isCancel)
        // The dialog is dismissed before onCancel runs, so inside the callback isShow() already
        // returns false.
        tvCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                if (onGeneralDialogListener != null) {
                    onGeneralDialogListener?.onCancel()
                }
            }
        })
        tvOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                if (onGeneralDialogListener != null) {
                    onGeneralDialogListener?.onEnsure()
                }
            }
        })
        // Window attributes are applied after setContentView; if the window is null, every step is
        // skipped and the default size and position stay.
        val window = dialog.window
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    fun isShow(): Boolean {
        return dialog.isShowing
    }

    /**
     * The check keeps a repeated call from cancelling AutoSize again or re-showing a visible
     * dialog.
     */
    fun show() {
        if (!isShow()) {
            AutoSize.cancelAdapt(this.activity)
            dialog.show()
        }
    }

    /**
     * Does nothing when the dialog is already hidden; the button handlers still call their
     * listener afterwards in that case.
     */
    fun dismiss() {
        if (isShow()) {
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

    /**
     * An empty title is ignored and the text from the layout stays; to remove the title, use
     * hideTitle instead.
     */
    fun setTitle(title: String) {
        if (TextUtils.isEmpty(title)) {
            return
        }
        tvTitle?.text = title
    }

    fun setContent(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        tvContent?.text = content
    }

    fun setCancelTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        tvCancel?.text = content
    }

    fun hideCancel(isHide: Boolean) {
        if (isHide) {
            tvCancel?.visibility = View.GONE
        } else {
            tvCancel?.visibility = View.VISIBLE
        }
    }

    fun setOkTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        tvOk?.text = content
    }

    /**
     * The interval view is shared with hideContent, so whichever of the two is called last decides
     * its visibility: for example, hideTitle(true) then hideContent(false) shows it again.
     */
    fun hideTitle(isHide: Boolean) {
        if (isHide) {
            interval?.visibility = View.GONE
        } else {
            interval?.visibility = View.VISIBLE
        }

        if (isHide) {
            tvTitle?.visibility = View.GONE
        } else {
            tvTitle?.visibility = View.VISIBLE
        }
    }

    fun hideContent(isHide: Boolean) {
        if (isHide) {
            interval?.visibility = View.GONE
        } else {
            interval?.visibility = View.VISIBLE
        }

        if (isHide) {
            tvContent?.visibility = View.GONE
        } else {
            tvContent?.visibility = View.VISIBLE
        }
    }

    fun hideOk(isHide: Boolean) {
        if (isHide) {
            tvOk?.visibility = View.GONE
            divider?.visibility = View.GONE
        } else {
            tvOk?.visibility = View.VISIBLE
            divider?.visibility = View.VISIBLE
        }
    }

    /**
     * color is a colour resource id resolved through the given context, not a packed ARGB value.
     */
    fun setTitleColor(context: Context, color: Int) {
        tvTitle?.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setContentColor(context: Context, color: Int) {
        tvContent?.setTextColor(ContextCompat.getColor(context, color))
    }
}
