/*
 * A text view with no behavior of its own: its three constructors pass their arguments unchanged
 * to AppCompatTextView, so it renders like the base class.
 */
package com.ixletro.joylibrary.FontView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TMBTextView extends AppCompatTextView {
    public TMBTextView(Context context) {
        super(context);
    }

    public TMBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TMBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
