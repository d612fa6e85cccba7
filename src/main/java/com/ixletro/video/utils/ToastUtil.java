/*
 * Shows long or short toasts. Each is posted to the handler from getDelyHander, so the toast is
 * built and shown later on that handler's thread. Every toast's message text is set to the default
 * typeface. The overloads without a Context use the application as the context.
 */
package com.ixletro.video.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.video.applicatioin.Iapplication;

public class ToastUtil {

    public static void showLong(Context context, String showInfo) {
        Iapplication.getInstance().getDelyHander().post(() -> {
            Toast toast = Toast.makeText(context, showInfo, Toast.LENGTH_LONG);
            // Looks up the platform message TextView inside the toast's view so its typeface can
            // be changed before showing.
            TextView textView = toast.getView().findViewById(android.R.id.message);
            Typeface typeface = Typeface.DEFAULT;
            textView.setTypeface(typeface);
            toast.show();
        });
    }

    public static void showLong(String showInfo) {
        Iapplication.getInstance().getDelyHander().post(() -> {
            // The application context lets callers without an activity or view show a toast.
            Toast toast = Toast.makeText(Iapplication.getInstance(), showInfo, Toast.LENGTH_LONG);
            TextView textView = toast.getView().findViewById(android.R.id.message);
            Typeface typeface = Typeface.DEFAULT;
            textView.setTypeface(typeface);
            toast.show();
        });
    }

    public static void showShort(Context context, String showInfo) {
        Iapplication.getInstance().getDelyHander().post(() -> {
            // Same flow as showLong, only with the shorter display length.
            Toast toast = Toast.makeText(context, showInfo, Toast.LENGTH_SHORT);
            TextView textView = toast.getView().findViewById(android.R.id.message);
            Typeface typeface = Typeface.DEFAULT;
            textView.setTypeface(typeface);
            toast.show();
        });
    }

    public static void showShort(String showInfo) {
        Iapplication.getInstance().getDelyHander().post(() -> {
            Toast toast = Toast.makeText(Iapplication.getInstance(), showInfo, Toast.LENGTH_SHORT);
            TextView textView = toast.getView().findViewById(android.R.id.message);
            Typeface typeface = Typeface.DEFAULT;
            textView.setTypeface(typeface);
            toast.show();
        });
    }
}
