/*
 * A VideoView whose measured height follows the aspect ratio given through setWH. Until both
 * values are nonzero it measures like a plain view. After that it keeps the offered width and
 * derives the height from it.
 */
package com.ixletro.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class CustomVideoView : VideoView {
    private var mWidth = 0
    private var mHeight = 0
    private var mContext : Context ?= null

    constructor(context: Context) : super(context){
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
    }

    /**
     * Example: after setWH(1920, 1080), a 1080px width gives 1080/1920*1080 = 607.5, truncated to
     * 607, which is then capped by the offered height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //调整大小
        if (mWidth == 0 || mHeight == 0) {
            //保持默认大小
            setMeasuredDimension(
                    View.getDefaultSize(0, widthMeasureSpec),
                    View.getDefaultSize(0, heightMeasureSpec))
        } else {
            //计算View的默认宽度
            val width = View.getDefaultSize(0, widthMeasureSpec)
            //计算View的默认高度
            val height = View.getDefaultSize(0, heightMeasureSpec)
            //计算VideoView适配后的高度
            val tempHeight = (mHeight.toDouble() / mWidth.toDouble() * width.toDouble()).toInt()
            //选择适配后的高度和View的高度中较小地一个
            val h = if (tempHeight < height) tempHeight else height
            //按计算的尺寸进行测量
            setMeasuredDimension(width, h)
        }
    }

    /**
     * Only stores the values; they take effect the next time the view is measured.
     */
    fun setWH(width: Int, height: Int) {
        mWidth = width
        mHeight = height
    }

    companion object {
        const val TAG = "CustomVideoView"
    }
}
