/*
 * A custom View that draws the shake bitmap centred, rotated by currentBitmapDegree, and draws two
 * concentric stroked rings only while that angle is 0. onMeasure sizes the view to leave room for
 * the swing and sets the final ring radii. startAnim builds an AnimatorSet that first swings the
 * bitmap and then grows and fades the rings. The set restarts itself when it ends, and stopAnim
 * strips its listeners before cancelling it. The ring animation reads finalOuterR, so it needs a
 * measure pass before it runs to give meaningful radii.
 */
package com.ixletro.video.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.ixletro.video.R

class ShakeView : View {

    /**
     * These spacing fields change only in onMeasure, and only for a dimension that is not EXACTLY.
     */
    private var startSpaceSize: Int = 0

    private var endSpaceSize: Int = 0

    private var bottomSpaceSize: Int = 0

    private var topSpaceSize: Int = 0

    private var drawablePaint: Paint = Paint()
    private var circlePaint: Paint = Paint()
    private var circlePaintWidth = 5f
    private var circlePaintColor = Color.BLUE
    private var anim: AnimatorSet = AnimatorSet()
    private var bitmap: Bitmap
    private var topRotateDegree = 30f
    private var bottomRotateDegree = 30f

    /**
     * Width of a ring band; inner and outer radii always differ by half of it.
     */
    private var circlesInterval: Float = 0f

    private var innerR: Float = 0f

    private var outerR: Float = 0f

    private var initInnerR: Float = 0f
    private var initOuterR: Float = 0f
    private var finalInnerR: Float = 0f
    private var finalOuterR: Float = 0f
    /**
     * 0 means the bitmap is at rest, which is the only state in which onDraw draws the rings.
     */
    private var currentBitmapDegree = 0f

    constructor(context: Context) : super(context) {
        bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.shake)
        topRotateDegree = 30f
        bottomRotateDegree = 30f
        // Example with a 120 px wide bitmap: interval 30, then 120*2/3 = 80 in integer math, /2
        // gives initInnerR 40, and initOuterR = 40 + 15 = 55.
        circlesInterval = bitmap.width / 4f
        initInnerR = bitmap.width * 2 / 3 / 2.0f
        initOuterR = initInnerR + circlesInterval / 2
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.shake)
        topRotateDegree = 30f
        bottomRotateDegree = 30f
        circlesInterval = bitmap.width / 4f
        initInnerR = bitmap.width * 2 / 3 / 2.0f
        initOuterR = initInnerR + circlesInterval / 2
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        bitmap = BitmapFactory.decodeResource(context!!.resources, R.mipmap.shake)
        topRotateDegree = 30f
        bottomRotateDegree = 30f
        circlesInterval = bitmap.width / 4f
        initInnerR = bitmap.width * 2 / 3 / 2.0f
        initOuterR = initInnerR + circlesInterval / 2
        init(attrs)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        bitmap = BitmapFactory.decodeResource(context!!.resources, R.mipmap.shake)
        topRotateDegree = 30f
        bottomRotateDegree = 30f
        circlesInterval = bitmap.width / 4f
        initInnerR = bitmap.width * 2 / 3 / 2.0f
        initOuterR = initInnerR + circlesInterval / 2
        init(attrs)
    }

    fun init(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShakeView)
        typedArray?.recycle()
        circlePaint.color = circlePaintColor
        circlePaint.strokeWidth = circlePaintWidth
        circlePaint.style = Paint.Style.STROKE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        var wS = MeasureSpec.getSize(widthMeasureSpec)
        var hS = MeasureSpec.getSize(heightMeasureSpec)
        // Converts degrees to radians; sin(30°) = 0.5.
        val bottomRadians = bottomRotateDegree / 360 * 2 * Math.PI
        val bottomOffset = Math.sin(bottomRadians)
        val topRadians = topRotateDegree / 360 * 2 * Math.PI
        val topOffset = Math.sin(topRadians)
        if (wMode != MeasureSpec.EXACTLY) {
            // Example: bitmap width 120 and offset 0.5 give 60 on each side, so wS = 240.
            startSpaceSize = (bitmap.width * topOffset).toInt()
            endSpaceSize = startSpaceSize
            wS = bitmap.width + startSpaceSize + endSpaceSize
        }
        if (hMode != MeasureSpec.EXACTLY) {
            // Example: bitmap 120 wide and 80 high give 60 above and below, so hS = 200.
            topSpaceSize = (bitmap.width * bottomOffset).toInt()
            bottomSpaceSize = topSpaceSize
            hS = bitmap.height + topSpaceSize + bottomSpaceSize
        }
        // bitmap.width / 3 is integer division. Example: 120/3 = 40 plus (240-120)/2 = 60 gives
        // finalOuterR 100 and finalInnerR 100 - 15 = 85.
        finalOuterR = bitmap.width / 3 + (wS - bitmap.width) / 2.0f
        finalInnerR = finalOuterR - circlesInterval / 2
        setMeasuredDimension(wS, hS)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (currentBitmapDegree == 0f) {
            canvas?.drawCircle(
                width / 2.0f,
                height / 2.0f,
                innerR,
                circlePaint
            )
            canvas?.drawCircle(
                width / 2.0f,
                height / 2.0f,
                outerR,
                circlePaint
            )
        }
        canvas?.save()
        // The pivot is the bitmap's bottom-left corner, so the image swings about that point.
        canvas?.rotate(
            currentBitmapDegree,
            (width - bitmap.width) / 2.0f,
            (height + bitmap.height) / 2.0f
        )
        canvas?.drawBitmap(
            bitmap,
            (width - bitmap.width) / 2.0f,
            (height - bitmap.height) / 2.0f,
            drawablePaint
        )
        canvas?.restore()

    }

    fun startAnim() {
        // Stops any earlier set first, so two loops never run at once.
        stopAnim()
        anim = AnimatorSet()
        val rotateAnimator =
            ValueAnimator.ofFloat(-topRotateDegree, bottomRotateDegree, -15f, 15f, 0f)
        rotateAnimator.repeatCount = 0
        rotateAnimator.interpolator = AccelerateDecelerateInterpolator()
        rotateAnimator.duration = 1000L
        rotateAnimator.repeatMode = ValueAnimator.REVERSE
        rotateAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                currentBitmapDegree = animation?.animatedValue as Float
                // Zero radii during the swing, so no rings are sized while the bitmap moves.
                outerR = 0f
                innerR = 0f
                postInvalidate()
            }

        })
        rotateAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Both end and cancel return the angle to 0, which allows ring drawing again.
            override fun onAnimationEnd(animation: Animator?) {
                currentBitmapDegree = 0f
                postInvalidate()
            }

            override fun onAnimationCancel(animation: Animator?) {
                currentBitmapDegree = 0f
                postInvalidate()
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })

        val circleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        circleAnimator.duration = 800
        circleAnimator.interpolator = AccelerateDecelerateInterpolator()
        circleAnimator.addUpdateListener { animation ->
            val percent = animation?.animatedValue as Float
            // Example with initOuterR 55, finalOuterR 100 and percent 0.5: outerR 77.5, innerR
            // 62.5, alpha (255*0.5/2) = 63 and stroke 7.5. Alpha fades from 127 to 0.
            outerR = initOuterR + (finalOuterR - initOuterR) * percent
            innerR = outerR - (circlesInterval / 2)
            circlePaint.alpha = (255 * (1 - percent) / 2).toInt()
            circlePaint.strokeWidth = circlePaintWidth + circlePaintWidth * percent
            postInvalidate()
        }
        circleAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Alpha is not reset here; the next run's first update recomputes it from percent.
            override fun onAnimationEnd(animation: Animator?) {
                outerR = 0f
                innerR = 0f
                circlePaint.strokeWidth = circlePaintWidth
                postInvalidate()
            }

            override fun onAnimationCancel(animation: Animator?) {
                outerR = 0f
                innerR = 0f
                circlePaint.strokeWidth = circlePaintWidth

                postInvalidate()
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        // The rings run after the swing, giving a cycle of about 1800 ms before the set restarts.
        anim.play(circleAnimator).after(rotateAnimator)
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // loop the shake + circle sequence until stopAnim() removes this listener
                anim.start()
            }

            // Clears the angle and both radii if the set is cancelled while its listeners are
            // still attached.
            override fun onAnimationCancel(animation: Animator?) {
                currentBitmapDegree = 0f
                outerR = 0f
                innerR = 0f
                postInvalidate()
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        anim.start()

    }

    fun stopAnim() {
        // Cancel also fires onAnimationEnd, so the listeners are removed first; otherwise the
        // restart listener would start the set again.
        anim.removeAllListeners()
        anim.cancel()
    }
}
