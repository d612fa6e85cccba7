package com.ixletro.video.utils;

import android.content.Context;

/**
 * dp to px and the screen width, for code that holds a Context.
 */
public class SizeUtils {
    private static SizeUtils instance;

    public static SizeUtils getInstance() {
        synchronized (SizeUtils.class) {
            if (instance == null) {
                instance = new SizeUtils();
            }
            return instance;
        }
    }

    protected SizeUtils() {
    }

    public int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
