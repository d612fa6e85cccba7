package com.ixletro.video.view

import android.view.View
import com.ixletro.video.R

/**
 * The title and button clicks of CustomNewTitleBar, debounced like CustomTitleBar's own listener:
 * each view id is reported as its TitleBar value. Events go nowhere while no listener is set.
 */
class ClickListener(private val titleBar: CustomNewTitleBar) : View.OnClickListener {

    override fun onClick(v: View) {
        MethodManager.initInstance().fastDoubleCheck(v, 300) {
            when (v.id) {
                R.id.iv_back -> titleBar.onTitleBarListener?.onTitleBar(CustomNewTitleBar.TitleBar.LEFT_IMG)
                R.id.tv_left -> titleBar.onTitleBarListener?.onTitleBar(CustomNewTitleBar.TitleBar.LEFT_TXT)
                R.id.tv_done -> titleBar.onTitleBarListener?.onTitleBar(CustomNewTitleBar.TitleBar.RIGHT_TEXT)
                R.id.iv_right -> titleBar.onTitleBarListener?.onTitleBar(CustomNewTitleBar.TitleBar.RIGHT_IMG)
                R.id.iv_right_1 -> titleBar.onTitleBarListener?.onTitleBar(CustomNewTitleBar.TitleBar.RIGHT_IMG1)
                R.id.iv_right_2 -> titleBar.onTitleBarListener?.onTitleBar(CustomNewTitleBar.TitleBar.RIGHT_IMG2)
                // The whole title container reports TITLE, not just the text view inside it.
                R.id.ll_title -> titleBar.onTitleBarListener?.onTitleBar(CustomNewTitleBar.TitleBar.TITLE)
            }
        }
    }
}
