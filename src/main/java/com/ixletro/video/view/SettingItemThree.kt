/*
 * Builds a configurable settings row from setting_item_three_layout. The row has a title with an
 * optional trailing drawable, plus optional content text, code image, arrow, badge count, copy
 * label, bottom label and three dividers. initAttrs inflates the children and applies the XML
 * attributes once at construction, and the public methods then toggle parts at runtime. Four flags
 * record whether content, image, arrow and badge are shown. showInterval reads these flags to pick
 * which of two spacer views is visible, so any change to a flag must be followed by a showInterval
 * call, as showEnterShow and setRedNum do.
 */
package com.ixletro.video.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletro.video.R

class SettingItemThree : LinearLayout {

    private lateinit var mContext: Context
    private var dividerTop: View? = null
    private var dividerBm: View? = null
    private var dividerBm1: View? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var ivEnter: ImageView? = null
    private var intervalOne: View? = null
    private var intervalTwo: View? = null
    private var ivCode: ImageView? = null
    private var tvRedNum: TextView? = null
    private var tvCopy: TextView? = null
    private var tvBottom: TextView? = null
    private var newVersionView: LinearLayout? = null

    /**
     * These are the flags showInterval reads. contentShow and imgShow are set only during
     * construction, while enterShow and redShow also change through showEnterShow and setRedNum.
     */
    private var contentShow = false
    private var imgShow = false
    private var enterShow = false
    private var redShow = false

    constructor(context: Context) : super(context) {
        mContext = context
        // With a null attribute set, the reads below return their defaults: content, image, arrow,
        // badge, top divider, copy and bottom label start hidden, and the bottom divider starts
        // shown.
        initAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.setting_item_three_layout, this, true)
        dividerTop = view.findViewById(R.id.divider_top)
        dividerBm = view.findViewById(R.id.divider_bm)
        dividerBm1 = view.findViewById(R.id.divider_bm_1)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        ivEnter = view.findViewById(R.id.iv_enter)
        intervalOne = view.findViewById(R.id.interval_one)
        intervalTwo = view.findViewById(R.id.interval_two)
        ivCode = view.findViewById(R.id.iv_code)
        tvRedNum = view.findViewById(R.id.tv_red_num)
        tvCopy = view.findViewById(R.id.tv_copy)
        tvBottom = view.findViewById(R.id.tv_bottom)
        newVersionView = view.findViewById(R.id.new_version_ll)

        val typedValue = TypedValue()
        val theme: Resources.Theme = context.theme
        // resolveRefs is true, so references are followed and typedValue.resourceId names the
        // final resource. That id supplies the fallback content color when no color attribute is
        // given.
        theme.resolveAttribute(R.attr.subTitleTextColor_808080_7a868c, typedValue, true)

        // let on a nullable receiver runs even when attrs is null. Indices refer to positions in
        // the SettingItemThree styleable and must follow its declared order.
        attrs.let {
            val array = mContext.obtainStyledAttributes(it, R.styleable.SettingItemThree)

            // 标题
            val title = array.getString(13)
            if (TextUtils.isEmpty(title).not()) {
                tvTitle?.text = title
            }

            // 内容、颜色
            contentShow = array.getBoolean(7, false)
            if (contentShow) {
                tvContent?.visibility = VISIBLE

                val content = array.getString(5)
                if (TextUtils.isEmpty(content).not()) {
                    tvContent?.text = content
                }

                // The fallback argument is evaluated whenever content is shown, even if a color
                // attribute is present.
                val contentColor = array.getColor(
                    6,
                    resources.getColor(typedValue.resourceId)
                )
                tvContent?.setTextColor(contentColor)
            } else {
                tvContent?.visibility = GONE
            }

            // 展示图片
            imgShow = array.getBoolean(10, false)
            if (imgShow) {
                ivCode?.visibility = VISIBLE
                //图片
                val img =
                    array.getResourceId(9, R.mipmap.barcode_1)
                if (img > 0) {
                    ivCode?.setImageResource(img)
                }
            } else {
                ivCode?.visibility = GONE
            }

            // 展示箭头
            enterShow = array.getBoolean(8, false)
            if (enterShow) {
                ivEnter?.visibility = VISIBLE
            } else {
                ivEnter?.visibility = GONE
            }

            // 角标
            redShow = array.getBoolean(12, false)
            if (redShow) {
                tvRedNum?.visibility = VISIBLE
                val redNum = array.getString(11)
                if (TextUtils.isEmpty(redNum).not()) {
                    tvRedNum?.text = redNum
                }
            } else {
                tvRedNum?.visibility = GONE
            }
            // Called only after all four flags have been assigned above, because it reads every
            // one of them.
            showInterval()

            // 是否显示上部分割线
            val dividerTopShow = array.getBoolean(16, false)
            if (dividerTopShow) {
                dividerTop?.visibility = VISIBLE
            } else {
                dividerTop?.visibility = GONE
            }

            // 是否显示下部分割线
            val dividerBmShow = array.getBoolean(1, true)
            if (dividerBmShow) {
                dividerBm?.visibility = VISIBLE
            } else {
                dividerBm?.visibility = GONE
            }

            // 是否显示下部长分割线
            val dividerBmShow1 = array.getBoolean(2, false)
            if (dividerBmShow1) {
                dividerBm1?.visibility = VISIBLE
            } else {
                dividerBm1?.visibility = GONE
            }

            // 是否显示标题右侧Drawable
            val drawableShow = array.getBoolean(15, false)
            if (drawableShow) {
                val drawableId =
                    array.getResourceId(14, R.mipmap.copy)
                if (drawableId > 0) {
                    val drawable = ContextCompat.getDrawable(mContext, drawableId) ?: return
                    // setCompoundDrawablesRelative uses the drawable's existing bounds, so they
                    // are set to its minimum size first. The drawable is placed on the end side of
                    // the title.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tvTitle?.setCompoundDrawablesRelative(null, null, drawable, null)
                }
            }

            // 是否显示复制按钮
            val isShowCopy = array.getBoolean(0, false)
            tvCopy?.visibility = if (isShowCopy) VISIBLE else GONE

            // 是否显示底部 tv
            val isShowBuyAgain = array.getBoolean(3, false)
            tvBottom?.visibility = if (isShowBuyAgain) VISIBLE else GONE
            // The bottom label text is replaced only while the label is shown and the attribute
            // text is non-empty.
            if (isShowBuyAgain) {
                val buyAgain = array.getString(4)
                if (TextUtils.isEmpty(buyAgain).not()) {
                    tvBottom?.text = buyAgain
                }
            }

            // Recycled after the last attribute read; the array must not be used past this point.
            array.recycle()
        }
    }

    /**
     * Example: with content shown and the arrow hidden, intervalTwo becomes visible. Showing the
     * arrow through showEnterShow makes the condition fail and intervalOne visible instead.
     * intervalOne is also shown when only the title is present.
     */
    private fun showInterval() {
        if ((contentShow || imgShow || redShow) && !enterShow) {
            intervalOne?.visibility = GONE
            intervalTwo?.visibility = VISIBLE
        } else {
            intervalOne?.visibility = VISIBLE
            intervalTwo?.visibility = GONE
        }
    }

    fun showEnterShow(isShow: Boolean) {
        // The flag is updated before showInterval so the spacer choice reflects the new arrow
        // state.
        enterShow = isShow
        ivEnter?.visibility = if (isShow) VISIBLE else GONE
        showInterval()
    }

    fun setTitle(title: String) {
        if (TextUtils.isEmpty(title)) return
        tvTitle?.text = title
    }

    fun setVip() {
        tvContent?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // The gradient width is estimated as text size times character count, e.g. 40px text with
        // 6 characters spans 0 to 240px, and CLAMP keeps the end color past that. Because it
        // measures the current text, call this after setContent.
        val textWidth = tvContent?.paint!!.textSize * tvContent?.text!!.length
        val startColor = Color.parseColor("#B18D5A")
        val endColor = Color.parseColor("#E3D2A4")
        val linearGradient = LinearGradient(
            0f, 0f, textWidth, 0f, startColor, endColor, Shader.TileMode.CLAMP
        )
        tvContent?.paint!!.shader = linearGradient
        tvContent?.invalidate()
    }

    fun setContentColor(color: Int) {
        // Replaces the color chosen in initAttrs from the attribute or theme fallback.
        tvContent?.setTextColor(color)
    }

    fun setContent(content: String) {
        // TextUtils.isEmpty is true only for null or zero length, so whitespace-only strings are
        // still applied here, unlike in SettingItemFour.
        if (TextUtils.isEmpty(content)) return
        tvContent?.text = content
    }

    /**
     * Returns the displayed content with surrounding whitespace removed.
     */
    fun getContent() = "${tvContent?.text}".trim()

    fun setRedNum(redNum: String) {
        // Empty or "0" hides the badge. Both cases update redShow and the spacing.
        if (TextUtils.isEmpty(redNum) || "0" == redNum) {
            redShow = false
            showInterval()
            tvRedNum?.visibility = GONE
        } else {
            redShow = true
            showInterval()
            tvRedNum?.visibility = VISIBLE
            // The text is replaced only in this branch, so the badge keeps its last count while
            // hidden.
            tvRedNum?.text = redNum
        }
    }

    fun showDividerTop(isShow: Boolean) {
        if (isShow) dividerTop?.visibility = VISIBLE else dividerTop?.visibility = GONE
    }

    fun showDividerBm(isShow: Boolean) {
        if (isShow) dividerBm?.visibility = VISIBLE else dividerBm?.visibility = GONE
    }

    fun showDividerBm1(isShow: Boolean) {
        if (isShow) dividerBm1?.visibility = VISIBLE else dividerBm1?.visibility = GONE
    }

    /**
     * Swaps the two bottom dividers so exactly one shows: true selects dividerBm1, false selects
     * dividerBm.
     */
    fun changeLine(isShow: Boolean) {
        if (isShow) {
            dividerBm?.visibility = GONE
            dividerBm1?.visibility = VISIBLE
        } else {
            dividerBm?.visibility = VISIBLE
            dividerBm1?.visibility = GONE
        }
    }

    fun showVersionView(isShow: Boolean) {
        if (isShow) {
            newVersionView?.visibility = VISIBLE
        } else {
            newVersionView?.visibility = GONE
        }
    }
}
