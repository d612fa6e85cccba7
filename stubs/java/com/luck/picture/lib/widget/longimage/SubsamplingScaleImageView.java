/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView): shows
 * a (long) bitmap scaled by the minimum scale type and lets the user pan it. Zoom gestures are not
 * rebuilt: the zoom and double-tap settings are accepted and change nothing.
 */
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SubsamplingScaleImageView extends View {

    public static final int ORIENTATION_0 = 0;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int ZOOM_FOCUS_CENTER = 2;

    private Bitmap bitmap;
    private ImageViewState state;
    /** 0: the whole image fits inside the view. */
    private int minimumScaleType;
    private boolean panEnabled = true;
    private float scale;
    private float panX;
    private float panY;
    private float lastX;
    private float lastY;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQuickScaleEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setDoubleTapZoomDuration(int durationMs) {
    }

    public void setDoubleTapZoomStyle(int zoomStyle) {
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        fit();
    }

    public void setImage(ImageSource source, ImageViewState state) {
        bitmap = source.bitmap;
        this.state = state;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Sets scale and pan from the state once both the bitmap and the view size are known. */
    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = getWidth() / (float) bitmap.getWidth();
        float sy = getHeight() / (float) bitmap.getHeight();
        scale = state != null && state.scale > 0 ? state.scale
                : minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        panX = state != null && state.center != null ? state.center.x * scale - getWidth() / 2f : 0;
        panY = state != null && state.center != null ? state.center.y * scale - getHeight() / 2f : 0;
        clampPan();
        invalidate();
    }

    /** Keeps the image on screen; an image smaller than the view is centred. */
    private void clampPan() {
        float overX = bitmap.getWidth() * scale - getWidth();
        float overY = bitmap.getHeight() * scale - getHeight();
        panX = overX > 0 ? Math.max(0, Math.min(panX, overX)) : overX / 2;
        panY = overY > 0 ? Math.max(0, Math.min(panY, overY)) : overY / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || scale == 0) {
            return;
        }
        canvas.save();
        canvas.translate(-panX, -panY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!panEnabled || bitmap == null || scale == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            panX -= event.getX() - lastX;
            panY -= event.getY() - lastY;
            clampPan();
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
