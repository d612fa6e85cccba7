/*
 * A settings row that inflates setting_item_two_layout into itself and configures the title,
 * switch, three dividers, optional title icon, content text and top text from SettingItemTwo XML
 * attributes. Switch toggles are passed to an optional OnCheckedChangeListener that receives this
 * row rather than the inner switch. Once the view is built, callers can change the check state,
 * the title and its colour, the background, the divider colour and the ivRed indicator.
 */
package com.ixletro.video.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.ixletro.joylibrary.utils.TextVUtils
import com.ixletro.video.R
import com.ixletro.agora.util.AgoraSizeUtils as SizeUtils

class SettingItemTwo : LinearLayout {

    private  var switchBt: SwitchCompat? = null

    private  var tvTitle: TextView? = null

    private  var tvContent: TextView? = null

    private  var tvTop: TextView? = null

    private  var dividerTop: View? = null

    private var dividerBm: View? = null

    private var dividerBm1: View? = null

    private var ivRed: ImageView? = null

    private var mContext: Context

    /**
     * Set through setOnCheckedChangeListener; while it is null, switch changes go nowhere.
     */
    internal var onCheckListener: OnCheckedChangeListener? = null

    companion object {
        private const val INTERVAL_TIME = 1000L
    }

    /**
     * Each constructor stores mContext before calling initAttrs, because initAttrs inflates and
     * reads attributes through it.
     */
    constructor(context: Context) : super(context) {
        this.mContext = context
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
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the inflated children.
        val view = LayoutInflater.from(mContext).inflate(R.layout.setting_item_two_layout, this, true)
        tvTitle = view.findViewById(R.id.tv_title)
        switchBt = view.findViewById(R.id.switch_bt)
        dividerTop = view.findViewById(R.id.divider_top)
        dividerBm = view.findViewById(R.id.divider_bm)
        dividerBm1 = view.findViewById(R.id.divider_bm_1)
        tvContent = view.findViewById(R.id.tv_content)
        tvTop = view.findViewById(R.id.tv_top)
        ivRed = view.findViewById(R.id.iv_red)

        // Property initializers run before a constructor body, so this listener already exists
        // here. Setting isChecked at the next step still goes through it, but onCheckListener is
        // null during construction, so the initial state is never reported.
        switchBt?.setOnCheckedChangeListener(onCheckedChangeListener)
        // The first constructor passes null attrs, so every read below falls back to the default
        // given in the call.
        val array = mContext.obtainStyledAttributes(attrs, R.styleable.SettingItemTwo)
        array?.let {
            val title = it.getString(R.styleable.SettingItemTwo_sii_title)
            // An empty or missing title leaves the text that the layout already has.
            if (!TextUtils.isEmpty(title)) {
                tvTitle?.text = title
            }
            val state = it.getBoolean(R.styleable.SettingItemTwo_sii_switch_state, false)
            switchBt?.isChecked = state

            val topLineShow = it.getBoolean(R.styleable.SettingItemTwo_sli_top, false)
            if (topLineShow) {
                dividerTop?.visibility = View.VISIBLE
            } else {
                dividerTop?.visibility = View.GONE
            }
            // Unlike the top divider and the second bottom divider, this bottom divider defaults
            // to visible.
            val bottomLineShow = it.getBoolean(R.styleable.SettingItemTwo_sli_bottom, true)
            if (bottomLineShow) {
                dividerBm?.visibility = View.VISIBLE
            } else {
                dividerBm?.visibility = View.GONE
            }
            val bottomLineShow1 = it.getBoolean(R.styleable.SettingItemTwo_sli_bottom_1, false)
            if (bottomLineShow1) {
                dividerBm1?.visibility = View.VISIBLE
            } else {
                dividerBm1?.visibility = View.GONE
            }
            val showIcon = it.getBoolean(R.styleable.SettingItemTwo_sii_right_icon, false)
            if (showIcon) {
                // The icon id is only read when the right-icon flag is true; with no icon
                // attribute, R.mipmap.remind is used.
                val iconRidId = it.getResourceId(R.styleable.SettingItemTwo_sii_icon, R.mipmap.remind)
                TextVUtils.setDrawable(mContext, tvTitle, iconRidId, TextVUtils.Direction.RIGHT_TYPE, 0, SizeUtils.getInstance().dip2px(mContext, 6.0f))
            } else {
                TextVUtils.setDrawable(mContext, tvTitle, -1, null, 0, 0)
            }
            val contentShow = it.getBoolean(R.styleable.SettingItemTwo_sii_content_show, false)
            tvContent?.visibility = if (contentShow) View.VISIBLE else View.GONE
            // The content string is only read when content is shown, and an empty value keeps the
            // layout text; the top text below follows the same rule.
            if (contentShow) {
                val content = it.getString(R.styleable.SettingItemTwo_sii_content)
                if (!TextUtils.isEmpty(content)) {
                    tvContent?.text = content
                }
            }
            val tvTopShow = it.getBoolean(R.styleable.SettingItemTwo_sii_top_show, false)
            tvTop?.visibility = if (tvTopShow) View.VISIBLE else View.GONE
            if (tvTopShow) {
                val topStr = it.getString(R.styleable.SettingItemTwo_sii_top_context)
                if (!TextUtils.isEmpty(topStr)) {
                    tvTop?.text = topStr
                }
            }
            // Recycled inside let, after all reads, so no attribute is read from a recycled array.
            it.recycle()
        }

    }

    /**
     * Wraps the SwitchCompat callback so that outside listeners receive this row and the new
     * state.
     */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onCheckListener?.let {
            it.onCheckedChanged(this, isChecked)
        }
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(settingTwo: SettingItemTwo, isCheck: Boolean)
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener?) {
        onCheckListener = onCheckedChangeListener
    }

    /**
     * A programmatic change also reaches onCheckListener whenever the value actually changes.
     */
    fun setChecked(bool: Boolean) {
        switchBt?.isChecked = bool
    }

    /**
     * Returns false only when the switch view was not found in the layout.
     */
    fun isChecked(): Boolean {
        return if (switchBt?.isChecked != null) {
            switchBt?.isChecked!!
        } else {
            false
        }
    }

    /**
     * An empty title is ignored and the previous text stays.
     */
    fun setTitle(title: String) {
        title.run {
            if (TextUtils.isEmpty(this)) {
                return
            }else{
                tvTitle?.text = this
            }
        }
    }

    fun setTitleColor(color: Int) {
        tvTitle?.setTextColor(color)
    }

    fun setSwitchEnabled(enable: Boolean) {
        switchBt?.isEnabled = enable
    }

    fun setBgRes(res: Int) {
        // Looks up rootLayout on every call, so the inflated layout must contain a LinearLayout
        // with that id.
        findViewById<LinearLayout>(R.id.rootLayout).setBackgroundResource(res)
    }

    /**
     * res is applied as a background resource id, not a colour int, to all three dividers.
     */
    fun setDividerLinesColor(res: Int) {
        dividerBm?.setBackgroundResource(res)
        dividerBm1?.setBackgroundResource(res)
        dividerTop?.setBackgroundResource(res)
    }

    fun showRed(isShow: Boolean) {
        if (isShow) {
            ivRed?.visibility = View.VISIBLE
        } else {
            ivRed?.visibility = View.GONE
        }
    }
}
