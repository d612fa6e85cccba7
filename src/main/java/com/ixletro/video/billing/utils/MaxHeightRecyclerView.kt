/*
 * Lets a RecyclerView cap its height from XML. The constructors that take an AttributeSet read the
 * cap once. When the cap is positive, onMeasure swaps the parent's height spec for an AT_MOST spec
 * of that size; otherwise measuring is unchanged.
 */
package com.ixletro.video.billing.utils

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.ixletro.video.R

class MaxHeightRecyclerView : RecyclerView {
    private  var mMaxHeight = 0
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet) {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        // Reads index 0 of the styleable and keeps 0 if it is unset. Negative match_parent or
        // wrap_content values leave the cap off.
        mMaxHeight = array.getLayoutDimension(0, mMaxHeight)
        array.recycle()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (mMaxHeight > 0) {
            // The parent's height limit is ignored. With a 600px cap, 400px of content measures
            // 400 and 900px measures 600.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
