/*
 * Draws the view's text with a horizontal linear gradient instead of one solid color.
 * onSizeChanged builds the gradient once across the measured width and sets it as the shader of
 * the view's own paint, so the text the superclass draws takes the gradient. onDraw then reapplies
 * the local matrix and asks for another frame while mAnimating is true.
 */
package com.ixletro.joylibrary.FontView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

public class GradientTextView extends TMLTextView {

    /**
     * Two gradient stops; with null positions they spread evenly from the left edge to the right
     * edge.
     */
    private int[] colors = new int[]{
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#1A8DFF")
    };
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    private int mViewWidth = 0;
    private int mTranslate = 0;
    private boolean mAnimating = true;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            super.onSizeChanged(w, h, oldw, oldh);
            // The gradient is built only while mViewWidth is still 0. A zero measured width leaves
            // it at 0, so a later size change tries again.
            if (mViewWidth == 0) {
                mViewWidth = getMeasuredWidth();
                if (mViewWidth > 0) {
                    mPaint = getPaint();
                    mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, colors, null, Shader.TileMode.CLAMP);
                    mPaint.setShader(mLinearGradient);
                    mGradientMatrix = new Matrix();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mGradientMatrix is null until a positive width has been seen, so nothing is reapplied
        // before the shader exists. postInvalidate makes the next onDraw post again, and the view
        // keeps redrawing while mAnimating is true.
        if (mAnimating && mGradientMatrix != null) {
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            postInvalidate();
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }
}
