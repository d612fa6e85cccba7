package com.ixletro.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording indicator beside the voice timer: a row of rounded bars whose heights run as a wave
 * while the view is shown. It draws nothing new once hidden, so a GONE bar costs no frames.
 */
public class VoiceRectView extends View {
    private static final int BAR_COUNT = 6;
    private static final long FRAME_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    public VoiceRectView(Context context) {
        this(context, null);
    }

    public VoiceRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#4DAEF0"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Bars and gaps share the width equally; each bar's height is a sine of time and index,
        // between 20% and 100% of the height.
        float slot = w / (float) (BAR_COUNT * 2 - 1);
        double phase = SystemClock.uptimeMillis() / 150.0;
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < BAR_COUNT; i++) {
            float scale = 0.6f + 0.4f * (float) Math.sin(phase + i * 0.9);
            float half = h * scale / 2f;
            float left = getPaddingLeft() + i * 2 * slot;
            bar.set(left, cy - half, left + slot, cy + half);
            canvas.drawRoundRect(bar, slot / 2f, slot / 2f, paint);
        }
        if (isShown()) {
            postInvalidateDelayed(FRAME_MS);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts the frames when the recording row is shown again.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
