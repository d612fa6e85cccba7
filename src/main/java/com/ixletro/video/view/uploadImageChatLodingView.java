package com.ixletro.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay on a sent image or video while it uploads. States: 1 uploading (dimmed, progress ring
 * and percent), 2 paused (dimmed, pause mark), 3 done with a play mark (videos), 4 plain (done
 * image, or a failed send whose retry icon lies outside this view).
 * A tap while uploading pauses (suspend); a tap in any other state opens the media (viewclick).
 * Complete fires once when the progress reaches 100 while uploading.
 */
public class uploadImageChatLodingView extends View {

    public interface OnStateClickListener {
        void suspend();

        void viewclick();

        void Complete();
    }

    private int state = 4;
    /**
     * The progress shown until the real one passes it, e.g. a value kept from before a rebind.
     */
    private int temporaryProgress = 0;
    private int currentProgress = 0;
    private OnStateClickListener onStateClickListener;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public uploadImageChatLodingView(Context context) {
        this(context, null);
    }

    public uploadImageChatLodingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public uploadImageChatLodingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(Color.parseColor("#80000000"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.WHITE);
        markPaint.setColor(Color.WHITE);
        markPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setTextSize(12 * density);
        setOnClickListener(v -> {
            if (onStateClickListener == null) {
                return;
            }
            if (state == 1) {
                setState(2);
                onStateClickListener.suspend();
            } else {
                onStateClickListener.viewclick();
            }
        });
    }

    public void setOnStateClickListener(OnStateClickListener onStateClickListener) {
        this.onStateClickListener = onStateClickListener;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setTemporaryProgress(int progress) {
        temporaryProgress = clamp(progress);
        invalidate();
    }

    public void setCurrentProgress(int progress) {
        int old = currentProgress;
        currentProgress = clamp(progress);
        invalidate();
        if (state == 1 && old < 100 && currentProgress >= 100 && onStateClickListener != null) {
            onStateClickListener.Complete();
        }
    }

    private static int clamp(int progress) {
        return Math.max(0, Math.min(100, progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 4) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        float r = Math.min(w, h) / 5f;
        if (state == 1 || state == 2) {
            canvas.drawRect(0, 0, w, h, dimPaint);
        }
        if (state == 1) {
            int shown = Math.max(temporaryProgress, currentProgress);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(oval, -90, 360f * shown / 100, false, ringPaint);
            float baseline = cy - (markPaint.descent() + markPaint.ascent()) / 2f;
            canvas.drawText(shown + "%", cx, baseline, markPaint);
        } else if (state == 2) {
            // Pause mark: two bars.
            float bw = r / 3f;
            canvas.drawRect(cx - 2 * bw, cy - r, cx - bw, cy + r, markPaint);
            canvas.drawRect(cx + bw, cy - r, cx + 2 * bw, cy + r, markPaint);
        } else if (state == 3) {
            // Play mark: a triangle pointing right.
            Path path = new Path();
            path.moveTo(cx - r / 2f, cy - r);
            path.lineTo(cx + r, cy);
            path.lineTo(cx - r / 2f, cy + r);
            path.close();
            canvas.drawPath(path, markPaint);
        }
    }
}
