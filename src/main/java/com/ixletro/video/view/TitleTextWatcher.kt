package com.ixletro.video.view

import android.text.Editable
import android.text.TextWatcher

/**
 * Forwards the title bar's edit box changes unchanged to its OnEditListener; dropped while none
 * is set.
 */
class TitleTextWatcher(private val titleBar: CustomNewTitleBar) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        titleBar.onEditListener?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        titleBar.onEditListener?.onTextChanged(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable) {
        titleBar.onEditListener?.afterTextChanged(s)
    }
}
