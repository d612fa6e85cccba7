package com.ixletro.joylibrary.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets a typeface from the assets on a TextView (also Button and EditText).
 */
public class FontUtils {
    private static final String TAG = "FontUtils";
    private static FontUtils mFontUtils;

    private FontUtils() {
    }

    public static FontUtils getInstance() {
        synchronized (FontUtils.class) {
            if (mFontUtils == null) {
                mFontUtils = new FontUtils();
            }
        }
        return mFontUtils;
    }

    /**
     * A missing font file leaves the view's typeface unchanged.
     */
    public void setFont(Context context, TextView textView, String assetPath) {
        try {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath));
        } catch (Exception e) {
            LogUtil.e(TAG, "setFont::" + assetPath + " " + e.getMessage());
        }
    }
}
