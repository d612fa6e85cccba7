/*
 * Draws a date-of-birth entry field itself rather than showing the EditText's own text. init makes
 * the real text transparent and hides the cursor. onDraw divides the width into ten slots, puts
 * underlines under the eight digit slots and slashes in slots 4 and 7, then paints each typed
 * digit into its slot. onTextChanged keeps changedText, textLength and the text paint color in
 * step with the input, substituting the hint YYYYMMDD when the field is empty. It then redraws and
 * reports to the listener set through onBirthdayChangeText.
 */
package com.ixletro.video.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.ixletro.joylibrary.utils.SPCommonUtils
import com.ixletro.video.R

/**
 * 抽象成任何生日都可以输出的editText
 */
class BirthdayEditText :AppCompatEditText {
    // the 线宽
    private var mLineHeight = 0
    // the 线颜色
    private var lineColor = 0
    // the 输入文字颜色
    private var changedTextColor = 0
    // the 提示文字颜色
    private var hitTextColor = 0
    // the 下划线数量
    private var mLineCount = 8
    /**
     * Assigned by every constructor before init, which dereferences it with !! for each color
     * lookup.
     */
    private var mContext :Context ?=null

    // value 线画笔
    private var mLinePaint: Paint? = null

    // value 文字画笔
    private var mChangedTextPaint: TextPaint? = null

    // the 下划线距底部距离
    private var linePaddingBottom = 0

    // the 下划线间距
    private var lineMargin = 0

    // the 选中文字
    private var changedText: String? = null

    // the 选中文字大小
    private var changedTextSize = 0

    // the ->是否选中文字后取消绘制底部线条，默认true
    private var isHideLineOnChanged = false

    // the ->位置改变监听器
    private var mTextIndexChangeListener: TextIndexChangeListener? = null

    // the -> 输入的文字长度
    private var textLength = 0

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    /**
     * The night theme setting chooses both the background and the entered-digit color; the
     * underline and hint colors use the same resource in either theme.
     */
    private fun init() {
        val spCommonUtils = SPCommonUtils.getInstance()
        if(spCommonUtils.themeNight){
            this.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.color_202123))
            changedTextColor = ContextCompat.getColor(mContext!!, R.color.color_A6A6A6)
        } else {
            this.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.white))
            changedTextColor = ContextCompat.getColor(mContext!!, R.color.color_000000)
        }
        // 初始化内部所有属性信息
        lineColor = ContextCompat.getColor(mContext!!, R.color.color_CCCCCC)
        hitTextColor = ContextCompat.getColor(mContext!!, R.color.color_CCCCCC)
        // Ten slots: eight digits plus two separator slots, matching the eight-character
        // LengthFilter set below.
        mLineCount = 10

        // 选中文字大小
        changedTextSize = dp2px(23f)

        // 下划线间距
        lineMargin = dp2px(5f)

        linePaddingBottom = dp2px(10f)

        // 默认下划线高度
        mLineHeight = dp2px(1f)

        // 设置隐藏选中后下划线
        isHideLineOnChanged = true

        // 设置为垂直居中，防止触摸时跳动
        gravity = Gravity.CENTER_VERTICAL

        // 设置字体颜色
        setTextColor(ContextCompat.getColor(mContext!!, android.R.color.transparent))

        // 设置光标不可见
        isCursorVisible = false

        // 只能输入数字
        inputType = InputType.TYPE_CLASS_NUMBER

        // 设置最 多可以输入的字符
        filters = arrayOf<InputFilter>(LengthFilter(8))

        // step： 初始化画笔工具
        // 初始化 下划线画笔
        mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // One paint draws both the underlines and the slashes, with the stroke width equal to the
        // 1dp line height.
        mLinePaint!!.color = lineColor
        mLinePaint!!.style = Paint.Style.FILL
        mLinePaint!!.strokeWidth = mLineHeight.toFloat()

        // 初始化选中文字画笔
        mChangedTextPaint = TextPaint()
        // Starts in the hint color; onTextChanged switches it to changedTextColor once digits are
        // present.
        mChangedTextPaint!!.color = hitTextColor
        mChangedTextPaint!!.textSize = changedTextSize.toFloat()
        mChangedTextPaint!!.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // step 1：获取控件尺寸
        val height = height
        val width = width

        // step 2：保存画布
        canvas.save()

        // step 3：区间值
        val letterSpaces = width / mLineCount

        // step 4 关键：绘制下划线
        val lineBottom = height - linePaddingBottom
        // The slot width is an integer division: a 500px width gives 50px slots, and with a 10px
        // lineMargin the underline of slot 0 runs from x 10 to x 40.
        for (i in 0 until mLineCount) {

            // 下划线开始坐标
            val lineStartX = i * letterSpaces + lineMargin

            // 下划线结束坐标
            val lineEndX = (i + 1) * letterSpaces - lineMargin

            // Slots 4 and 7 get a slash instead of an underline, drawn from three quarters across
            // the slot at quarter height down to one quarter across at three-quarter height; with
            // 50px slots and a 10px margin, slot 4 runs from x 247 to x 222.
            if (i == 4 || i == 7) {
                //先画 / 符号
                canvas.drawLine(
                    (letterSpaces * 3 / 4 + lineStartX).toFloat(), (height / 4).toFloat(), (lineStartX + letterSpaces / 4).toFloat(),
                    (height * 3 / 4).toFloat(), mLinePaint!!
                )
            } else {
                canvas.drawLine(
                    lineStartX.toFloat(),
                    lineBottom.toFloat(),
                    lineEndX.toFloat(),
                    lineBottom.toFloat(),
                    mLinePaint!!
                )
            }
        }
        // step 5 绘制文字
        var i = 0
        // When the field is empty, textLength is 8 and this loop paints the hint letters through
        // the same slot mapping.
        while (i < textLength) {

            // 截取字符
            val showText = changedText!!.substring(i, i + 1)
            // Skips the separator slots: indices 0 to 3 stay in slots 0 to 3, indices 4 and 5 move
            // to slots 5 and 6, and indices 6 and 7 move to slots 8 and 9.
            var newPosition = i
            if (newPosition >= 4) {
                newPosition += 1
            }
            if (newPosition >= 7) {
                newPosition += 1
            }
            // 计算x轴坐标
            val lineStartX1 = newPosition * letterSpaces + lineMargin
            // The x position subtracts a third of the text size from the slot center to roughly
            // center a digit; the baseline is (text size + height) / 2.5, so it depends on view
            // height rather than on lineBottom.
            val lineEndX1 = (newPosition + 1) * letterSpaces - lineMargin
            // 绘制字符
            canvas.drawText(
                showText, ((lineStartX1 + lineEndX1) / 2 - changedTextSize / 3).toFloat(),
                ((changedTextSize + height) / 2.5).toFloat(), mChangedTextPaint!!
            )
            i++
        }
        // 恢复画布
        canvas.restore()
    }

    /**
     * The safe calls on mChangedTextPaint keep this from failing if the text changes before init
     * has created the paint.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // step 1：当输入为空的时候默认文字
        changedText = if (TextUtils.isEmpty(text.toString())) {
            mChangedTextPaint?.color = hitTextColor
            "YYYYMMDD"
        } else {
            mChangedTextPaint?.color = changedTextColor
            text.toString()
        }
        // step 2：获取长度
        textLength = changedText!!.length
        invalidate()
        // step 3：接口回调
        if (null != mTextIndexChangeListener) {
            // When the field is empty, the listener receives the raw empty text but the hint's
            // length, 8, as the index.
            mTextIndexChangeListener!!.onTextIndexChange(text, textLength)
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    fun onBirthdayChangeText(mTextIndexChangeListener: TextIndexChangeListener?) {
        this.mTextIndexChangeListener = mTextIndexChangeListener
    }

    /**
     * Rounds to the nearest pixel: 23dp at density 2.75 gives 63.25, plus 0.5, truncated to 63.
     */
    private fun dp2px(dp: Float): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 监听内容改变
     */
    interface TextIndexChangeListener {
        /**
         * @param text 返回文本
         * @param index 内容长度
         */
        fun onTextIndexChange(text: CharSequence?, index: Int)
    }

    companion object {
        const val TAG = "BirthdayEditText"
    }
}
