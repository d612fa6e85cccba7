/*
 * Shows a bottom-anchored, full-width dialog whose ok and cancel buttons only forward clicks to an
 * optional OnPlusDialogListener. Neither button closes the dialog, so the listener or the caller
 * has to call dismiss(). show() and dismiss() check isShow first, so each does nothing when the
 * dialog is already in the requested state.
 */
package com.ixletro.video.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.ixletro.video.R

class PlusDialog(activity: Context, isCancel: Boolean) {
    private val mDialog: Dialog
    private val mContentView: View
    private var mTvOk: TextView? = null
    private var mTvCancel: TextView? = null
    private var activity: Context? = null
    private var mOnPlusDialogListener: OnPlusDialogListener? = null
    /**
     * Stores the listener that both button handlers read at click time; a later call replaces it.
     */
    fun setOnGeneralDialogListener(mOnPlusDialogListener: OnPlusDialogListener) {
        this.mOnPlusDialogListener = mOnPlusDialogListener
    }

    val isShow: Boolean
        get() = mDialog.isShowing

    fun show() {
        if (!isShow) {
            mDialog.show()
        }
    }

    fun dismiss() {
        if (isShow) {
            mDialog.dismiss()
        }
    }

    interface OnPlusDialogListener {
        fun onEnsure()
        fun onCancel()
    }

    init {
        mDialog = Dialog(activity, R.style.general_notify_dialog)
        this.activity = activity
        val mInflater = LayoutInflater.from(activity)
        mContentView = mInflater.inflate(R.layout.plus_layout, null)
        mDialog.setContentView(mContentView)
        mDialog.setCancelable(isCancel)
        mTvOk = mContentView.findViewById(R.id.tv_plus_ok)
        mTvCancel = mContentView.findViewById(R.id.tv_cancel)
        val dialogWindow = mDialog.window
        val lp = dialogWindow?.attributes
        // Anchored to the bottom edge, spanning the full width with wrap-content height.
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
        // With no listener set, a tap does nothing and the dialog stays open.
        mTvOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOnPlusDialogListener != null) {
                    mOnPlusDialogListener?.onEnsure()
                }

            }
        })
        mTvCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mOnPlusDialogListener != null) {
                    mOnPlusDialogListener?.onCancel()
                }
            }
        })
    }
}
