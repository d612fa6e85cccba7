/*
 * A RelativeLayout inflates group_subject_view_layout and shows a hint image chosen from the
 * stored user language. It passes taps on that image to an OnRemoveListener. Every constructor
 * calls init, so the image is picked once when the view is built, and a later language change
 * shows only in a new instance.
 */
package com.ixletro.video.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixletro.joylibrary.utils.SPUserUtils
import com.ixletro.joylibrary.utils.SupportLanguageUtils
import com.ixletro.video.R

class GroupSubjectView : RelativeLayout {

    private lateinit var mContext: Context
    private var listener: OnRemoveListener? = null
    private lateinit var ivImg: ImageView

    constructor(context: Context) : super(context) {
        this.mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context
        init()
    }

    fun setOnRemoveListener(listener: OnRemoveListener) {
        this.listener = listener
    }

    interface OnRemoveListener {
        fun onRemove(view: View?)
    }

    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.group_subject_view_layout, this, true)
        ivImg = view.findViewById(R.id.iv_img)
        val language = SPUserUtils.getInstance().language
        // A null or empty stored language falls back to the en image.
        if (TextUtils.isEmpty(language)) {
            ivImg.setImageResource(R.mipmap.group_hint_en)
        } else {
            val support = SupportLanguageUtils.getSupportLanguage(language)
            // The tag joins the resolved language and country in lowercase. For example, zh with
            // CN gives "zh-cn" and the cn image, while zh with HK gives "zh-hk" and the tw image.
            // Any other tag gets the en image.
            when (val tag = "${support.language.toString()}-${support.country.toString()}".toLowerCase()) {
                "zh-cn" -> ivImg.setImageResource(R.mipmap.group_hint_cn)
                "zh-tw", "zh-hk" -> ivImg.setImageResource(R.mipmap.group_hint_tw)
                else -> {
                    when {
                        tag.startsWith("en") -> ivImg.setImageResource(R.mipmap.group_hint_en)
                        else -> ivImg.setImageResource(R.mipmap.group_hint_en)
                    }
                }
            }
        }
        // Passes the image view itself, not this GroupSubjectView, to onRemove; with no listener
        // set, the tap does nothing.
        ivImg.setOnClickListener {
            if (listener != null) {
                listener?.onRemove(ivImg)
            }
        }
    }

}
