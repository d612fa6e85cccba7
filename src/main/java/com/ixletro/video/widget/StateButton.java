/*
 * Builds the button's whole look in code at construction. One StateListDrawable of rounded
 * GradientDrawables sets the background, and one ColorStateList sets the text colour, both keyed
 * on the enabled and pressed states. Callers only call setEnabled, and the framework picks the
 * matching drawable and colour.
 */
package com.ixletro.video.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Rounded send button whose colours follow its state: blue when enabled, darker while pressed,
 * grey when disabled (e.g. while the input is empty).
 */
public class StateButton extends Button {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float radius = 4 * getResources().getDisplayMetrics().density;
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the disabled entry must
        // come first: a disabled button stays grey even while pressed. The empty state array goes
        // last because it matches every state and catches the rest.
        background.addState(new int[]{-android.R.attr.state_enabled}, round(Color.parseColor("#DBDBDB"), radius));
        background.addState(new int[]{android.R.attr.state_pressed}, round(Color.parseColor("#2F8AFA"), radius));
        background.addState(new int[]{}, round(Color.parseColor("#4DAEF0"), radius));
        setBackground(background);
        setTextColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{Color.parseColor("#808080"), Color.WHITE}));
        // No elevation change when pressed: the colour already shows it.
        setStateListAnimator(null);
    }

    /**
     * Each state gets a fresh GradientDrawable because one drawable holds a single colour.
     */
    private static GradientDrawable round(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
