/*
 * Stand-in for Android-PickerView 3.x (the picker base): shows the picker content at the bottom of the
 * activity's content view over a dimmed background (or in a Dialog when isDialog, or when the context is
 * no Activity). The content is the caller's custom layout, whose wheels are found by id NAME in the app's
 * resources (getIdentifier), or a default layout built in code: a cancel/submit bar over a row of wheels.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

/**
 * Show and dismiss act at once in this stub: the overlay is added or removed, or the dialog shown
 * or dismissed, with no slide animation, whereas Android-PickerView animates the content in and
 * removes it only after its out animation ends. A second show, or a dismiss while nothing shows,
 * does nothing, because the showing flag guards both.
 */
public abstract class BasePickerView {

    protected final Context context;
    private final Activity activity;
    private final FrameLayout overlay;
    private final FrameLayout contentContainer;
    private final Dialog dialog;
    private boolean showing;
    /** Passed to the select listener: the default layout's submit button, or null. */
    protected View clickView;

    protected BasePickerView(Context context, boolean isDialog, boolean outSideCancelable) {
        this.context = context;
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        activity = c instanceof Activity ? (Activity) c : null;
        contentContainer = new FrameLayout(context);
        contentContainer.setClickable(true);
        overlay = new FrameLayout(context);
        if (isDialog || activity == null) {
            dialog = new Dialog(context);
            dialog.setContentView(contentContainer);
            dialog.setCanceledOnTouchOutside(outSideCancelable);
            dialog.setOnDismissListener(d -> showing = false);
        } else {
            dialog = null;
            overlay.setBackgroundColor(0x60000000);
            overlay.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            if (outSideCancelable) {
                overlay.setOnClickListener(v -> dismiss());
            }
        }
    }

    /** Hands the chosen value to the select listener. */
    public abstract void returnData();

    public void show() {
        if (showing) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        } else {
            ViewGroup parent = activity.findViewById(android.R.id.content);
            parent.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showing = true;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
        } else if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    /**
     * Fills the content and returns one wheel per id name (a detached wheel where the layout has none).
     */
    protected WheelView[] setUpContent(int layoutRes, CustomListener customListener, String[] wheelIds,
                                       String cancelText, String submitText, int cancelColor, int submitColor,
                                       int bgColor) {
        WheelView[] wheels = new WheelView[wheelIds.length];
        if (layoutRes != 0) {
            View view = LayoutInflater.from(context).inflate(layoutRes, contentContainer, false);
            contentContainer.addView(view);
            if (customListener != null) {
                customListener.customLayout(view);
            }
            for (int i = 0; i < wheelIds.length; i++) {
                int id = context.getResources().getIdentifier(wheelIds[i], "id", context.getPackageName());
                wheels[i] = id != 0 ? view.findViewById(id) : null;
                if (wheels[i] == null) {
                    wheels[i] = new WheelView(context);
                }
            }
            return wheels;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton(cancelText != null ? cancelText : context.getString(android.R.string.cancel),
                cancelColor, Gravity.START);
        TextView submit = barButton(submitText != null ? submitText : context.getString(android.R.string.ok),
                submitColor, Gravity.END);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            clickView = v;
            returnData();
            dismiss();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(bgColor);
        for (int i = 0; i < wheelIds.length; i++) {
            wheels[i] = new WheelView(context);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        contentContainer.addView(root);
        return wheels;
    }

    private TextView barButton(String text, int color, int gravity) {
        TextView button = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setGravity(gravity);
        button.setText(text);
        button.setTextColor(color);
        return button;
    }
}
