package com.ixletro.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Gift count ("x3") text: bold, italic and edged with a dark shadow so it stays readable over the
 * video, also when a gradient shader is set on its paint.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(), Typeface.BOLD_ITALIC);
        float density = getResources().getDisplayMetrics().density;
        // The shadow is drawn under the glyphs in all directions, so it works as an outline.
        setShadowLayer(2 * density, 0, 0, Color.parseColor("#99000000"));
    }
}
