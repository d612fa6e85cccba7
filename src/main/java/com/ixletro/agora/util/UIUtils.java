/*
 * Keeps one lazily built instance that holds a context, while the static screen-size methods read
 * whichever context they are passed.
 */
package com.ixletro.agora.util;

import android.content.Context;

/**
 * Screen metrics. getInstance is called once with the application context at start-up.
 */
public class UIUtils {
    private static UIUtils instance;
    private final Context context;

    private UIUtils(Context context) {
        // The application context is preferred, so a passed activity is kept only when it has
        // none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UIUtils getInstance(Context context) {
        // Only the first call builds the instance; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new UIUtils(context);
        }
        return instance;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
