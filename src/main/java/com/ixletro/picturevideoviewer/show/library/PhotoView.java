/*
 * Draws its picture through a matrix made of two parts: baseMatrix fits the drawable centered in
 * the padded view and is rebuilt on new drawables and size changes, while userMatrix collects
 * zoom, pan and rotation from gestures. applyMatrix combines them into drawMatrix and hands it to
 * the ImageView. Touches go to the scale detector, the optional rotation handler and the gesture
 * detector in that order, and the parent is told not to intercept while zoomed or multi-touch.
 */
package com.ixletro.picturevideoviewer.show.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and, once enable() is called, zooms (pinch, double tap) and pans;
 * after enableRotate() two fingers also rotate it. Taps and long presses still reach the click and
 * long-click listeners. RestoreArtwork() returns to the fitted picture.
 */
public class PhotoView extends ImageView {
    /**
     * Zoom limit as a multiple of the fitted size, since getScale reads userMatrix alone.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private boolean zoomEnabled;
    private boolean rotateEnabled;
    /**
     * NaN marks that no two-finger angle has been seen yet, so the next one sets a start instead
     * of rotating.
     */
    private float lastAngle = Float.NaN;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // setImageMatrix only takes effect in MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the zoom stays between 1 and MAX_SCALE: at scale 2.5 a pinch
                // of 1.5 becomes 3/2.5 = 1.2, ending at exactly 3.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 rather than 1 leaves room for float error after zooming back out; a double
                // tap while zoomed resets fully, also undoing rotation and pan.
                if (getScale() > 1.01f) {
                    userMatrix.reset();
                } else {
                    userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false at fitted size leaves the drag unconsumed.
                if (getScale() <= 1.01f) {
                    return false;
                }
                userMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void enableRotate() {
        rotateEnabled = true;
    }

    /**
     * Back to the fitted, unrotated picture.
     */
    public void RestoreArtwork() {
        userMatrix.reset();
        applyMatrix();
    }

    public static Info getImageViewInfo(ImageView imageView) {
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        return new Info(new RectF(location[0], location[1],
                location[0] + imageView.getWidth(), location[1] + imageView.getHeight()));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can set a drawable before this class's fields are initialized,
        // while baseMatrix is still null.
        if (baseMatrix != null) {
            userMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until enable() is called it behaves as a plain ImageView.
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (rotateEnabled) {
            rotate(event);
        }
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed in, the pager must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        // Consumes every event so later pointer moves keep arriving here.
        return true;
    }

    private void rotate(MotionEvent event) {
        // Lifting a finger clears the angle, so the next two-finger move does not jump by the gap.
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
            return;
        }
        // Angle in degrees of the line from the first to the second pointer; the change since the
        // last event rotates about their midpoint.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Float.isNaN(lastAngle)) {
            userMatrix.postRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            applyMatrix();
        }
        lastAngle = angle;
    }

    private float getScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        // The hypot of scale-x and skew-y is the scale whatever the rotation: scale 2 turned 90
        // degrees stores 0 and 2, giving 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Fitting uses the area inside the padding.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // CENTER keeps the aspect ratio: a 1000x500 picture in a 500x500 area scales by 0.5 to
            // 500x250 and moves down 125.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the user changes after the fit, so gestures act in view coordinates.
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }
}
