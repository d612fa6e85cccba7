/*
 * Shows a full-width dialog of three checkable gender options and reports each tap to a listener.
 * Code 0 stands for the all option, 1 for male and 2 for female. onCreate wires the options and
 * checks the one matching the starting value. Each click updates the stored code and the checks,
 * then notifies the listener, and the dialog stays open.
 */
package com.ixletro.video.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.ixletro.video.R

class ShakeGenderSelectDialog(context: Context, private var gender: Int) : Dialog(context), View.OnClickListener {

    interface OnGenderSelectListener {
        fun onSelect(gender: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gender_select)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<CheckedTextView>(R.id.tv_gender_all).setOnClickListener(this)
        findViewById<CheckedTextView>(R.id.tv_gender_female).setOnClickListener(this)
        findViewById<CheckedTextView>(R.id.tv_gender_male).setOnClickListener(this)
        updateUi(gender)
    }

    @SuppressLint("SetTextI18n")
    fun updateUi(gender: Int) {
        // Exactly one option is checked for codes 0 to 2; any other code leaves all three
        // unchecked.
        findViewById<CheckedTextView>(R.id.tv_gender_all).isChecked = gender == 0
        findViewById<CheckedTextView>(R.id.tv_gender_male).isChecked = gender == 1
        findViewById<CheckedTextView>(R.id.tv_gender_female).isChecked = gender == 2
    }

    override fun show() {
        // The size is applied after super.show so the window exists, and the dialog then stretches
        // across the screen.
        super.show()
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }

    override fun onClick(v: View?) {
        // A click from an unknown view keeps the current code, which is still re-applied and sent
        // to the listener.
        when (v?.id) {
            findViewById<CheckedTextView>(R.id.tv_gender_all).id -> {
                gender = 0
            }
            findViewById<CheckedTextView>(R.id.tv_gender_male).id -> {
                gender = 1
            }
            findViewById<CheckedTextView>(R.id.tv_gender_female).id -> {
                gender = 2
            }
        }
        updateUi(gender)
        listener?.onSelect(gender)
    }


    private var listener: OnGenderSelectListener? = null

    fun setOnGenderSelectListener(l: OnGenderSelectListener) {
        this.listener = l
    }


}
