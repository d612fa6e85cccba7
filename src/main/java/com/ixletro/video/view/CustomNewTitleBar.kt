/*
 * Builds a reusable title bar by inflating custom_new_title_bar_layout into this LinearLayout and
 * keeping references to its parts: back image, left text, title, subtitle, head image, done text,
 * three right images and an edit field. Each part is then set up from CustomTitleBar XML
 * attributes, with fallback colors resolved from theme attributes. Clicks on seven parts go to one
 * shared ClickListener, and edits in the field go to a TitleTextWatcher; both are built with this
 * bar, and the caller registers callbacks through onTitleBarListener and onEditListener. After
 * setup, the public show, set and get methods each change one child view at run time. Order
 * matters: the views exist only after initAttrs has run, and several attribute helpers depend on
 * which one ran before them.
 */
package com.ixletro.video.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.ixletro.video.R

/**
 * The child view fields below are nullable and are filled only by initAttrs, so while a field is
 * null the ?. calls turn the matching setter into a no-op.
 */
class CustomNewTitleBar : LinearLayout {
    private lateinit var mContext: Context
    private var ivHead: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvSubtitle: TextView? = null
    private var ivBack: ImageView? = null
    private var tvDone: TextView? = null
    private var llTitle: LinearLayout? = null
    private var viewTop: View? = null
    private var ivRight: ImageView? = null
    private var ivRight1: ImageView? = null
    private var ivRight2: ImageView? = null
    private var tvLeft: TextView? = null
    private var etEdit: EditText? = null

    /**
     * Internal, so other code in the module can read these. Both stay null until
     * setOnTitleBarListener or setOnEditListener assigns them.
     */
    internal var onTitleBarListener: OnTitleBarListener? = null
    internal var onEditListener: OnEditListener? = null
    /**
     * A single click listener instance is shared by all seven clickable parts, and a single
     * watcher serves the edit field. Both are built during construction with this bar as their
     * argument, before any child view exists.
     */
    private val onClickListener = ClickListener(this)
    private val textWatcher = TitleTextWatcher(this)

    /**
     * Names the parts of the bar that an OnTitleBarListener is told about through onTitleBar.
     */
    enum class TitleBar {
        LEFT_IMG, LEFT_TXT, RIGHT_TEXT, RIGHT_IMG, RIGHT_IMG1, RIGHT_IMG2, TITLE
    }

    /**
     * Only stores the context. No layout is inflated on this path, so every child view field stays
     * null.
     */
    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    /**
     * Constructor used for inflation from XML. It inflates the layout and applies the attributes
     * given in XML.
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

    private fun initAttrs(attrs: AttributeSet) {

        // With attachToRoot set to true, the returned view is this bar itself, so each
        // findViewById below searches the children that were just added.
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.custom_new_title_bar_layout, this, true)
        ivBack = inflate.findViewById(R.id.iv_back)
        tvTitle = inflate.findViewById(R.id.tv_title)
        viewTop = inflate.findViewById(R.id.view_top)
        tvDone = inflate.findViewById(R.id.tv_done)
        llTitle = inflate.findViewById(R.id.ll_title)
        ivRight = inflate.findViewById(R.id.iv_right)
        ivRight1 = inflate.findViewById(R.id.iv_right_1)
        ivRight2 = inflate.findViewById(R.id.iv_right_2)
        tvLeft = inflate.findViewById(R.id.tv_left)
        etEdit = inflate.findViewById(R.id.et_edit)
        tvSubtitle = inflate.findViewById(R.id.tv_subtitle)
        ivHead = inflate.findViewById(R.id.iv_head)

        // Listeners are attached here rather than in the constructors, so only a bar that went
        // through initAttrs has click and text listeners.
        ivBack?.setOnClickListener(onClickListener)
        tvLeft?.setOnClickListener(onClickListener)
        tvDone?.setOnClickListener(onClickListener)
        ivRight?.setOnClickListener(onClickListener)
        ivRight1?.setOnClickListener(onClickListener)
        ivRight2?.setOnClickListener(onClickListener)
        llTitle?.setOnClickListener(onClickListener)
        etEdit?.addTextChangedListener(textWatcher)

        val textColor000000_A6A6A6 = TypedValue()
        val subTitleTextColor_808080_7a868c = TypedValue()
        val background_F5F5F5_252628 = TypedValue()

        // With resolveRefs set to true, resourceId ends up holding the color resource the current
        // theme points to, which ContextCompat.getColor loads later. If the theme lacks the
        // attribute, resourceId stays 0.
        context.theme.resolveAttribute(R.attr.textColor000000_A6A6A6, textColor000000_A6A6A6, true)
        context.theme.resolveAttribute(
            R.attr.subTitleTextColor_808080_7a868c,
            subTitleTextColor_808080_7a868c,
            true
        )
        context.theme.resolveAttribute(
            R.attr.background_F5F5F5_252628,
            background_F5F5F5_252628,
            true
        )
        // Each helper below reads its own indexes from this one array. Order matters where two
        // helpers touch the same view: setEdTextEnBled and then setTitleNumberHint both set
        // tvSubtitle's visibility, so the later call decides it.
        val array = mContext.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar)
        if (array != null) {
            //背景 图片或颜色
            setBackgroundColorEnabled(array, background_F5F5F5_252628)

            //左边返回图标  默认显示 && R.mipmap.nav_back
            setLeftBack(array)

            //顶部标题
            setTitle(array, textColor000000_A6A6A6)

            //顶部标题 左图标
            setTitleLeftResId(array)

            //顶部标题 右图标
            setTitleRightResId(array)

            //顶部标题右字  默认不显示
            setRightDone(array, textColor000000_A6A6A6)

            //右边图标
            setRightImg(array)

            //右边图标1
            setRightImg1(array)

            //右边图标2
            setRightImg2(array)

            //左边文字
            setLeftDoneText(array, textColor000000_A6A6A6)

            //输入框
            setEdTextEnBled(array)

            //提示文字
            setTitleHint(array)

            //提示文字 默认不显示
            setTitleNumberHint(array, subTitleTextColor_808080_7a868c)

            //默认不显示 头像
            setHeadImg(array)

            //白色状态栏
            setStatusBarView(array)

            //阴影 4dp，默认不显示
            setElevation(array)

            // Recycling returns the array to the system pool, so it must not be read after this
            // line. Every helper above has already finished with it.
            array.recycle()
        }
    }

    /**
     * widgetBgEnabled defaults to true, so by default the background is the widgetBgRes drawable,
     * falling back to titlebar_bg. Only when the flag is false is a solid widgetBgColor used,
     * falling back to the theme's resolved background color.
     */
    private fun setBackgroundColorEnabled(
        array: TypedArray,
        background_f5f5f5_252628: TypedValue
    ) {
        if (array.getBoolean(R.styleable.CustomTitleBar_widgetBgEnabled, true)) {
            val bgRes =
                array.getResourceId(R.styleable.CustomTitleBar_widgetBgRes, R.drawable.titlebar_bg)
            setBackgroundResource(bgRes)
        } else {
            setBackgroundColor(
                array.getColor(
                    R.styleable.CustomTitleBar_widgetBgColor,
                    ContextCompat.getColor(mContext!!, background_f5f5f5_252628.resourceId)
                )
            )
        }
    }

    /*setLeftBackResId*/
     private fun setLeftBack(array: TypedArray) {
        // The back icon shows unless leftImgEnabled is false. Without leftImgRes the nav_back
        // image is used, and the > 0 check skips a zero id.
        val leftImgEnabled = array.getBoolean(R.styleable.CustomTitleBar_leftImgEnabled, true)
        ivBack?.visibility = if (leftImgEnabled) VISIBLE else GONE
        if (leftImgEnabled) {
            val leftImgRes = array.getResourceId(
                R.styleable.CustomTitleBar_leftImgRes,
                R.mipmap.nav_back
            )
            if (leftImgRes > 0) {
                ivBack?.setImageResource(leftImgRes)
            }
        }
    }

    /* setTitle */
    private fun setTitle(
        array: TypedArray,
        textColor_000000_A6A6A6: TypedValue
    ) {
        // The title is enabled by default. A missing or blank title string keeps the text the
        // layout defines, but the color is still applied, taken from titleColor or else from the
        // theme text color.
        if (array.getBoolean(
                R.styleable.CustomTitleBar_titleEnabled,
                true
            )
        ) {
            val title = array.getString(R.styleable.CustomTitleBar_title)
            if (!isEmpty(title)) {
                tvTitle?.text = title
            }
            val titleTextColorId = array.getColor(
                R.styleable.CustomTitleBar_titleColor,
                ContextCompat.getColor(context, textColor_000000_A6A6A6.resourceId)
            )

            tvTitle?.setTextColor(titleTextColorId)
        }
    }

    /* setTitleLeftResId*/
     private fun setTitleLeftResId(array: TypedArray) {
        if (array.getBoolean(
                R.styleable.CustomTitleBar_titleLeftEnabled,
                false
            )
        ) {
            // A start drawable is added only when titleLeftEnabled is true and titleLeftRes is
            // nonzero. setCompoundDrawables draws nothing without bounds, so the bounds are first
            // set to the drawable's minimum size.
            val titleLeftResId =
                array.getResourceId(R.styleable.CustomTitleBar_titleLeftRes, 0)
            if (titleLeftResId > 0) {
                val ivL = ContextCompat.getDrawable(mContext, titleLeftResId)
                ivL?.setBounds(0, 0, ivL.minimumWidth, ivL.minimumHeight)
                tvTitle?.setCompoundDrawables(ivL, null, null, null)
            }
        }
    }

     /* setTitleRightResId*/
     private fun setTitleRightResId(array: TypedArray) {
        if (array.getBoolean(
                R.styleable.CustomTitleBar_titleRightEnabled,
                false
            )
        ) {
            // Uses the same bounds rule as the left icon, with titleRightEnabled and
            // titleRightRes.
            val titleRightResId =
                array.getResourceId(R.styleable.CustomTitleBar_titleRightRes, 0)
            if (titleRightResId > 0) {
                val ivR = ContextCompat.getDrawable(mContext!!, titleRightResId)
                ivR?.setBounds(0, 0, ivR.minimumWidth, ivR.minimumHeight)
                // This runs after setTitleLeftResId, so the current start drawable is passed back
                // in. With both enabled, both drawables are kept.
                tvTitle?.setCompoundDrawables(tvTitle?.compoundDrawables?.get(0), null, ivR, null)
            }
        }
    }

     /* setRightDone txt */
     private fun setRightDone(array: TypedArray, textColor_000000_A6A6A6: TypedValue) {
        if (array.getBoolean(
                23,
                false
            )
        ) {
            // The text is read even when it is absent, so a missing titleRightDoneTxt leaves
            // tvDone with empty text. This helper never changes tvDone's visibility.
            val doneTxt = array.getString(R.styleable.CustomTitleBar_titleRightDoneTxt)
            tvDone?.text = doneTxt
            val doneTxtColor = array.getColor(
                22,
                ContextCompat.getColor(mContext, textColor_000000_A6A6A6.resourceId)
            )
            tvDone?.setTextColor(doneTxtColor)
        }
    }

    /*setRightImg*/
     private fun setRightImg(array: TypedArray) {
        // The right image is hidden unless rightImgEnabled is true. Visibility is set first, so a
        // disabled icon stays hidden even when rightRes is given.
        val rightEnabled = array.getBoolean(R.styleable.CustomTitleBar_rightImgEnabled, false)
        ivRight?.visibility = if (rightEnabled) VISIBLE else GONE
        if (rightEnabled) {
            val rightRes =
                array.getResourceId(R.styleable.CustomTitleBar_rightRes, 0)
            if (rightRes > 0) {
                ivRight?.setImageResource(rightRes)
            }
        }
    }

    /* setRightImg1*/
     private fun setRightImg1(array: TypedArray) {
        // Follows the setRightImg pattern, keyed on right1ImgEnabled and right1Res. Any nonzero id
        // is applied.
        val rightEnabled = array.getBoolean(R.styleable.CustomTitleBar_right1ImgEnabled, false)

        ivRight1?.visibility = if (rightEnabled) VISIBLE else GONE
        if (rightEnabled) {
            val rightRes =
                array.getResourceId(R.styleable.CustomTitleBar_right1Res, 0)
            if (rightRes != 0) {
                ivRight1?.setImageResource(rightRes)
            }
        }
    }
     /* setRightImg2*/
     private fun setRightImg2(array: TypedArray) {
        // Follows the same pattern for the second extra icon, keyed on right2Enabled and
        // right2Res.
        val rightEnabled = array.getBoolean(R.styleable.CustomTitleBar_right2Enabled, false)
        ivRight2?.visibility = if (rightEnabled) VISIBLE else GONE
        if (rightEnabled) {
            val rightRes =
                array.getResourceId(R.styleable.CustomTitleBar_right2Res, 0)
            if (rightRes != 0) {
                ivRight2?.setImageResource(rightRes)
            }
        }
     }


    /* setLeftDoneText*/
     private fun setLeftDoneText(array: TypedArray, textColor_000000_A6A6A6: TypedValue) {
        // The left text is hidden by default. When it is enabled, an empty leftDoneTxt keeps the
        // layout's text, but the color from leftDoneTxtColor, or else the theme text color, is
        // still applied.
        val leftDoneEnabled = array.getBoolean(R.styleable.CustomTitleBar_leftDoneEnabled, false)
        tvLeft?.visibility = if (leftDoneEnabled) VISIBLE else GONE
        if (leftDoneEnabled) {
            val doneTxt = array.getString(R.styleable.CustomTitleBar_leftDoneTxt)
            if (!isEmpty(doneTxt)) {
                tvLeft?.text = doneTxt
            }
            val doneTxtColor = array.getColor(
                R.styleable.CustomTitleBar_leftDoneTxtColor,
                ContextCompat.getColor(mContext, textColor_000000_A6A6A6.resourceId)
            )
            tvLeft?.setTextColor(doneTxtColor)
        }
    }

    /*setEdTextEnBled*/
    private fun setEdTextEnBled(array: TypedArray) {
        // Switches the middle of the bar between the edit field and the title pair. With
        // edTextEnabled true, etEdit shows and tvTitle and tvSubtitle are hidden; otherwise it is
        // the reverse. The tvSubtitle visibility set here is later overwritten by
        // setTitleNumberHint.
        if (array.getBoolean(R.styleable.CustomTitleBar_edTextEnabled, false)) {
            etEdit?.visibility = VISIBLE
            tvTitle?.visibility = GONE
            tvSubtitle?.visibility = GONE
        } else {
            etEdit?.visibility = GONE
            tvTitle?.visibility = VISIBLE
            tvSubtitle?.visibility = VISIBLE
        }
    }

    /* setTitleHint */
     private fun setTitleHint(array: TypedArray) {
        // The hint is set whether or not the edit field is visible, so a later showEt(true)
        // reveals the field with its hint already in place.
        val title = array.getString(R.styleable.CustomTitleBar_titleHint)
        if (!isEmpty(title)) {
            etEdit?.hint = title
        }
    }

   /*setTitleNumberHint*/
   private fun setTitleNumberHint(array: TypedArray, subTitleTextColor_808080_7a868c: TypedValue) {
        // This runs after setEdTextEnBled, so its decision on tvSubtitle's visibility is final.
        // With titleNumberHintEnabled false the subtitle is GONE even when the edit field is off;
        // with it true the subtitle shows even beside a visible edit field.
        val isTitleHintEnabled = array.getBoolean(
            R.styleable.CustomTitleBar_titleNumberHintEnabled,
            false
        )
        tvSubtitle?.visibility = if (isTitleHintEnabled) VISIBLE else GONE
        if (isTitleHintEnabled) {
            val titleHint = array.getString(R.styleable.CustomTitleBar_titleNumberHint)
            if (!isEmpty(titleHint)) {
                tvSubtitle?.text = titleHint
            }

            val titleHintTextColor = array.getColor(
                R.styleable.CustomTitleBar_titleTextNumberColor,
                ContextCompat.getColor(mContext, subTitleTextColor_808080_7a868c.resourceId)
            )
            tvSubtitle?.setTextColor(titleHintTextColor)
        }
    }

    /*setHeadImg*/
    private fun setHeadImg(array: TypedArray) {
        // The head image is hidden by default. When it is enabled without leftHeadImg, only the
        // visibility changes.
        val leftHeadImg = array.getBoolean(R.styleable.CustomTitleBar_leftHeadImgEnabled, false)
        ivHead?.visibility = if (leftHeadImg) VISIBLE else GONE
        if (leftHeadImg) {
            val headImgRes = array.getResourceId(R.styleable.CustomTitleBar_leftHeadImg, 0)
            if (headImgRes != 0) {
                ivHead?.setImageResource(headImgRes)
            }
        }
    }

    /*setStatusBarView*/
    private fun setStatusBarView( array: TypedArray) {
        // The top view is shown by default, but only on API 21 (Lollipop) and above. Below that it
        // is GONE whatever statusBarViewEnabled says.
        val isStatusBarViewEnabled =
            array.getBoolean(R.styleable.CustomTitleBar_statusBarViewEnabled, true)
        viewTop?.visibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isStatusBarViewEnabled) VISIBLE else GONE
    }

    /*setElevation*/
    private fun setElevation(array: TypedArray) {
        // Elevation is off by default, and setShadow has an effect only on API 21 and above.
        val isElevationEnabled = array.getBoolean(R.styleable.CustomTitleBar_elevationEnabled, false)
        if (isElevationEnabled) {
            setShadow()
        }
    }

    /**
     * Shadow
     */
    private fun setShadow() {
        // dp2px converts 4 dp to pixels for the screen density, for example 12 px at density 3.0.
        // The outline that ShadowOutlineProvider supplies shapes the elevation shadow, and
        // clipToOutline also clips the bar's drawing to that outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = SizeUtils.dp2px(4f).toFloat()
            clipToOutline = true
            outlineProvider = ShadowOutlineProvider()
        }

    }

    /**
     * set TitleBar Listener
     */
    fun setOnTitleBarListener(onTitleBarListener: OnTitleBarListener) {
        // Replaces any earlier listener, since only one is held.
        this.onTitleBarListener = onTitleBarListener

    }

    /**
     * set SearchBar Listener
     */
    fun setOnEditListener(onEditListener: OnEditListener) {
        this.onEditListener = onEditListener

    }


    /**
     * set Title
     */
    fun setTitle(title: String?) {
        // A null or blank title shows the fixed text "unknown" instead of leaving the bar empty.
        // The catch only prints an exception, so callers never receive one.
        try {
            if (isEmpty(title)) {
                tvTitle?.text = "unknown"
            } else {
                tvTitle?.text = title
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置标题颜色
     */
    fun setTitleColor(@ColorInt res: Int) {
        // Takes a color value, not a color resource id.
        tvTitle?.setTextColor(res)
    }


    /**
     * 展示标题右图标，0 时清除
     */
    fun showTitleRightImg(@DrawableRes imgId: Int) {
        // A nonzero id replaces all four compound drawables with this end drawable alone, so a
        // start icon from titleLeftRes is dropped. Zero clears every compound drawable. The 5 dp
        // padding is set only in the nonzero case.
        if (imgId != 0) {
            val drawable = ContextCompat.getDrawable(mContext, imgId)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            }
            tvTitle?.compoundDrawablePadding = SizeUtils.dp2px(5f)
            tvTitle?.setCompoundDrawables(null, null, drawable, null)
        } else {
            tvTitle?.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * get Title
     */
    val title: String
        get() = tvTitle?.text.toString().trim()


    /**
     * show or hide Title
     */
    fun showTitle(isShow: Boolean) {
        tvTitle?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setTitleEnable(enabled:Boolean){
         // A disabled llTitle ignores taps, so its click no longer reaches the shared listener.
         // The other parts keep working.
         if (llTitle != null){
            llTitle!!.isEnabled=enabled
        }
    }
    /**
     * show or hide left Head
     */
    fun showHead(isShow: Boolean) {
        ivHead?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * set left head Img
     */

    fun setHeadRes(imgId: Int) {
        ivHead?.setImageResource(imgId)
    }

    fun setHeadBitmap(bitmap: Bitmap) {
        ivHead?.setImageBitmap(bitmap)
    }

    /**
     * Returns the head view itself, or null if no layout was inflated.
     */
    fun getHeadView(): ImageView? {
        return ivHead
    }

    /**
     * show or hide Et
     * 默认false
     */
    fun showEt(isShow: Boolean) {
        // Changes only etEdit. Unlike the edTextEnabled attribute, it does not hide the title or
        // the subtitle.
        etEdit?.visibility = if (isShow) View.VISIBLE else View.GONE
    }


    /**
     * show or hide title hint
     * 默认false
     */
    fun showNumHint(isShow: Boolean) {
        tvSubtitle?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * set hitle hint
     */
    fun setNumHint(numHint: String) {
        // Blank text is ignored, so the current subtitle stays. The same rule applies to
        // setLeftTxt and setRightText.
        if (isEmpty(numHint)) {
            return
        }
        tvSubtitle?.text = numHint
    }
    /**
     * get Title Hint
     */
    val numHint: String
        get() = tvSubtitle?.text.toString().trim()

    /**
     * get Title Hint view
     */
     fun getNumHingView():TextView ?{
         return tvSubtitle
    }

    /**
     * set Title number hint color
     */
     fun setNumHintColor( @ColorInt color:Int){
        // Takes a color value, not a resource id.
        tvSubtitle?.setTextColor(color)
    }


    /**
     * show or hide left back img
     */
    fun showLeftImg(isShow: Boolean) {
        ivBack?.visibility = if (isShow) View.VISIBLE else View.GONE
    }


    /**
     * show or hide left txt
     */
    fun showLeftTxt(isShow: Boolean) {
        tvLeft?.visibility = if (isShow) View.VISIBLE else View.GONE
    }


    /**
     * set left txt
     */
    fun setLeftTxt(leftTxt: String) {
        if (isEmpty(leftTxt)) {
            return
        }
        tvLeft?.text = leftTxt
    }

    /**
     * set left color
     */
    fun setLeftColor( @ColorInt color: Int) {
        tvLeft?.setTextColor(color)
    }

    /**
     * set right txt
     */
    fun setRightText(rightText: String) {
        if (isEmpty(rightText)) return
        tvDone?.text = rightText
    }


    /**
     * set right enabled
     */
    fun setRightEnabled(isEnabled: Boolean) {
        // A disabled tvDone no longer handles clicks, so its click does not reach the shared
        // listener. The text stays as it is.
        tvDone?.isEnabled = isEnabled
    }

    /**
     * get right txt
     */
    val rightText:String
         get() = tvDone?.text.toString().trim()

    /**
     * show or hide right txt
     */
    fun showRightTxt(isShow: Boolean) {
        tvDone?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * show or hide right img
     */
    fun showRightImg(isShow: Boolean) {
        ivRight?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * set right img res
     */
    fun setRightImg(imgId: Int) {
        // Takes a drawable resource id and leaves visibility unchanged. Pair it with
        // showRightImg(true) when the icon started hidden by the rightImgEnabled default.
        ivRight?.setImageResource(imgId)
    }


    /**
     * 返回右键文本View getRightTextView
     */
     fun getRightTextView(): TextView?{
        return tvDone
    }

    /**
     * get right img view
     */
    fun getRightImg(): ImageView ? {
        return ivRight
    }

    /**
     * show or hide right img1
     */
    fun showRightImg1(isShow: Boolean) {
        ivRight1?.visibility = if (isShow) VISIBLE else GONE
    }
    /**
     * set right img1 res
     */
     fun setRightImg1(imgId: Int) {
        // Like setRightImg, this leaves visibility alone; ivRight1 is GONE unless right1ImgEnabled
        // was set or showRightImg1 is called.
        ivRight1?.setImageResource(imgId)
    }
    /**
     * get right img1 view
     */
     fun getRightImg1(): ImageView? {
        return ivRight1
    }

    /**
     * show or hide right img2
     */
    fun showRightImg2( isShow: Boolean) {
        ivRight2?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * set right img2 res
     */
     fun setRightImg2(imgId: Int) {
        ivRight2?.setImageResource(imgId)
    }

    /**
     * get right img2 view
     */
     fun getRightImg2(): ImageView? {
        return ivRight2
    }

    /**
     * is Show Ed true show
     */
    fun isEdShow(): Boolean {
        // Returns false both when the field is missing and when it is INVISIBLE or GONE.
        return etEdit != null && etEdit!!.visibility == View.VISIBLE
    }

    /**
     * Unlike the other accessors, this one throws NullPointerException when the field is absent
     * instead of returning null.
     */
    val et: EditText
        get() {
            if (null == etEdit) {
                throw NullPointerException()
            } else {
                return etEdit!!
            }
        }

    fun clearEt() {
        // Setting empty text triggers the registered text watcher's callbacks, just as a typed
        // edit would.
        etEdit?.setText("")
    }

    /**
     * set input filters of the edit text,
     * e.g. InputFilter.LengthFilter(10)
     */
    fun setFilters(array: Array<InputFilter>) {
        // Replaces every filter on the field, including any set in its layout, for example a max
        // length.
        etEdit?.filters = array
    }
    /**
     * Treats null, empty and whitespace-only strings such as "  " as empty. Any exception is
     * printed and counted as empty.
     */
    private fun isEmpty(msg: String?): Boolean {
         try {
            return if (msg == null || msg.isEmpty() || msg.isBlank()) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }

    /**
     * Receives the TitleBar value of the part of the bar an event concerns.
     */
    interface OnTitleBarListener {
        fun onTitleBar(titlePos: TitleBar)
    }

    /**
     * Mirrors the three TextWatcher callbacks, with non-null arguments, for the title bar's edit
     * field.
     */
    interface OnEditListener{
        fun afterTextChanged(s: Editable)
        fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after:Int)
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    }
}
