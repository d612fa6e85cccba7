/*
 * Custom view that draws a filled background disc with a gradient arc on top, and spins the arc
 * while a ValueAnimator runs. Construction reads XML attributes first, then builds the paints and
 * the animator from them. onMeasure sets the radius and centre that onDraw uses. Each animation
 * frame stores an angle from 0 to 360 and posts a redraw, and onDraw rotates the canvas by that
 * angle. Window attach and detach, visibility changes and onDraw with AutoStart set start or stop
 * the animator.
 */
package com.ixletro.agora.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.ixletro.agora.R

class LiveSimpleCircleLoading(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    View(context, attrs, defStyleAttr, defStyleRes) {
    private var mCenterX: Float = 0.toFloat()
    private var mCenterY: Float = 0.toFloat()
    private var mAutoStart = true

    /**
     * Radius in pixels used for any non-EXACTLY measure mode. mRadius is recomputed in onMeasure.
     */
    private var mDefaultRadius = 76
    private var mRadius = mDefaultRadius
    /**
     * The arc starts at 10° and spans 340°, which leaves a 20° gap across the gradient's 0° seam,
     * where the start and end colours meet.
     */
    private var mStartAngle = 10.0f
    private var mSweepAngle = 340.0f
    private var mStartColor = -0x1
    private var mMiddleColor = Color.parseColor("#1957A4")
    private var mEndColor = Color.parseColor("#1957A4")

    private var mBgColor = Color.parseColor("#1957A4")
    private var mStrokeWidth = 10.0f
    private val mBgPaint = Paint()
    private val mStrokePaint = Paint()
    private val mAnimator = ValueAnimator()
    private var mCanvasRotate: Float = 0.toFloat()
    /**
     * Milliseconds for one full turn of the arc.
     */
    private var mDuration = 4000
    /**
     * Set on detach when the animator had been started, so onAttachedToWindow can resume it.
     */
    private var mResumeOnAttach = false

    /**
     * Generates the one- and two-argument constructors used by code and XML inflation. Every path
     * reaches the primary constructor with zero style values.
     */
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0) {}

    /**
     * Overrides the defaults from XML attributes. With a null context every default stays. Angles
     * are reduced modulo 360, so a sweep of 400 becomes 40.
     */
    private fun initAttr(context: Context?, attrs: AttributeSet?) {
        if (context == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveSimpleCircleLoading)
        if (typedArray != null) {
            mAutoStart = typedArray.getBoolean(R.styleable.LiveSimpleCircleLoading_AutoStart, true)
            mStartColor = typedArray.getColor(R.styleable.LiveSimpleCircleLoading_StartColor, mStartColor)
            mMiddleColor = typedArray.getColor(R.styleable.LiveSimpleCircleLoading_MiddleColor, mMiddleColor)
            mEndColor = typedArray.getColor(R.styleable.LiveSimpleCircleLoading_EndColor, mEndColor)
            mBgColor = typedArray.getColor(R.styleable.LiveSimpleCircleLoading_BgColor, mBgColor)
            mDuration = typedArray.getInteger(R.styleable.LiveSimpleCircleLoading_Duration, mDuration)
            mSweepAngle = typedArray.getFloat(R.styleable.LiveSimpleCircleLoading_SweepAngle, mSweepAngle)
            mSweepAngle = mSweepAngle % 360
            mStartAngle = typedArray.getFloat(R.styleable.LiveSimpleCircleLoading_StartAngle, mStartAngle)
            mStartAngle = mStartAngle % 360

            typedArray.recycle()
        }

    }

    /**
     * Must run after initAttr, because the paints and the animator copy the colours and duration
     * read there.
     */
    fun init() {
        mBgPaint.isAntiAlias = true
        mBgPaint.color = mBgColor
        mBgPaint.style = Paint.Style.FILL

        mStrokePaint.isAntiAlias = true


        mStrokePaint.style = Paint.Style.STROKE
        mStrokePaint.strokeWidth = mStrokeWidth
        mStrokePaint.strokeCap = Paint.Cap.ROUND

        // Centred at the origin, which onDraw translates to the view centre. Colours run clockwise
        // from end through middle to start, and the first 36° of the turn stay solid end colour
        // because the first stop is 0.1.
        val sweepGradient = SweepGradient(
            0f,
            0f,
            intArrayOf(
                mEndColor,
                mMiddleColor,
                mStartColor
            ),
            floatArrayOf(0.1f, 0.5f, 1.0f)
        )
        mStrokePaint.shader = sweepGradient

        mAnimator.repeatMode = ValueAnimator.RESTART
        mAnimator.repeatCount = ValueAnimator.INFINITE
        mAnimator.duration = mDuration.toLong()
        mAnimator.interpolator = LinearInterpolator()
        mAnimator.setFloatValues(0f, 360f)
        // Each frame stores the current angle and requests a redraw. postInvalidate can also be
        // called off the UI thread.
        mAnimator.addUpdateListener { animation ->
            val float = animation.animatedValue as Float
            mCanvasRotate = float
            postInvalidate()
        }

    }

    /**
     * Runs after the field initializers above, so initAttr sees the defaults it falls back to.
     */
    init {
        initAttr(context, attrs)
        init()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var w = MeasureSpec.getSize(widthMeasureSpec)
        val wm = MeasureSpec.getMode(widthMeasureSpec)
        var h = MeasureSpec.getSize(heightMeasureSpec)
        val hm = MeasureSpec.getMode(heightMeasureSpec)

        val space = Math.ceil(mStrokeWidth.toDouble()).toInt()
        // Any mode other than EXACTLY falls back to the default diameter plus padding. With no
        // padding that is 152 by 152.
        if (wm != MeasureSpec.EXACTLY) {
            w = mDefaultRadius * 2 + paddingLeft + paddingRight
        }
        if (hm != MeasureSpec.EXACTLY) {
            h = mDefaultRadius * 2 + paddingTop + paddingBottom
        }
        // The radius is half the smaller content side, and the circle sits at the top-left. For
        // example, a 200 by 120 view with no padding gets radius 60, centred at 60,60.
        mRadius = Math.min(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom) / 2
        mCenterX = mRadius + paddingLeft.toFloat()
        mCenterY = mRadius + paddingTop.toFloat()
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.translate(mCenterX, mCenterY)
        canvas?.drawCircle(0f, 0f, mRadius.toFloat(), mBgPaint)
        // Insets the arc bounds by half the stroke width so the stroke stays inside the disc.
        // Radius 76 gives bounds from -71 to 71.
        val rectF = RectF(
            -(mRadius - mStrokeWidth / 2),
            -(mRadius - mStrokeWidth / 2),
            mRadius - mStrokeWidth / 2,
            mRadius - mStrokeWidth / 2
        )
        // Rotating after the disc is drawn turns only the arc and its gradient.
        canvas?.rotate(mCanvasRotate)
        canvas?.drawArc(rectF, mStartAngle, mSweepAngle, false, mStrokePaint)
        // With AutoStart set, every draw starts an idle animator, including after stopLoading.
        if (mAutoStart) {
            startLoading()
        }
    }


    fun startLoading() {
        // Leaves an already started animator alone, so repeated calls from onDraw do not reset its
        // angle.
        if (!mAnimator.isStarted && !mAnimator.isRunning) {
            mAnimator.start()
        }
    }

    fun stopLoading() {
        if (mAnimator.isRunning) {
            mAnimator.cancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mResumeOnAttach) {
            mResumeOnAttach = false
            startLoading()
        }
    }

    override fun onDetachedFromWindow() {
        // Records the started state before stopLoading cancels it. Read afterwards, it would be
        // false.
        mResumeOnAttach = mAnimator.isStarted
        stopLoading()
        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // This only stops the animator. Becoming visible again restarts it through onDraw when
        // AutoStart is set, or through startLoading.
        if (visibility != View.VISIBLE) {
            stopLoading()
        }
    }

    /**
     * Also removes the rotation update listener added in init, so a later start no longer spins
     * the arc.
     */
    fun clearAll() {
        if (mAnimator.isRunning) {
            mAnimator.cancel()
        }
        mAnimator.removeAllUpdateListeners()
        mAnimator.removeAllListeners()
    }
}
