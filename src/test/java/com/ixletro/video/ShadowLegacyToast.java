package com.ixletro.video;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's text toast as Android builds it for apps that target SDK 29, as this one does: with a view whose
 * android.R.id.message holds the text (Robolectric's own text toasts have no view).
 */
@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        toast.setText(text);
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
