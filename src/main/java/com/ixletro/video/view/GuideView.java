package com.ixletro.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixletro.joylibrary.utils.SPUserKeyBase;

/**
 * Coach mark: dims the whole window except the target view and shows a custom hint view next to
 * it. Built through {@link Builder}; show() adds it over the activity's content, hide() removes it.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        LEFT_BOTTOM
    }

    public enum MyShape {
        RECTANGULAR
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.LEFT_BOTTOM;
    private MyShape myShape = MyShape.RECTANGULAR;
    private boolean showOnce;
    private boolean onClickExit;
    private final Paint bgPaint = new Paint();
    /**
     * Target bounds in this view's coordinates, filled when the overlay is laid out.
     */
    private final Rect targetRect = new Rect();

    private GuideView(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless told otherwise.
        setWillNotDraw(false);
        bgPaint.setColor(0xB3000000);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    public void show() {
        if (targetView == null || !(getContext() instanceof Activity)) {
            return;
        }
        // showOnce uses the same stored flag that SPUserKeyUtils.isShow(view) reads.
        if (showOnce && (boolean) SPUserKeyBase.get(showKey(), false)) {
            return;
        }
        if (targetView.getWidth() > 0) {
            attach();
        } else {
            // Called from onCreate, the target has no size yet: wait for its first layout.
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    attach();
                }
            });
        }
    }

    private void attach() {
        if (getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] decorLoc = new int[2];
        int[] targetLoc = new int[2];
        decor.getLocationInWindow(decorLoc);
        targetView.getLocationInWindow(targetLoc);
        int left = targetLoc[0] - decorLoc[0];
        int top = targetLoc[1] - decorLoc[1];
        targetRect.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());

        if (customGuideView != null) {
            if (customGuideView.getParent() != null) {
                ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
            }
            customGuideView.measure(MeasureSpec.makeMeasureSpec(decor.getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(decor.getHeight(), MeasureSpec.AT_MOST));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // LEFT_BOTTOM: the hint ends where the target begins and starts below it. A target
            // that spans the width puts the hint at the left edge.
            params.leftMargin = Math.max(0, targetRect.left - customGuideView.getMeasuredWidth());
            params.topMargin = targetRect.bottom;
            addView(customGuideView, params);
        }
        if (onClickExit) {
            setOnClickListener(v -> hide());
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (showOnce) {
            SPUserKeyBase.put(showKey(), true);
        }
    }

    private String showKey() {
        return "is_show_" + targetView.getId();
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void release() {
        hide();
        removeAllViews();
        targetView = null;
        customGuideView = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // RECTANGULAR: four bands around the target leave it undimmed.
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, targetRect.top, bgPaint);
        canvas.drawRect(0, targetRect.bottom, w, h, bgPaint);
        canvas.drawRect(0, targetRect.top, targetRect.left, targetRect.bottom, bgPaint);
        canvas.drawRect(targetRect.right, targetRect.top, w, targetRect.bottom, bgPaint);
    }

    public static class Builder {
        private final GuideView guideView;

        public Builder(Context context) {
            guideView = new GuideView(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction dir) {
            guideView.direction = dir;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.myShape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgPaint.setColor(color);
            return this;
        }

        public Builder showOnce() {
            guideView.showOnce = true;
            return this;
        }

        public Builder setOnclickExit(boolean onclickExit) {
            guideView.onClickExit = onclickExit;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
