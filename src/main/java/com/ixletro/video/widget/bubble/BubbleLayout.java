package com.ixletro.video.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame drawn as a speech bubble: a rounded white body with a triangular arrow on its top or
 * bottom edge. The arrow's height is added to the padding on that side, so children never
 * overlap it and measure() already counts it.
 */
public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();

    private float arrowWidth;
    private float arrowHeight;
    /**
     * Distance from the left edge to the arrow's left corner.
     */
    private float arrowPosition;
    private float cornersRadius;
    private ArrowDirection arrowDirection = ArrowDirection.TOP;
    private int basePaddingTop;
    private int basePaddingBottom;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arrowWidth = 12 * density;
        arrowHeight = 6 * density;
        arrowPosition = 12 * density;
        cornersRadius = 6 * density;
        paint.setColor(Color.WHITE);
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        // A ViewGroup skips onDraw unless told otherwise.
        setWillNotDraw(false);
        updatePadding();
    }

    public float getArrowWidth() {
        return arrowWidth;
    }

    public float getArrowHeight() {
        return arrowHeight;
    }

    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
        updatePadding();
    }

    public void setArrowPosition(float arrowPosition) {
        this.arrowPosition = arrowPosition;
        invalidate();
    }

    public void setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        updatePadding();
    }

    private void updatePadding() {
        int arrow = (int) Math.ceil(arrowHeight);
        super.setPadding(getPaddingLeft(),
                basePaddingTop + (arrowDirection == ArrowDirection.TOP ? arrow : 0),
                getPaddingRight(),
                basePaddingBottom + (arrowDirection == ArrowDirection.BOTTOM ? arrow : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        boolean top = arrowDirection == ArrowDirection.TOP;
        body.set(0, top ? arrowHeight : 0, w, top ? h : h - arrowHeight);
        // The arrow is kept within the straight part of the edge, clear of the corners.
        float left = Math.max(cornersRadius, Math.min(arrowPosition, w - cornersRadius - arrowWidth));
        path.reset();
        path.addRoundRect(body, cornersRadius, cornersRadius, Path.Direction.CW);
        if (top) {
            path.moveTo(left, arrowHeight);
            path.lineTo(left + arrowWidth / 2f, 0);
            path.lineTo(left + arrowWidth, arrowHeight);
        } else {
            path.moveTo(left, h - arrowHeight);
            path.lineTo(left + arrowWidth / 2f, h);
            path.lineTo(left + arrowWidth, h - arrowHeight);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
