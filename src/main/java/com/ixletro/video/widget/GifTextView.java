package com.ixletro.video.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletro.video.utils.EmotionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that shows the "[Name]" emotion tags of EmotionUtils as their images, inline with the
 * text. Tags that are not in the map stay as text.
 */
public class GifTextView extends TextView {
    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
    /**
     * Image side in dp; 0 means 1.3 times the text size.
     */
    private int bitMapSize = 0;

    public GifTextView(Context context) {
        this(context, null);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitMapSize(int sizeDp) {
        this.bitMapSize = sizeDp;
    }

    /**
     * Sets text with its emotion tags as images. The emotion images are still pictures, so
     * nothing is animated: isAnim and the handler (meant to drive animation frames) change
     * nothing.
     */
    public void setSpanText(Handler handler, String text, boolean isAnim) {
        if (text == null) {
            setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int size = bitMapSize > 0
                ? (int) (bitMapSize * getResources().getDisplayMetrics().density + 0.5f)
                : (int) (getTextSize() * 13 / 10);
        Matcher matcher = EMOTION_PATTERN.matcher(text);
        while (matcher.find()) {
            Integer imgRes = EmotionUtils.EMOTION_STATIC_MAP.get(matcher.group());
            if (imgRes == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(getContext(), imgRes);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
