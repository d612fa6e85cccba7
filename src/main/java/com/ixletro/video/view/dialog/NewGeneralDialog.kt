/*
 * Wraps a centered, full-width Dialog that shows a title, a message and cancel and ok buttons from
 * one layout, with setters that change text, icons and visibility. The constructor turns off
 * AutoSize density adaptation for the activity. Density is converted back globally when the dialog
 * is cancelled, or when dismiss() closes a dialog that is showing. Both buttons call dismiss()
 * before telling the optional listener. A listener set at any point before a click receives it,
 * and with no listener a click only closes the dialog.
 */
package com.ixletro.video.view.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.ixletro.video.R

import me.jessyan.autosize.AutoSize

/**
 * isCancel goes to Dialog.setCancelable. A cancel made that way runs the cancel listener set
 * below, not the button callbacks.
 */
class NewGeneralDialog(private var activity: Activity, isCancel: Boolean) {
    private val dialog: Dialog = Dialog(activity, R.style.BackList_Dialog)
    private val view: View
    private var divider: View? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCancel: TextView? = null
    private var tvOk: TextView? = null
    private var interval: View? = null
    private var titleIcon: ImageView? = null
    private var titleIconRight: ImageView? = null
    private var onGeneralDialogListener: OnGeneralDialogListener? = null

    init {
        val mInflater = LayoutInflater.from(activity)
        view = mInflater.inflate(R.layout.new_general_dialog_layout, null)
        // Reverts the activity to its unadapted density while this dialog is in use; the cancel
        // listener and dismiss() convert it back.
        AutoSize.cancelAdapt(activity)
        dialog.setContentView(view)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvOk = view.findViewById(R.id.tv_ok)
        interval = view.findViewById(R.id.interval)
        titleIcon = view.findViewById(R.id.title_icon)
        titleIconRight = view.findViewById(R.id.title_icon_right)
        dialog.setCancelable(isCancel)
        // A cancel, such as the back key when cancelable, closes the Dialog without going through
        // dismiss(), so density is restored here as well.
        dialog.setOnCancelListener { AutoSize.autoConvertDensityOfGlobal(activity) }
        // Closes first and then notifies. With no listener set, the click only closes the dialog.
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
        // Centered, full width and wrap-content height. Dialog.window is nullable, and when it is
        // null the size stays as the style sets it.
        val dialogWindow = dialog.window
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
    }

    /**
     * Reads the Dialog's showing state on each access; show() and dismiss() use it to skip calls
     * that would change nothing.
     */
    val isShow: Boolean
        get() = dialog.isShowing

    fun show() {
        if (!isShow) {
            dialog.show()
        }
    }

    /**
     * Density is converted back only when the dialog was showing, so a second call does nothing.
     */
    fun dismiss() {
        if (isShow) {
            dialog.dismiss()
            AutoSize.autoConvertDensityOfGlobal(activity)
        }
    }

    /**
     * Replaces any earlier listener; the button handlers read it at click time.
     */
    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    interface OnGeneralDialogListener {
        fun onCancel()
        fun onEnsure()
    }

    /**
     * An empty title is ignored and the view keeps its current text; setContent, setCancelTxt and
     * setOkTxt follow the same rule.
     */
    fun setTitle(title: String) {
        if (TextUtils.isEmpty(title)) {
            return
        }
        if (tvTitle != null) {
            tvTitle!!.text = title
        }
    }

    fun setContent(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        if (tvContent != null) {
            tvContent!!.text = content
        }
    }

    fun setCancelTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        if (tvCancel != null) {
            tvCancel!!.text = content
        }
    }

    fun setOkTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        if (tvOk != null) {
            tvOk!!.text = content
        }
    }

    /**
     * hideContent also sets interval, so the later call decides it. For example, hideTitle(true)
     * followed by hideContent(false) leaves interval visible.
     */
    fun hideTitle(isHide: Boolean) {
        if (interval != null) {
            interval!!.visibility = if (isHide) View.GONE else View.VISIBLE
        }
        if (tvTitle != null) {
            tvTitle!!.visibility = if (isHide) View.GONE else View.VISIBLE
        }
    }

    fun hideContent(isHide: Boolean) {
        if (interval != null) {
            interval!!.visibility = if (isHide) View.GONE else View.VISIBLE
        }
        if (tvContent != null) {
            tvContent!!.visibility = if (isHide) View.GONE else View.VISIBLE
        }
    }

    fun hideCancel(isHide: Boolean) {
        if (tvCancel != null) {
            tvCancel!!.visibility = if (isHide) View.GONE else View.VISIBLE
        }
    }

    /**
     * icon is a drawable resource id handed to setImageResource.
     */
    fun setTitleIconRight(icon: Int) {
        if (titleIconRight != null) {
            titleIconRight!!.setImageResource(icon)
        }
    }

    fun hideTitleIconRight(isHide: Boolean) {
        if (titleIconRight != null) {
            titleIconRight!!.visibility = if (isHide) View.GONE else View.VISIBLE
        }
    }

    fun setTitleIcon(icon: Int) {
        if (titleIcon != null) {
            titleIcon!!.setImageResource(icon)
        }
    }

    fun hideTitleIcon(isHide: Boolean) {
        if (titleIcon != null) {
            titleIcon!!.visibility = if (isHide) View.GONE else View.VISIBLE
        }
    }

    fun hideOk(isHide: Boolean) {
        if (isHide) {
            if (tvOk != null) {
                tvOk!!.visibility = View.GONE
            }
            if (divider != null) {
                divider!!.visibility = View.GONE
            }
        } else {
            if (tvOk != null) {
                tvOk!!.visibility = View.VISIBLE
            }
            if (divider != null) {
                divider!!.visibility = View.VISIBLE
            }
        }
    }
}
