package com.ixletro.video.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Comment text with emotion images (see GifTextView), folded to its first FOLD_LINES lines with
 * an ellipsis so one long comment does not fill the list.
 */
public class FoldTextView extends GifTextView {
    private static final int FOLD_LINES = 6;

    public FoldTextView(Context context) {
        this(context, null);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(FOLD_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
