/*
 * Builds a title bar by inflating a fixed layout into this LinearLayout, then setting up its back
 * button, left text, title, subtitle, edit field, head image, done text and three right images
 * from XML attributes. The constructors that take an AttributeSet call initAttrs, which caches the
 * child views, attaches one shared click listener and one text watcher, and applies the styled
 * attributes. The one-argument constructor skips initAttrs, so every view field stays null and the
 * safe-call setters do nothing. Clicks are reported as TitleBar constants through
 * OnTitleBarListener, and edit-text changes go through OnEditListener. Both listeners are read
 * when the event fires, so they can be set at any time after construction.
 */
package com.ixletro.video.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.ixletro.video.R

/**
 * func: 自定义带item背景的标题栏布局
 */
class CustomTitleBar : LinearLayout {

    /**
     * These view references are filled only by initAttrs. Every later access uses a safe call,
     * except setVip and getEt.
     */
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvLeft: TextView? = null
    private var tvDone: TextView? = null
    private var ivRight: ImageView? = null
    private var ivRight1: ImageView? = null
    private var ivRight2: ImageView? = null
    private var llTitle: LinearLayout? = null
    /**
     * Read on each click, so replacing it takes effect on the next click.
     */
    private var onTitleBarListener: OnTitleBarListener? = null
    private var onEditListener: OnEditListener? = null
    private var viewTop: View? = null
    private var etEdit: EditText? = null
    private var ivHead: ImageView? = null
    private var tvSubtitle: TextView? = null
    private var view_line_status: View? = null

    /**
     * Each constructor sets this before calling initAttrs, which needs it to inflate the layout
     * and load resources.
     */
    private lateinit var mContext: Context

    /**
     * No layout is inflated here, so the bar has no children and all view fields stay null.
     */
    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    /**
     * Inflation and attribute handling happen only in this constructor and the three-argument one.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context
        initAttrs(attrs)
    }

    /**
     * Inflates the layout with attachToRoot true, so the returned root is this view itself. It
     * then looks up the children, wires the listeners, and applies every CustomTitleBar attribute
     * in a fixed order where later steps can override earlier visibility choices.
     */
    @SuppressLint("CustomViewStyleable")
    private fun initAttrs(attrs: AttributeSet) {
        //加载布局文件
        val customRootView = LayoutInflater.from(mContext)
            .inflate(R.layout.custom_title_bar_layout, this, true)

        // findViewById returns null for an id that is not in the layout, and that null is kept in
        // the field.
        ivBack = customRootView.findViewById(R.id.iv_back)
        tvTitle = customRootView.findViewById(R.id.tv_title)
        tvDone = customRootView.findViewById(R.id.tv_done)
        llTitle = customRootView.findViewById(R.id.ll_title)
        viewTop = customRootView.findViewById(R.id.view_top)
        ivRight = customRootView.findViewById(R.id.iv_right)
        ivRight1 = customRootView.findViewById(R.id.iv_right_1)
        ivRight2 = customRootView.findViewById(R.id.iv_right_2)
        tvLeft = customRootView.findViewById(R.id.tv_left)

        etEdit = customRootView.findViewById(R.id.et_edit)
        tvSubtitle = customRootView.findViewById(R.id.tv_subtitle)
        ivHead = customRootView.findViewById(R.id.iv_head)

        view_line_status = customRootView.findViewById(R.id.view_line_status)

        // All seven clickable views share one listener, which decides what to report by the
        // clicked view's id. Kotlin runs property initializers before any secondary constructor
        // body, so onClickListener and textWatcher already exist at this point.
        ivBack?.setOnClickListener(onClickListener)
        tvLeft?.setOnClickListener(onClickListener)
        tvDone?.setOnClickListener(onClickListener)
        ivRight?.setOnClickListener(onClickListener)
        ivRight1?.setOnClickListener(onClickListener)
        ivRight2?.setOnClickListener(onClickListener)
        llTitle?.setOnClickListener(onClickListener)   //标题栏添加点击事件
        etEdit?.addTextChangedListener(textWatcher)


        var typedValue = TypedValue()
        var textColor = TypedValue()
        var bgColor = TypedValue()
        context.theme.resolveAttribute(R.attr.textColor000000_A6A6A6, textColor, true)
        context.theme.resolveAttribute(R.attr.subTitleTextColor_808080_7a868c, typedValue, true)
        // bgColor's resourceId is used further down as the fallback background color when the
        // image background is turned off.
        context.theme.resolveAttribute(R.attr.background_F5F5F5_252628, bgColor, true)


        //拿到自定义的属性数组
        val obtainStyledAttributes: TypedArray? = mContext
            .obtainStyledAttributes(attrs, R.styleable.CustomTitleBar)

        obtainStyledAttributes?.let {
            //是否Img背景装，背景颜色
            if (it.getBoolean(
                    R.styleable.CustomTitleBar_ctb_bg_is_img, true
                )
            ) {
                setBackgroundResource(
                    it.getResourceId(
                        R.styleable.CustomTitleBar_ctb_bg_img,
                        R.drawable.titlebar_bg
                    )
                )
            } else {
                // Falls back to the color the theme gives for background_F5F5F5_252628. This needs
                // that attribute to resolve to a color resource.
                setBackgroundColor(
                    it.getColor(
                        R.styleable.CustomTitleBar_ctb_bg_color,
                        ContextCompat.getColor(mContext, bgColor.resourceId)
                    )
                )
            }

            //左上角返回icon
            val backShow = it.getBoolean(R.styleable.CustomTitleBar_ctb_back_show, true)
            // The back icon is shown by default. When it is hidden, its image is not loaded.
            ivBack?.visibility = if (backShow) View.VISIBLE else View.GONE
            if (backShow) {
                val backImg = it.getResourceId(
                    R.styleable.CustomTitleBar_ctb_back_img,
                    R.mipmap.pony_ic_back
                )
                // getResourceId returns the given default when the attribute is missing, so this
                // is pony_ic_back unless the attribute is set.
                if (backImg > 0) {
                    ivBack?.setImageResource(backImg)
                }
            }

            //文字
            val showTitle = it.getBoolean(R.styleable.CustomTitleBar_ctb_title_show, true)
            // This flag only decides whether the attribute text is applied. The title's visibility
            // is set later by the ctb_et_show branch.
            if (showTitle) {
                val title = it.getString(R.styleable.CustomTitleBar_ctb_title_str)
                if (!isEmpty(title)) {
                    tvTitle?.text = title
                }
            }

            //标题栏是否显示图片
            if (it.getBoolean(
                    R.styleable.CustomTitleBar_ctb_title_left_img_is_show, false)
            ) {
                val resImg = it.getResourceId(
                    R.styleable.CustomTitleBar_ctb_title_left_img,
                    0
                )

                // The default is 0, so the image is loaded only when the attribute names a real
                // resource.
                if (resImg > 0) {
                    val drawable: Drawable? = ContextCompat.getDrawable(mContext, resImg)
                    if (null != drawable) {
                        val minimumWidth = drawable.minimumWidth
                        val minimumHeight = drawable.minimumHeight
                        // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                        // are set to its minimum size here.
                        drawable.setBounds(0, 0, minimumWidth, minimumHeight)
                    }
                    // This fills all four compound slots, so only the left slot is kept. If the
                    // drawable failed to load, it passes null.
                    tvTitle?.setCompoundDrawables(drawable, null, null, null)
                }
            }


            //标题栏是否显示图片
            if (it.getBoolean(
                    R.styleable.CustomTitleBar_ctb_title_right_img_is_show, false)
            ) {
                val resImg = it.getResourceId(
                    R.styleable.CustomTitleBar_ctb_title_right_img,
                    0
                )

                if (resImg > 0) {
                    val drawable: Drawable? = ContextCompat.getDrawable(mContext, resImg)
                    if (null != drawable) {
                        val minimumWidth = drawable.minimumWidth
                        val minimumHeight = drawable.minimumHeight
                        drawable.setBounds(0, 0, minimumWidth, minimumHeight)
                    }
                    // setCompoundDrawables replaces all four slots, so the current left image is
                    // passed back in. With both flags on, both images remain.
                    tvTitle?.setCompoundDrawables(tvTitle?.compoundDrawables?.get(0), null, drawable, null)
                }
            }

            //是否显示done
            val isShowDone = it.getBoolean(R.styleable.CustomTitleBar_ctb_done_is_show, false)

            // Without a ctb_done_str, the done text keeps whatever text the layout gives it.
            tvDone?.visibility = if (isShowDone) View.VISIBLE else View.GONE
            if (isShowDone) {
                val doneStr = it.getString(R.styleable.CustomTitleBar_ctb_done_str)
                if (!isEmpty(doneStr)) {
                    tvDone?.text = doneStr
                }
            }

            //右边的图片
            val isShowRightImg = it.getBoolean(R.styleable.CustomTitleBar_ctb_right_show, false)
            // The right image and the two numbered ones below follow the same rule: hidden by
            // default, and the image is set only when its resource attribute is present.
            ivRight?.visibility = if (isShowRightImg) View.VISIBLE else View.GONE
            if (isShowRightImg) {
                val rightImg = it.getResourceId(R.styleable.CustomTitleBar_ctb_right_img, 0)
                if (rightImg > 0) {
                    ivRight?.setImageResource(rightImg)
                }
            }

            //右边的图片
            val isShowRightImg1 = it.getBoolean(R.styleable.CustomTitleBar_ctb_right_img_1_show, false)
            ivRight1?.visibility = if (isShowRightImg1) View.VISIBLE else GONE
            if (isShowRightImg1) {
                val rightImg1 = it.getResourceId(R.styleable.CustomTitleBar_ctb_right_img_1, 0)
                if (rightImg1 != 0) {
                    ivRight1?.setImageResource(rightImg1)
                }
            }

            val isShowRightImg2 = it.getBoolean(R.styleable.CustomTitleBar_ctb_right_img_2_show, false)
            ivRight2?.visibility = if (isShowRightImg2) View.VISIBLE else View.GONE
            if (isShowRightImg2) {
                val rightImg2 = it.getResourceId(R.styleable.CustomTitleBar_ctb_right_img_2, 0)
                if (rightImg2 != 0) {
                    ivRight2?.setImageResource(rightImg2)
                }
            }


            //左边的文字
            val isShowLeftTv = it.getBoolean(R.styleable.CustomTitleBar_ctb_left_tv_show, false)
            // The left text is hidden by default. Text that is empty or blank is ignored.
            tvLeft?.visibility = if (isShowLeftTv) View.VISIBLE else View.GONE
            if (isShowLeftTv) {
                val leftStr = it.getString(R.styleable.CustomTitleBar_ctb_left_tv_str)
                if (!isEmpty(leftStr)) {
                    tvLeft?.text = leftStr
                }
            }
            //是否显示编辑的et
            val isShowEt = it.getBoolean(R.styleable.CustomTitleBar_ctb_et_show, false)
            // Edit mode swaps the title for the edit field. The subtitle's visibility chosen here
            // is then overridden by ctb_num_show.
            if (isShowEt) {
                etEdit?.visibility = View.VISIBLE
                tvTitle?.visibility = View.GONE
                tvSubtitle?.visibility = View.GONE
            } else {
                etEdit?.visibility = View.GONE
                tvTitle?.visibility = View.VISIBLE
                tvSubtitle?.visibility = View.VISIBLE
            }
            //et Hint
            val etHint = it.getString(R.styleable.CustomTitleBar_ctb_et_hint)
            // The hint is applied even when the edit field is hidden.
            if (!isEmpty(etHint)) {
                etEdit?.hint = etHint
            }

            //是否显示字数Hint
            val isShowNumtip = it.getBoolean(R.styleable.CustomTitleBar_ctb_num_show, false)
            tvSubtitle?.visibility = if (isShowNumtip) View.VISIBLE else View.GONE
            if (isShowNumtip) {
                val numtip = it.getString(R.styleable.CustomTitleBar_ctb_num_hint_str)
                if (!isEmpty(numtip)) {
                    tvSubtitle?.text = numtip
                }
            }


            //是否显示Head
            val isShowHead = it.getBoolean(R.styleable.CustomTitleBar_ctb_head_show, false)
            ivHead?.visibility = if (isShowHead) View.VISIBLE else View.GONE
            if (isShowHead) {
                val headImg = it.getResourceId(R.styleable.CustomTitleBar_ctb_head_img, 0)
                if (headImg != 0) {
                    ivHead?.setImageResource(headImg)
                }
            }

            //是否显示顶部占位的View
            val isShowTopView = it.getBoolean(R.styleable.CustomTitleBar_ctb_top_view_show, true)
            // The top placeholder is shown by default, but only on API 21 and above. On older
            // versions it is always GONE.
            viewTop?.visibility =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isShowTopView) View.VISIBLE else View.GONE

            //是否显示阴影
            val isShowShadow = it.getBoolean(R.styleable.CustomTitleBar_ctb_shadow_show, false)
            // Only turns the shadow on. With the flag off, elevation and outline are not changed.
            if (isShowShadow) {
                setShadow()
            }

            // Recycling must come after the last attribute read, because the TypedArray cannot be
            // used once it is recycled.
            it.recycle()
        }
    }


    /**
     * Lifts the bar by 4dp and clips the drawing and children to a rectangle the size of the view.
     * The outline is computed from the width and height the view has when it is asked for, so it
     * follows later size changes. Below API 21 this does nothing.
     */
    private fun setShadow() {
        //如果版本大于5.0 设置阴影和剪裁轮廓
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // dp2px gives an Int, and multiplying by 1f turns it into the Float that elevation
            // needs.
            this.elevation = (SizeUtils.dp2px(4f)  * 1f)
            this.clipToOutline = true
            this.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRect(0, 0, view.width, view.height)
                }
            }
        }
    }


    //************************ 一系列对外提供的设置方法  ******************************//

    //设置标题点击事件
    fun setOnTitleBarListener(onTitleBarListener: OnTitleBarListener) {
        this.onTitleBarListener = onTitleBarListener
    }

    //设置监听
    fun setOnEditListener(onEditListener: OnEditListener) {
        this.onEditListener = onEditListener
    }

    //设置标题
    fun setTitle(title: String?) {
        // Text that is null, empty or only whitespace shows "unknown". For example, setTitle("  ")
        // displays unknown.
        try {
            if (isEmpty(title)) {
                tvTitle?.text = "unknown"
            } else {
                tvTitle?.text = title
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }


    //设置Vip文字
    fun setVip() {
        // Needs the title view to exist, because the non-null assertions throw otherwise.
        tvTitle?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Estimates the text width as text size times character count. For example, a 48px size
        // and 5 characters give a 240px gradient; the clamp mode keeps the end color past that
        // width.
        val textWidth = tvTitle?.paint?.textSize!! * tvTitle?.text?.length!!
        val mShader = LinearGradient(
            0F, 0F, textWidth, 0F, Color.parseColor("#B18D5A"),
            Color.parseColor("#E3D2A4"), Shader.TileMode.CLAMP
        )
        // The shader stays on the title's paint until it is replaced, so any text set later is
        // also painted with the gradient.
        tvTitle?.paint!!.shader = mShader
        tvTitle?.invalidate()
    }


    //设置标题颜色
    fun setTitleColor(res: Int) {
        tvTitle?.setTextColor(res)
    }

    //设置标题的右侧要不要图片
    fun showTitleRightImg(imgId: Int) {
        // An id of 0 clears all four compound drawables of the title.
        if (imgId != 0) {
            val drawable: Drawable? = ContextCompat.getDrawable(mContext, imgId)
            if (null != drawable) {
                val minimumWidth = drawable.minimumWidth
                val minimumHeight = drawable.minimumHeight
                drawable.setBounds(0, 0, minimumWidth, minimumHeight)
            }
            tvTitle?.compoundDrawablePadding = SizeUtils.dp2px(5.0f)
            // Unlike the attribute path, this also removes any left image, because the other three
            // slots are passed as null.
            tvTitle?.setCompoundDrawables(null, null, drawable, null)
        } else {
            tvTitle?.setCompoundDrawables(null, null, null, null)
        }
    }


    fun getTitle(): String {
        // The text comes back trimmed, so surrounding spaces in the title are dropped.
        return tvTitle?.text.toString().trim()
    }

    //show or gone Title
    fun showTitle(isShow: Boolean) {
        tvTitle?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    //是否用户点击
    fun setTitleEnable(enabled: Boolean) {
        // A disabled title container does not call its click listener, so TITLE is not reported
        // while it is disabled.
        llTitle?.isEnabled = enabled
    }

    //show or gone 头像
    fun showHead(isShow: Boolean) {
        ivHead?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    //设置头像
    fun setHeadRes(imgId: Int) {
        ivHead?.setImageResource(imgId)
    }

    fun setHeadBitmap(bitmap: Bitmap) {
        ivHead?.setImageBitmap(bitmap)
    }

    fun getHeadView(): ImageView? {
        return ivHead
    }

    //设置标题右侧 输入框
    fun showEt(isShow: Boolean) {
        // Unlike ctb_et_show, this only changes the edit field and leaves the title and subtitle
        // as they are.
        etEdit?.visibility = if (isShow) View.VISIBLE else View.GONE
    }


    //设置数字提醒
    fun showNumHint(isShow: Boolean) {
        tvSubtitle?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setNumHint(numHint: String) {
        // Blank text is ignored and the current subtitle is kept. setLeftTxt and setRightText
        // follow the same rule.
        if (isEmpty(numHint)) {
            return
        }
        tvSubtitle?.text = numHint
    }

    fun getNumHint(): String {
        return tvSubtitle?.text.toString().trim()
    }


    fun getNumHingView(): TextView? {
        return tvSubtitle
    }

    //设置字数提示文本颜色
    fun setNumHintColor(color: Int) {
        tvSubtitle?.setTextColor(color)
    }


    /****
     * 获取状态栏占位View
     */
    fun getStatusView(): View? {
        // The status line view is exposed only through this getter. Nothing in this class changes
        // it.
        return this.view_line_status
    }


    //*******************
    //标题布局左右控件事件布局，对外提供show or hide  and  set方法
    //****************
    //show or gone 左边按钮
    fun showLeftImg(isShow: Boolean) {
        ivBack?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    //show or gone 左边文字
    fun showLeftTxt(isShow: Boolean) {
        tvLeft?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    //设置左边文字
    fun setLeftTxt(leftTxt: String) {
        if (isEmpty(leftTxt)) {
            return
        }
        tvLeft?.text = leftTxt
    }

    //设置左边文字颜色
    fun setLeftColor(color: Int) {
        tvLeft?.setTextColor(color)
    }

    //设置Right文字
    fun setRightText(rightText: String) {
        if (isEmpty(rightText)) {
            return
        }
        tvDone?.text = rightText
    }

    //设置是否可以点击
    fun setRightEnabled(isEnabled: Boolean) {
        tvDone?.isEnabled = isEnabled
    }

    //获取Right文字
    fun getRightText(): String {
        var rightVal: String = tvDone?.text.toString().trim()
        // After the trim, text made only of whitespace comes back as an empty string.
        if (isEmpty(rightVal)) {
            rightVal = ""
        }
        return rightVal
    }

    //show or gone 右边文字
    fun showRightTxt(isShow: Boolean) {
        tvDone?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    //show or gone 右边按钮
    fun showRightImg(isShow: Boolean) {
        ivRight?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    //设置右边按钮图片
    fun setRightImg(imgId: Int) {
        ivRight?.setImageResource(imgId)
    }

    fun getRightTextView(): TextView? {
        return tvDone
    }

    //获取右边按钮图片View
    fun getRightImg(): ImageView? {
        return ivRight
    }


    //show or gone 右边按钮1
    fun showRightImg1(isShow: Boolean) {
        ivRight1?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    //设置右边按钮图片1
    fun setRightImg1(imgId: Int) {
        ivRight1?.setImageResource(imgId)
    }

    //获取右边按钮图片View
    fun getRightImg1(): ImageView? {
        return ivRight1
    }

    //show or gone 右边按钮2
    fun showRightImg2(isShow: Boolean) {
        ivRight2?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    //设置右边按钮图片2
    fun setRightImg2(imgId: Int) {
        ivRight2?.setImageResource(imgId)
    }

    //获取右边按钮图片View
    fun getRightImg2(): ImageView? {
        return ivRight2
    }

    //获取右侧et的状态
    fun isEdShow(): Boolean {
        // True only when the edit field exists and is currently VISIBLE. GONE and INVISIBLE both
        // return false.
        return etEdit != null && etEdit?.visibility == View.VISIBLE
    }

    fun getEt(): EditText {
        // Needs initAttrs to have found et_edit, because the non-null assertion throws otherwise.
        return etEdit!!
    }

    fun clearEt() {
        etEdit?.setText("")
    }

    fun setFilters(array: Array<InputFilter?>) {
        // Replaces the edit field's whole filter array, including any filters it had before.
        etEdit?.filters = array

    }

//监听事件实现============

    //点击回调接口
    interface OnTitleBarListener {
        //顶部具体的某个View点击事件
        fun onTitleBar(titlePos: TitleBar)
    }

    //et监听接口
    interface OnEditListener {
        //文本改变前
        fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int)

        //文本改变中
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)

        //文本改变后
        fun afterTextChanged(s: Editable)
    }


    //标题及左右按钮点击事件
    private val onClickListener = OnClickListener { v: View ->
        MethodManager.initInstance().fastDoubleCheck(v, 300) {
            // Maps each of the seven wired view ids to its own TitleBar constant. Without an
            // OnTitleBarListener, the click has no effect here.
            when (v.id) {
                R.id.iv_back -> {//左侧ImageView事件
                    onTitleBarListener?.onTitleBar(TitleBar.LEFT_IMG)
                }
                R.id.tv_left -> {//左侧TextView事件
                    onTitleBarListener?.onTitleBar(TitleBar.LEFT_TXT)
                }

                R.id.tv_done -> {//右上角Done
                    onTitleBarListener?.onTitleBar(TitleBar.RIGHT_TEXT)
                }

                R.id.iv_right -> {//右侧ImageView事件
                    onTitleBarListener?.onTitleBar(TitleBar.RIGHT_IMG)
                }

                R.id.iv_right_1 -> {
                    onTitleBarListener?.onTitleBar(TitleBar.RIGHT_IMG1)
                }

                R.id.iv_right_2 -> {
                    onTitleBarListener?.onTitleBar(TitleBar.RIGHT_IMG2)
                }

                R.id.ll_title -> {//中间TextView事件
                    onTitleBarListener?.onTitleBar(TitleBar.TITLE)
                }
            }
        }
    }


    // textWatcher
    private val textWatcher = object : TextWatcher {
        //文本改变前
        override fun beforeTextChanged(seq: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            // Each watcher callback passes its arguments straight on to OnEditListener. With no
            // listener set, changes are dropped.
            onEditListener?.beforeTextChanged(seq, arg1, arg2, arg3)
        }

        //文本改变中
        override fun onTextChanged(seq: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            onEditListener?.onTextChanged(seq, arg1, arg2, arg3)
        }

        //文本改变后
        override fun afterTextChanged(seq: Editable) {
            onEditListener?.afterTextChanged(seq)
        }
    }


    /**
     * Has one constant per view given onClickListener in initAttrs, seven in all.
     */
    enum class TitleBar {
        LEFT_IMG,
        LEFT_TXT,
        RIGHT_TEXT,
        RIGHT_IMG,
        RIGHT_IMG1,
        RIGHT_IMG2,
        TITLE
    }

    private fun isEmpty(msg: String?): Boolean {
        try {
            // && binds tighter than ||, so this is true for null, empty or whitespace-only text.
            // For example, " \t" gives true and "a " gives false.
            return msg != null && msg.isEmpty() || msg == null || msg.isBlank()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

}
