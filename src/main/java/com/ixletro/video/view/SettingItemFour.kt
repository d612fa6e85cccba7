/*
 * Builds a settings row by inflating setting_item_four_layout into this LinearLayout and setting
 * up its image, title, content text, copy label and three dividers from XML attributes. The
 * constructors that take attributes inflate and configure the row once. Afterwards, callers change
 * the title and content through setters that ignore blank input, and read the content back
 * trimmed. setVip restyles whatever content text is present at that moment, so call it after
 * setContent.
 */
package com.ixletro.video.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixletro.video.R

class SettingItemFour : LinearLayout {

    private lateinit var mContext: Context

    private var dividerTop: View? = null
    private var dividerBm: View? = null
    private var dividerBm1: View? = null
    private var ivImg: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCopy: TextView? = null

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initAttrs(attrs)
    }

    /**
     * Inflates with attachToRoot set to true, so the returned view is this layout and the lookups
     * below find its children. Attributes are then read by position in the SettingItemFour
     * styleable array, so each index must match that styleable's declared order.
     */
    private fun initAttrs(attrs: AttributeSet) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.setting_item_four_layout, this, true)
        dividerTop = view.findViewById(R.id.divider_top)
        dividerBm = view.findViewById(R.id.divider_bm)
        dividerBm1 = view.findViewById(R.id.divider_bm_1)
        ivImg = view.findViewById(R.id.iv_img)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        tvCopy = view.findViewById(R.id.tv_copy)
        val array = mContext.obtainStyledAttributes(attrs, R.styleable.SettingItemFour)
        array?.let {

            // 图片
            val imgResId = it.getResourceId(6, 0)
            // A resource id of 0 means the attribute was not given, so the layout's own image is
            // kept.
            if (imgResId != 0) {
                ivImg?.setImageResource(imgResId)
            }

            // 标题
            val title = it.getString(7)
            if (!isEmpty(title)) {
                tvTitle?.text = title
            }

            // 内容
            val showContent = it.getBoolean(3, false)
            // Content and copy text are shown only when their boolean attribute is true. Their
            // text is replaced only when non-blank; otherwise the layout's default text stays.
            tvContent?.visibility = if (showContent) VISIBLE else GONE
            if (showContent) {
                val content = it.getString(2)
                if (!isEmpty(content)) {
                    tvContent?.text = content
                }
            }

            // 复制按钮
            val showCopy = it.getBoolean(4, false)
            tvCopy?.visibility = if (showCopy) VISIBLE else GONE
            if (showCopy) {
                val copy = it.getString(5)
                if (!isEmpty(copy)) {
                    tvCopy?.text = copy
                }
            }

            // 是否显示顶部分割线
            val dividerTopShow = it.getBoolean(8, false)
            dividerTop?.visibility = if (dividerTopShow) VISIBLE else GONE

            // 是否显示分割线bm
            val dividerBmShow = it.getBoolean(1, true)
            // Unlike the top divider and dividerBm1, which default to hidden, this bottom divider
            // defaults to visible when the attribute is absent.
            dividerBm?.visibility = if (dividerBmShow) VISIBLE else GONE

            // 是否显示分割线bm1
            val dividerBm1Show = it.getBoolean(0, false)
            dividerBm1?.visibility = if (dividerBm1Show) VISIBLE else GONE

            // Recycled after the last read; the typed array must not be used after this.
            it.recycle()
        }
    }

    // 判断空字符串
    private fun isEmpty(str: String?): Boolean {
        // Whitespace-only strings such as "  " count as empty here, so the setters keep the
        // previous text for them.
        return str == null || str.isEmpty() || str.isBlank()
    }

    fun setTitle(title: String) {
        if (isEmpty(title)) return
        tvTitle?.text = title
    }

    fun setContent(content: String) {
        if (isEmpty(content)) return
        tvContent?.text = content
    }

    fun getContent() = "${tvContent?.text}".trim()

    fun setVip() {
        tvContent?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // The gradient width is estimated as text size times character count. For example, 40px
        // text with 5 characters spans 0 to 200px, and CLAMP holds the end color beyond that.
        val textWidth = tvContent?.paint!!.textSize * tvContent?.text!!.length
        val startColor = Color.parseColor("#B18D5A")
        val endColor = Color.parseColor("#E3D2A4")
        val linearGradient = LinearGradient(
            0f, 0f, textWidth, 0f, startColor, endColor, Shader.TileMode.CLAMP
        )
        tvContent?.paint!!.shader = linearGradient
        tvContent?.invalidate()
    }
}
