/*
 * Static helpers that set a window's status bar colour and choose light or dark icons. Each call
 * changes only the status bar settings of the activity it is given.
 */
package com.ixletro.joylibrary.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon shade.
 */
public class StatusBarHelper {

    public static void translucent(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag puts a scrim over the bar, so it is cleared to let the plain colour
        // show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A window draws the colour passed to setStatusBarColor only when this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * light true gives dark icons for a light bar.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // The light status bar flag exists only from API 23 (M), so older versions return without
        // changing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first, so that only the light status bar bit changes and the
        // other system UI flags stay set.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
