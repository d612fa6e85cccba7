/*
 * Turns touches on the floating call window into either a window move or a click. ACTION_DOWN
 * records the pointer's screen position and the window's x and y, ACTION_MOVE moves the window by
 * the pointer's total offset once it passes the touch slop, and ACTION_UP reports the click only
 * if no drag began in that gesture.
 */
package com.ixletro.video.view.permission.permission;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Content of the floating call window. Dragging moves the window; a tap without a drag reports
 * onAVCallFloatViewClick, which reopens the call screen.
 */
public class AVCallFloatView extends FrameLayout {

    public interface AVCallFloatViewClick {
        void onAVCallFloatViewClick();
    }

    private AVCallFloatViewClick avCallFloatViewClick;
    private WindowManager.LayoutParams mParams;
    private final int touchSlop;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean isDragging;

    public AVCallFloatView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAVCallFloatViewClickListener(AVCallFloatViewClick avCallFloatViewClick) {
        this.avCallFloatViewClick = avCallFloatViewClick;
    }

    /**
     * Set by FloatWindowManager when the window is added; dragging changes its x and y.
     */
    void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is handled here, so the children (video, timer) never take the tap.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, because the view moves with the window during the drag,
                // which shifts its own coordinate frame.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = mParams != null ? mParams.x : 0;
                downY = mParams != null ? mParams.y : 0;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once set, dragging lasts until the next down, so coming back inside the slop is
                // no tap. Example: with a slop of 16, dx 10 and dy 12 give a hypot of 15.6, so it
                // is still a tap.
                if (!isDragging && Math.hypot(dx, dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging && mParams != null && isAttachedToWindow()) {
                    // Start plus total offset rather than per-event steps, so the int truncation
                    // does not add up over many moves.
                    mParams.x = downX + (int) dx;
                    mParams.y = downY + (int) dy;
                    WindowManager windowManager = (WindowManager) getContext().getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE);
                    windowManager.updateViewLayout(this, mParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging && avCallFloatViewClick != null) {
                    avCallFloatViewClick.onAVCallFloatViewClick();
                }
                break;
            default:
                break;
        }
        // Claiming every event keeps this view the target for the rest of the gesture.
        return true;
    }
}
