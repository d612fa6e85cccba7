/*
 * Makes an activity's status bar transparent and lets its content draw beneath the bar.
 */
package com.ixletro.video.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent status bar with the content laid out behind it.
 */
public class ImmersionUtils {

    public static void immersive(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because it would override the transparent color set
        // below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Existing visibility flags are kept, and the layout flags are added on top.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
