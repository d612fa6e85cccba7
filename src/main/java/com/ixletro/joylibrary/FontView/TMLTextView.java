/*
 * A text view with no behavior of its own: its constructors pass their arguments unchanged to
 * AppCompatTextView. GradientTextView builds on this class.
 */
package com.ixletro.joylibrary.FontView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TMLTextView extends AppCompatTextView {

    public TMLTextView(Context context) {
        super(context);
    }


    public TMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TMLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
