/*
 * A button with no behavior of its own: each constructor passes its arguments unchanged to the
 * matching AppCompatButton constructor, so it looks and acts exactly like the base widget.
 */
package com.ixletro.joylibrary.FontView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends AppCompatButton {
    //在代码里new该组件的时候会调用
    public CustomButton(Context context) {
        super(context);
    }

    //在xml中使用了该组件会调用
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //在xml中使用了该组件会调用
    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
