/*
 * Reads the display metrics of the given context on every call; the single shared instance holds
 * no state.
 */
package com.ixletro.agora.util;

import android.content.Context;

/**
 * Screen width and dp-to-px conversion.
 */
public class AgoraSizeUtils {
    private static final AgoraSizeUtils instance = new AgoraSizeUtils();

    public static AgoraSizeUtils getInstance() {
        return instance;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result: 10dp at density 2.75 is 27.5, which
        // becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
