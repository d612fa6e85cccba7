package com.ixletro.video.utils;

import android.graphics.Paint;

/**
 * Text width measuring for badges.
 */
public class CaluTextViewSize {
    private static CaluTextViewSize instance;

    public static CaluTextViewSize getInstance() {
        synchronized (CaluTextViewSize.class) {
            if (instance == null) {
                instance = new CaluTextViewSize();
            }
            return instance;
        }
    }

    private CaluTextViewSize() {
    }

    /**
     * Width in px of text drawn at textSize px.
     */
    public int caluSize(float textSize, String text) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text));
    }
}
