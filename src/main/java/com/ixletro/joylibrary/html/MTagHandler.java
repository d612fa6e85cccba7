/*
 * Colours the text inside each unknown tag. The opening tag records where the text starts, and the
 * closing tag spans from there to the current end of the output.
 */
package com.ixletro.joylibrary.html;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/**
 * Tags that Html does not know keep their text and show it in the view's own text colour.
 */
public class MTagHandler implements Html.TagHandler {

    private final Context mContext;
    private final ColorStateList mColors;
    /**
     * -1 means no tag is open. The value is set on open and reset after a span is applied.
     */
    private int mStart = -1;

    public MTagHandler(Context context, ColorStateList colors) {
        this.mContext = context;
        this.mColors = colors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            mStart = output.length();
        } else if (mStart >= 0 && mStart < output.length() && mColors != null) {
            // Uses the list's default colour, so colours for pressed or other states are not
            // applied.
            output.setSpan(new ForegroundColorSpan(mColors.getDefaultColor()), mStart, output.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStart = -1;
        }
    }
}
