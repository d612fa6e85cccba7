/*
 * Shows a centred reward notice in a plain Dialog: a message with one highlighted amount, a title
 * line, an OK button and a close control. The constructor inflates the layout, cancels AutoSize
 * for the activity, and wires the close control, the OK button and the cancel listener. Callers
 * then fill the texts with setTitle, setContent and setOkTxt and call show(). OK reports onEnsure,
 * while the close control and a cancel such as the back key both report onCancel, and each closing
 * path restores AutoSize density conversion.
 */
package com.ixletro.video.view.dialog

import android.app.Activity
import android.app.Dialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletro.video.R
import me.jessyan.autosize.AutoSize

class ModelTipsDialog(activity: Activity, isCancel: Boolean) {
    private val activity: Activity
    private val dialog: Dialog
    private val view: View
    private var showDiamond: TextView? =null
    private var diamondTv: TextView? = null
    private var tvOk: TextView? = null
    private var closeIv:LinearLayout? = null

    init {
        this.activity = activity
        dialog = Dialog(activity, R.style.BackList_Dialog)
        val inflater = LayoutInflater.from(activity)
        view = inflater.inflate(R.layout.activity_get_ads_reward, null)
        // AutoSize is cancelled here, when the dialog is built, rather than each time it is shown.
        AutoSize.cancelAdapt(this.activity)
        dialog.setContentView(view)
        showDiamond = view.findViewById(R.id.show_diamond)
        diamondTv = view.findViewById(R.id.diamond_tv)
        tvOk = view.findViewById(R.id.tv_ok)
        closeIv = view.findViewById(R.id.close_iv)
        dialog.setCancelable(isCancel)
        // Runs only on a cancel, such as the back key when isCancel is true; the close control and
        // OK go through dismiss(), which does not fire this, so onCancel is reported once per
        // close.
        dialog.setOnCancelListener {
            AutoSize.autoConvertDensityOfGlobal(activity)
            if (onGeneralDialogListener != null) {
                onGeneralDialogListener!!.onCancel()
            }
        }
        closeIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                if (onGeneralDialogListener != null) {
                    onGeneralDialogListener!!.onCancel()
                }
            }
        })
        tvOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                if (onGeneralDialogListener != null) {
                    onGeneralDialogListener!!.onEnsure()
                }
            }
        })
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

    fun show() {
        if (!isShow()) {
            dialog.show()
        }
    }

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
     * The title text goes to the diamond_tv view; empty input leaves the layout's text.
     */
    fun setTitle(title: String) {
        if (TextUtils.isEmpty(title)) {
            return
        }
        diamondTv?.setText(title)
    }

    /**
     * Only the first occurrence of coin is coloured. For example, content "You got 50 coins" with
     * coin "50" gives start 8 and end 10, so the span covers "50"; if coin is absent, indexOf
     * gives -1 and the text is set plain.
     */
    fun setContent(content: String, coin: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        val start = content.indexOf(coin)
        val end = start + coin.length

        val spannableStringBuilder = SpannableStringBuilder(content)
        // Highlight the coin text only when it occurs in the content
        if (start >= 0) {
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this.activity,
                        R.color.joy_color_7F66A3
                    )
                ), start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        showDiamond?.setText(spannableStringBuilder)
    }

    fun setOkTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        tvOk?.setText(content)
    }

    companion object {
        const val TAG = "ModelTipsDialog"
    }
}
