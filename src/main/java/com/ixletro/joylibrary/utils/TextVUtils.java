package com.ixletro.joylibrary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * TextView helpers: a compound drawable on one side, letter spacing, and locale checks.
 */
public class TextVUtils {

    public enum Direction {
        LEFT_TYPE, TOP_TYPE, RIGHT_TYPE, BOTTOM_TYPE
    }

    /**
     * Puts the drawable resId on the given side of the text, moved down by offset px, with padding
     * px between it and the text. resId -1 (or a null direction) removes the drawables.
     */
    public static void setDrawable(Context context, TextView textView, int resId, Direction direction, int offset, int padding) {
        if (resId == -1 || direction == null) {
            textView.setCompoundDrawables(null, null, null, null);
            textView.setCompoundDrawablePadding(padding);
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, offset, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + offset);
        switch (direction) {
            case LEFT_TYPE:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case TOP_TYPE:
                textView.setCompoundDrawables(null, drawable, null, null);
                break;
            case RIGHT_TYPE:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            default:
                textView.setCompoundDrawables(null, null, null, drawable);
                break;
        }
        textView.setCompoundDrawablePadding(padding);
    }

    /**
     * Whether the context's language is written right to left.
     */
    public static boolean getRtl(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Whether the context's locale is this tag ("zh-CN", "zh-TW", "zh_HK", or a language alone).
     */
    public static boolean isLanguage(Context context, String tag) {
        Locale locale = context.getResources().getConfiguration().locale;
        String[] parts = tag.replace('_', '-').split("-");
        if (!locale.getLanguage().equalsIgnoreCase(parts[0])) {
            return false;
        }
        return parts.length < 2 || locale.getCountry().equalsIgnoreCase(parts[1]);
    }

    public static void setLetterSpace(float space, TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setLetterSpacing(space);
            }
        }
    }

    /**
     * The name to show for a user; the status has no label of its own, so the name is shown as is.
     */
    public static String showNickName(Context context, String name, int userStatus) {
        return name;
    }
}
