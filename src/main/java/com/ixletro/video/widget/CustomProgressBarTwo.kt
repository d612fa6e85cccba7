/*
 * Draws a horizontal progress bar with a moving indicator that is either a circle or a rectangular
 * block. Colours, progress, maximum and indicator shape come from XML attributes in initAttrs.
 * Then init builds the two paints and the 100 by 6 dp default size used by onMeasure. setProgress
 * and setMaxProgress store new values and invalidate, so onDraw recomputes the fill width from
 * their ratio on every draw.
 */
package com.ixletro.video.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.ixletro.video.R

class CustomProgressBarTwo @JvmOverloads constructor(context: Context,attrs:AttributeSet?=null ,defStyleAttr: Int = 0)
    : View(context,attrs,defStyleAttr){

    private var mContext: Context = context

    private var bgPaint: Paint? = null
    private var progressPaint:Paint? = null

    private var bgColor = 0
    private var progressColor = 0

    /**
     * Compared against CIRCLE_TYPE and RECTANGLE_TYPE in onDraw; any other value draws only the
     * background.
     */
    private var indicatorShape=CIRCLE_TYPE

    private var progress = 0

    private var maxProgress = 100

    fun setProgress(progress: Int) {
        // A value above the current maximum is stored as the maximum; lowering the maximum later
        // does not re-clamp a stored value.
        this.progress = if (progress > maxProgress) maxProgress else progress
        invalidate()
    }

    fun getProgress(): Int = progress

    fun setMaxProgress(maxProgress: Int) {
        // Zero is ignored and the previous maximum is kept, because onDraw divides progress by
        // this value.
        if (maxProgress == 0) return
        this.maxProgress = maxProgress
        invalidate()
    }

    fun getMaxProgress(): Int = maxProgress

    companion object{
        const val CIRCLE_TYPE=1

        const val RECTANGLE_TYPE =2
    }

    private var defaultWidth = 0
    private var defaultHeight = 0

    init {
        initAttrs(attrs)
        init()

    }


    private fun initAttrs(attrs: AttributeSet?) {
        // Attributes are read by raw index into the styleable array: 0 is the maximum, 1 the
        // progress, 2 the background colour, 3 the progress colour and 4 the shape. Unset
        // attributes keep the defaults given here or the field initialisers.
        var typeArray = mContext.obtainStyledAttributes(attrs,R.styleable.CustomProgressBarTwo)
        typeArray?.let {
            bgColor = it.getColor(2, ContextCompat.getColor(mContext,R.color.color_DBDBDB))
            progressColor = it.getColor(3, ContextCompat.getColor(mContext,R.color.color_4DAEF0))
            progress = it.getInt(1, progress)
            maxProgress = it.getInt(0, maxProgress)
            indicatorShape = it.getInt(4, indicatorShape)
            it.recycle()
        }
    }

    private fun init() {
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint ?.let {
            it.color = bgColor
        }

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        progressPaint ?.let {
            it.color = progressColor
        }

        defaultWidth = SizeUtils.dp2px(100f)
        defaultHeight = SizeUtils.dp2px(6f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // resolveSize uses the default when the spec is unspecified, the spec size when it is
        // exact, and the smaller of the two under an at-most limit.
        val w = resolveSize(defaultWidth,widthMeasureSpec)

        val h = resolveSize(defaultHeight,heightMeasureSpec)

        setMeasuredDimension(w,h)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()

        // The track is inset 2 dp at the top and bottom, so it is thinner than the view and the
        // indicator can extend above and below it.
        val bgRect = RectF(paddingStart.toFloat(),(paddingTop+SizeUtils.dp2px(2f)).toFloat(),
            (measuredWidth - paddingEnd).toFloat(),
            (measuredHeight - paddingBottom-SizeUtils.dp2px(2f)).toFloat())
        canvas?.drawRect(bgRect,bgPaint!!)

        // Fill width as a share of the content width; with progress 30, maximum 100 and a content
        // width of 200 px, it is 60.
        val progressWidth:Float = progress / maxProgress.toFloat() * (measuredWidth - paddingStart - paddingEnd)

        when(indicatorShape){
            CIRCLE_TYPE->{
                val progressRect = RectF(paddingStart.toFloat(),(paddingTop+SizeUtils.dp2px(2f)).toFloat(), paddingStart + progressWidth,
                    (measuredHeight - paddingBottom-SizeUtils.dp2px(2f)).toFloat())
                canvas?.drawRect(progressRect, progressPaint!!)

                val indicatorRadius = measuredHeight /2

                // The circle centre is clamped between the left and right limits. With width
                // 200, no padding and height 20, a fill of 195 puts the centre at 190, and a fill
                // of 4 puts it at 10.
                if(progressWidth>(measuredWidth - paddingStart - paddingEnd - indicatorRadius)){
                    canvas?.drawCircle((measuredWidth
                            - paddingEnd
                            - indicatorRadius).toFloat(),indicatorRadius.toFloat()
                        ,indicatorRadius.toFloat(),progressPaint!!)
                } else  if(progressWidth<indicatorRadius){
                    canvas?.drawCircle((paddingStart + indicatorRadius).toFloat(),
                        indicatorRadius.toFloat()
                        ,indicatorRadius.toFloat(),progressPaint!!)
                }else{
                    canvas?.drawCircle(paddingStart + progressWidth,
                        indicatorRadius.toFloat()
                        ,indicatorRadius.toFloat(),progressPaint!!)
                }
            }
            RECTANGLE_TYPE->{
                // The block is as wide as the view is tall plus 2 dp; this mode draws only the
                // block and no filled bar.
                val indicatorWidth = measuredHeight.toFloat()+ SizeUtils.dp2px(2f).toFloat()

                val maxWidth = (measuredWidth
                        - paddingStart
                        - paddingEnd).toFloat() - indicatorWidth

                // The block starts at the fill end but is pinned to the right edge once it would
                // overflow. With 200 px of content, a 20 px height and 2 dp equal to 4 px, the
                // block is 24 px wide; a fill of 180 puts it at 176 to 200, and a fill of 60 puts
                // it at 60 to 84.
                if(progressWidth>maxWidth){
                    val progressRect = RectF(paddingStart + maxWidth, paddingTop.toFloat(), (measuredWidth - paddingEnd).toFloat(),
                        (measuredHeight - paddingBottom).toFloat())
                    canvas?.drawRect(progressRect, progressPaint!!)
                }else{
                    val progressRect = RectF(
                        paddingStart+progressWidth,
                        paddingTop.toFloat(),
                        paddingStart+progressWidth+indicatorWidth,
                        (measuredHeight -paddingBottom).toFloat())
                    canvas?.drawRect(progressRect, progressPaint!!)
                }

            }

        }

        canvas?.restore()
    }

}
