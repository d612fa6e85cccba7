/*
 * Draws a SurfaceView's contents clipped to a rectangle with 12 dp rounded corners, so everything
 * it draws in draw() gets round corners.
 */
package com.ixletro.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.ixletro.video.utils.Utils;

public class CarmerSurfaceView extends SurfaceView {
    public CarmerSurfaceView(Context context) {
        super(context);
    }

    public CarmerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarmerSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // 裁剪为圆角矩形
        Path radiusPath = new Path();
        // The path is rebuilt on every draw from the current width and height, so the corners
        // follow size changes, with the same 12 dp radius on both axes.
        radiusPath.addRoundRect(new RectF(0,0,getWidth(),getHeight()), Utils.getInstance().dp2px(getContext(),12.0f),
                Utils.getInstance().dp2px(getContext(),12.0f), Path.Direction.CCW);
        // Intersects with any clip the parent set, limiting drawing to the rounded rectangle.
        canvas.clipPath(radiusPath);
        super.draw(canvas);
    }
}
