package com.ixletro.video.view.permission.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixletro.joylibrary.utils.LogUtil;

/**
 * The floating call window: overlay-permission check and request, and one draggable window
 * (an AVCallFloatView holding the view given to setView) shown over other apps.
 */
public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    private static volatile FloatWindowManager instance;

    private AVCallFloatView floatView;
    private WindowManager windowManager;
    private boolean isWindowShow = false;
    private ChickLinenser chickLinenser;

    public interface ChickLinenser {
        void chick(boolean checkPer);
    }

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void setChickLinenser(ChickLinenser chickLinenser) {
        this.chickLinenser = chickLinenser;
    }

    /**
     * Whether the app may draw over other apps. Every result is also told to the ChickLinenser,
     * so the call service knows whether it may show the window.
     */
    public boolean checkPermission(Context context) {
        boolean result = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        if (chickLinenser != null) {
            chickLinenser.chick(result);
        }
        return result;
    }

    /**
     * Opens the system page where the user grants this app the overlay permission.
     */
    public void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "applyPermission failed: " + e);
        }
    }

    /**
     * Puts view into a new floating view; a window already showing is closed first.
     */
    public void setView(Context context, View view) {
        dismissWindow();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        floatView = new AVCallFloatView(context);
        floatView.addView(view);
    }

    public AVCallFloatView getAVCallFloatView() {
        return floatView;
    }

    public boolean isShow() {
        return isWindowShow;
    }

    /**
     * Shows the window with its top-left corner at x, y (px); the system keeps it on screen.
     */
    public void showFloatWindow(Context context, int x, int y) {
        if (isWindowShow || floatView == null) {
            return;
        }
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the window go to the app below, and the window never takes the keys.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = x;
        params.y = y;
        floatView.setParams(params);
        try {
            windowManager.addView(floatView, params);
            isWindowShow = true;
        } catch (Exception e) {
            // Without the overlay permission the system refuses the window.
            LogUtil.e(TAG, "showFloatWindow failed: " + e);
        }
    }

    public void dismissWindow() {
        if (isWindowShow && windowManager != null && floatView != null) {
            try {
                windowManager.removeViewImmediate(floatView);
            } catch (Exception e) {
                LogUtil.e(TAG, "dismissWindow failed: " + e);
            }
        }
        isWindowShow = false;
    }
}
