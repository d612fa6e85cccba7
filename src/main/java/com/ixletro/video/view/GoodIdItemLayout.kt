/*
 * A compound LinearLayout inflates item_good_id and shows a title, a "more" entry and up to six
 * number slots in two rows of three. The constructors that take an AttributeSet run initAttrs,
 * which inflates the layout, caches the children, gives all seven tappable views one shared click
 * listener, and applies the title text and color from the GoodIdItemLayout styleable. setGoodNum
 * fills and reveals the slots in order, top row first. A tap then reports the slot's GoodId and
 * the text shown in it to the listener set through setGoodIdItemListener or the internal property;
 * with no listener set, taps do nothing.
 */
package com.ixletro.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletro.video.utils.ThemeUtils

class GoodIdItemLayout : LinearLayout {

    /**
     * Internal, so other code in the module can assign it directly instead of calling
     * setGoodIdItemListener.
     */
    internal var onGoodIdItemListener: OnGoodIdItemListener? = null
    private lateinit var mContext: Context
    private var gradeTv: TextView? = null
    private var more: LinearLayout? = null
    private var top1: LinearLayout? = null
    private var top2: LinearLayout? = null
    private var top3: LinearLayout? = null
    private var bottom1: LinearLayout? = null
    private var bottom2: LinearLayout? = null
    private var bottom3: LinearLayout? = null

    /**
     * The click handler reads the current text of these views as the payload, so whatever is
     * written here, by setGoodNum or by other module code, is what the listener receives.
     */
    internal var toptext1: TextView? = null
    internal var toptext2: TextView? = null
    internal var toptext3: TextView? = null
    internal var bottomtext1: TextView? = null
    internal var bottomtext2: TextView? = null
    internal var bottomtext3: TextView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
        initAttrs(attrs)
    }

    /**
     * Stores only the context and does not call initAttrs, so every child field stays null and the
     * safe calls in setTitleText and setGoodNum change nothing.
     */
    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context
        initAttrs(attrs)
    }

    fun initAttrs(attrs: AttributeSet) {
        // attachToRoot is true, so the returned view is this layout, and the lookups below search
        // its newly added children.
        val view = LayoutInflater.from(this.mContext).inflate(com.ixletro.video.R.layout.item_good_id, this, true)
        gradeTv = view.findViewById(com.ixletro.video.R.id.grade_tv)
        more = view.findViewById(com.ixletro.video.R.id.ll_more)
        top1 = view.findViewById(com.ixletro.video.R.id.top_1)
        top2 = view.findViewById(com.ixletro.video.R.id.top_2)
        top3 = view.findViewById(com.ixletro.video.R.id.top_3)
        bottom1 = view.findViewById(com.ixletro.video.R.id.bottom_1)
        bottom2 = view.findViewById(com.ixletro.video.R.id.bottom_2)
        bottom3 = view.findViewById(com.ixletro.video.R.id.bottom_3)
        toptext1 = view.findViewById(com.ixletro.video.R.id.top_text_1)
        toptext2 = view.findViewById(com.ixletro.video.R.id.top_text_2)
        toptext3 = view.findViewById(com.ixletro.video.R.id.top_text_3)
        bottomtext1 = view.findViewById(com.ixletro.video.R.id.bottom_text_1)
        bottomtext2 = view.findViewById(com.ixletro.video.R.id.bottom_text_2)
        bottomtext3 = view.findViewById(com.ixletro.video.R.id.bottom_text_3)

        // All seven views share one listener, which tells them apart by view id.
        more?.setOnClickListener(onClickListener)
        top1?.setOnClickListener(onClickListener)
        top2?.setOnClickListener(onClickListener)
        top3?.setOnClickListener(onClickListener)
        bottom1?.setOnClickListener(onClickListener)
        bottom2?.setOnClickListener(onClickListener)
        bottom3?.setOnClickListener(onClickListener)

        // Index 0 is the title string and index 1 its color; the default color comes from the
        // resource id of the theme attribute textColor000000_A6A6A6. The typed array is recycled
        // once both values are read.
        mContext.obtainStyledAttributes(attrs, com.ixletro.video.R.styleable.GoodIdItemLayout)?.also {
            gradeTv?.text = it.getString(0)
            val textColor = it.getColor(1,
                    ContextCompat.getColor(mContext, ThemeUtils.getTypedValue(getContext().theme, com.ixletro.video.R.attr.textColor000000_A6A6A6).resourceId))
            gradeTv?.setTextColor(textColor)
        }?.recycle()
    }

    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The !! throws if onClick gets a null view; ids not listed below are ignored.
            when (v!!.id) {

                // MORE has no number, so it sends an empty string.
                com.ixletro.video.R.id.ll_more -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.MORE, "")
                    }
                }

                com.ixletro.video.R.id.top_1 -> {
                    if (onGoodIdItemListener != null) {
                        // If toptext1 is null, toString on the null result gives the string
                        // "null", not an empty string; the same holds for the branches below.
                        onGoodIdItemListener?.onGoodId(GoodId.TOP_1, toptext1?.text.toString())
                    }
                }

                com.ixletro.video.R.id.top_2 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.TOP_2, toptext2?.text.toString())
                    }
                }
                com.ixletro.video.R.id.top_3 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.TOP_3, toptext3?.text.toString())
                    }
                }
                com.ixletro.video.R.id.bottom_1 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.BOTTOM_1, bottomtext1?.text.toString())
                    }
                }
                com.ixletro.video.R.id.bottom_2 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.BOTTOM_2, bottomtext2?.text.toString())
                    }
                }
                com.ixletro.video.R.id.bottom_3 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.BOTTOM_3, bottomtext3?.text.toString())
                    }
                }
            }
        }
    }

    fun setTitleText(text: String) {
        gradeTv?.text = text
    }

    /**
     * Shows one slot per list element by index. For example, [7, 8, 9, 10] shows 7, 8 and 9 in the
     * top row and 10 in bottom1. bottom2 and bottom3 keep their earlier visibility and text,
     * elements past index 5 are ignored, and an empty list changes nothing. Slots are never hidden
     * here, so a later, shorter list leaves extra slots from an earlier call visible.
     */
    fun setGoodNum(numList: ArrayList<Int>) {
        if (numList.size > 0) {
            for (i in 0 until numList.size) {
                when (i) {
                    0 -> {
                        top1?.visibility = View.VISIBLE
                        toptext1?.text = numList.get(i).toString()
                    }
                    1 -> {
                        top2?.visibility = View.VISIBLE
                        toptext2?.text = numList.get(i).toString()
                    }
                    2 -> {
                        top3?.visibility = View.VISIBLE
                        toptext3?.text = numList.get(i).toString()
                    }
                    3 -> {
                        bottom1?.visibility = View.VISIBLE
                        bottomtext1?.text = numList.get(i).toString()
                    }
                    4 -> {
                        bottom2?.visibility = View.VISIBLE
                        bottomtext2?.text = numList.get(i).toString()
                    }
                    5 -> {
                        bottom3?.visibility = View.VISIBLE
                        bottomtext3?.text = numList.get(i).toString()
                    }
                }
            }
        }
    }

    fun setGoodIdItemListener(onGoodIdItemListener: OnGoodIdItemListener) {
        this.onGoodIdItemListener = onGoodIdItemListener
    }

    /**
     * Names the tapped view: MORE for ll_more, and the rest for the slots in reading order.
     */
    enum class GoodId {
        MORE, TOP_1, TOP_2, TOP_3, BOTTOM_1, BOTTOM_2, BOTTOM_3
    }

    interface OnGoodIdItemListener {
        /**
         * data is the slot's displayed text, or an empty string for MORE.
         */
        fun onGoodId(titlePos: GoodId, data: String)
    }
}
